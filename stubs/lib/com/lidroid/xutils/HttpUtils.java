/* Stand-in for xUtils' HttpUtils (com.lidroid.xutils), written for this app: sends the request
   with HttpURLConnection on a small shared pool and delivers the callback on the main looper.
   The JVM system property "xinyunlian.server" (e.g. http://127.0.0.1:8123), when set, sends every
   request to that base with the original URL's path and query (see resolveUrl). */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {

    public static final String SERVER_PROPERTY = "xinyunlian.server";

    /** Shared by HttpUtils and BitmapUtils; daemon threads, so they never keep the process up. */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "xutils-http");
        thread.setDaemon(true);
        return thread;
    });

    /** Requests sent whose callback is not yet posted to the main looper (a test waits for 0). */
    public static final AtomicInteger PENDING = new AtomicInteger();

    private final int connTimeout;
    private final String userAgent;

    public HttpUtils() {
        this(15000, null);
    }

    public HttpUtils(int connTimeout) {
        this(connTimeout, null);
    }

    public HttpUtils(String userAgent) {
        this(15000, userAgent);
    }

    public HttpUtils(int connTimeout, String userAgent) {
        this.connTimeout = connTimeout;
        this.userAgent = userAgent;
    }

    /** The URL a request really goes to: with the server property set, its base + the path and query of url. */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int scheme = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0)
            return url;
        if (server.endsWith("/"))
            server = server.substring(0, server.length() - 1);
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return submit(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return submit(method, url, params, callBack);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url) throws HttpException {
        return execute(method, url, null);
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return execute(method, url, params);
    }

    /** Runs the request on the pool; the callback is posted to the main looper. */
    @SuppressWarnings("unchecked")
    private <T> HttpHandler<T> submit(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        PENDING.incrementAndGet();
        // Only onSuccess or onFailure is called here, with no retry; xUtils also calls onStart
        // first and may retry a failed request.
        EXECUTOR.execute(() -> {
            Runnable delivery;
            try {
                ResponseStream reply = execute(method, url, params);
                ResponseInfo<T> info = new ResponseInfo<>((T) reply.readString());
                delivery = () -> callBack.onSuccess(info);
            } catch (HttpException e) {
                delivery = () -> callBack.onFailure(e, e.getMessage());
            }
            new Handler(Looper.getMainLooper()).post(delivery);
            PENDING.decrementAndGet();
        });
        return new HttpHandler<>();
    }

    /** Runs the request on the calling thread; a status of 300 or more is thrown as an HttpException. */
    private ResponseStream execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        int status;
        String reason;
        String text;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            conn.setRequestMethod(method.name());
            if (userAgent != null)
                conn.setRequestProperty("User-Agent", userAgent);
            HttpEntity entity = params == null ? null : params.getBodyEntity();
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    if (header[1] != null)
                        conn.addRequestProperty(header[0], header[1]);
                }
                if (params.getContentType() != null)
                    conn.setRequestProperty("Content-Type", params.getContentType());
            }
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                if (entity != null)
                    entity.writeTo(out);
            }
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            text = in == null ? "" : readText(in);
            reason = conn.getResponseMessage();
        } catch (Exception e) {
            throw new HttpException(e);
        }
        if (status >= 300)
            throw new HttpException(status + " " + reason);
        return new ResponseStream(text);
    }

    private static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
