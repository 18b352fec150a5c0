/* Stand-in for xUtils' ResponseInfo (com.lidroid.xutils), written for this app: the reply of a
   successful call; result is the body text. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    /**
     * Only the body is kept; xUtils also carries the status code.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
