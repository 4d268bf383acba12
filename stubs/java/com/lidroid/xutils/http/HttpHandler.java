/*
 * Stand-in for xUtils 2's HttpHandler, written for this project from its callers:
 * one request sent with HttpURLConnection on HttpUtils' thread pool, its callbacks
 * posted to the main thread; after cancel() no callback is delivered.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class HttpHandler<T> implements Runnable {

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final int retryCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Future<?> future;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack, int timeout, int retryCount) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.timeout = timeout;
        this.retryCount = retryCount;
    }

    public void start(ExecutorService executor) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callBack != null) {
                    callBack.onStart();
                }
            }
        });
        future = executor.submit(this);
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        String result = null;
        HttpException error = null;
        String requestUrl = url;
        if (method == HttpRequest.HttpMethod.GET && params != null) {
            try {
                requestUrl = url + (url.contains("?") ? "&" : "?") + params.toFormString();
            } catch (IOException e) {
                error = new HttpException(e);
            }
        }
        if (error == null && method == HttpRequest.HttpMethod.GET) {
            result = HttpUtils.sHttpCache.get(requestUrl);
        }
        for (int i = 0; error == null && result == null; i++) {
            try {
                result = request(requestUrl);
                if (method == HttpRequest.HttpMethod.GET) {
                    HttpUtils.sHttpCache.put(requestUrl, result);
                }
            } catch (HttpException e) {
                error = e;
            } catch (IOException e) {
                if (cancelled || i >= retryCount || e instanceof InterruptedIOException
                        || e instanceof UnknownHostException) {
                    error = new HttpException(e);
                }
            }
        }
        deliver(result, error);
    }

    private String request(String requestUrl) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method != HttpRequest.HttpMethod.GET && params != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = conn.getOutputStream();
                try {
                    params.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            // Reads the whole body into memory and reports no progress, unlike xUtils, whose
            // handler passes upload and download progress to RequestCallBack.onLoading.
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(final String result, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || callBack == null) {
                    return;
                }
                if (error == null) {
                    // The ResponseInfo here holds only the decoded body, while the xUtils
                    // ResponseInfo also carries the status code and a flag for results served from
                    // its cache.
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                } else {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }
}
