/*
 * Stand-in for xUtils 2's HttpUtils, written for this project from its callers
 * (RequestClient, BaseActivity, BaseFragment and the image uploads): send() posts the
 * request with HttpURLConnection on a thread pool and answers on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    public static final HttpCache sHttpCache = new HttpCache();

    private static final int DEFAULT_POOL_SIZE = 3;

    private final ThreadPoolExecutor executor;
    private int timeout = 15 * 1000;
    private int retryCount = 3;

    public HttpUtils() {
        // Each HttpUtils gets its own pool here, unlike xUtils, where all instances share one
        // static executor whose size configRequestThreadPoolSize changes for every instance.
        executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "HttpUtils");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(threadPoolSize);
            executor.setCorePoolSize(threadPoolSize);
        } else {
            executor.setCorePoolSize(threadPoolSize);
            executor.setMaximumPoolSize(threadPoolSize);
        }
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout, retryCount);
        handler.start(executor);
        return handler;
    }
}
