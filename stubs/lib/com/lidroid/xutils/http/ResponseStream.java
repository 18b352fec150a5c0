/* Stand-in for xUtils' ResponseStream (com.lidroid.xutils), written for this app: the reply of
   HttpUtils.sendSync, its status code and body text. */
package com.lidroid.xutils.http;

public class ResponseStream {

    private final int statusCode;
    private final String text;

    public ResponseStream(int statusCode, String text) {
        this.statusCode = statusCode;
        this.text = text;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() {
        return text;
    }
}
