/*
 * Extends xUtils HttpUtils so that its four overridden send and sendSync methods log the URL at
 * debug level and then delegate unchanged. newInstance is the preset factory, using a 15 second
 * connection timeout and no custom user agent. Requests are sent and answered by the HttpUtils
 * base class alone; only the logging is added.
 */
package com.synolix.xinyunlian.expansion;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

/**
 * @ClassName HttpUtilsEx
 * @Description: HTTP请求扩展实现类
 */
public class HttpUtilsEx extends HttpUtils{

    /**
     * Connection timeout in milliseconds used by newInstance.
     */
    public static final int REQUEST_TIMEOUT=15000;

    /**
     * @Description: 实例化HttpUtilsEx
     */
    public static HttpUtilsEx newInstance(){
        return new HttpUtilsEx(REQUEST_TIMEOUT, null);
    }

    /**
     * Relies on the implicit HttpUtils() call, keeping its default timeout and user agent.
     */
    public HttpUtilsEx() {
    }

    public HttpUtilsEx(int connTimeout, String userAgent) {
        super(connTimeout, userAgent);
    }

    /**
     * 扩展配置
     */
    public HttpUtilsEx(int connTimeout) {
        super(connTimeout);
    }

    public HttpUtilsEx(String userAgent) {
        super(userAgent);
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        LogUtils.d("URL："+url);
        // The URL is logged before the request is handed on, so it appears even when the request
        // later fails.
        return super.send(method, url, params, callBack);
    }

    @Override
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        LogUtils.d("URL："+url);
        return super.send(method, url, callBack);
    }

    @Override
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        LogUtils.d("URL："+url);
        return super.sendSync(method, url);
    }

    @Override
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        LogUtils.d("URL：" + url);
        return super.sendSync(method, url, params);
    }
}
