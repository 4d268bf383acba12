/*
 * Stand-in for xUtils 2's HttpRequest, written for this project from its callers:
 * only the HttpMethod enum given to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only GET and POST here; xUtils 2 has more, such as PUT.
     */
    public enum HttpMethod {
        GET, POST
    }
}
