/* Stand-in for xUtils' HttpRequest (com.lidroid.xutils), written for this app: only its
   HttpMethod enum is used. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Only POST exists here; xUtils' HttpMethod also has GET, PUT, DELETE and more.
     */
    public enum HttpMethod {
        POST
    }
}
