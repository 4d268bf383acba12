/*
 * Keeps one shared RequestClient, created on the first inization call, around a single HttpUtils.
 * Every getClient call rewrites that client's retry count, timeout and request thread pool size,
 * and the other methods act on the library's static HTTP cache.
 */
package com.meltabex.xmqq.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpCache;

public class RequestClient  {

    private HttpUtils client;
    private static RequestClient request;
    private int mTimeOut=15000;
    private RequestClient(){
        client = new HttpUtils();
    }

    public static RequestClient inization(){
        if (request == null){
            request = new RequestClient();
        }
        return request;
    }

    /**
     * All overloads end here and change the one shared instance, so new settings also reach
     * clients handed out earlier.
     */
    public HttpUtils getClient(int poolsize,int timeOut,int RequestCount){
        if (client == null){
            client = new HttpUtils();
        }
        client.configRequestRetryCount(RequestCount);
        client.configTimeout(timeOut);
        client.configRequestThreadPoolSize(poolsize);
        return  client;
    }
    public HttpUtils getClient(int poolSize,int timeOut){
        return getClient(poolSize, timeOut, 3);
    }
    public HttpUtils getClient(int poolSize){
        return getClient(poolSize, mTimeOut);
    }

    /**
     * Resolves to pool size 5, timeout 15000 and 3 retries.
     */
    public HttpUtils getClient(){
        return getClient(5);
    }
    public void clearCache(){
        HttpUtils.sHttpCache.clear();
    }

    public String getCache(String url){
        return HttpUtils.sHttpCache.get(url);
    }
//    设置缓存时间
    public void setCacheTime(int time){
        // Scaled by 1000, so 30 becomes 30000.
        HttpCache.setDefaultExpiryTime(time*1000);
    }
//    设置缓存文件的大小
    public void setCacheSize(int size){
        // Scaled by 1024, so 2 becomes 2048.
        HttpUtils.sHttpCache.setCacheSize(size*1024);
    }


}
