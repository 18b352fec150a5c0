/* Stand-in for xUtils' RequestParams (com.lidroid.xutils), written for this app: the headers,
   content type and body entity of a request, read back by HttpUtils. */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> headers = new ArrayList<>();
    private String contentType;
    private HttpEntity bodyEntity;

    /** charset: that of form parameters, which this app never adds (its body is an entity). */
    public RequestParams(String charset) {
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** Name/value pairs in the order added. */
    public List<String[]> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
