/* Stand-in for xUtils' ResponseStream (com.lidroid.xutils), written for this app: the reply of
   HttpUtils.sendSync, its body text. */
package com.lidroid.xutils.http;

public class ResponseStream {

    private final String text;

    public ResponseStream(String text) {
        this.text = text;
    }

    public String readString() {
        return text;
    }
}
