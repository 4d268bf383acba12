/*
 * Stand-in for xUtils 2's ResponseInfo, written for this project from its callers:
 * the body of a successful answer in the public field result.
 */
package com.lidroid.xutils.http;

/**
 * Only result is kept here; xUtils 2 also gives statusCode.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
