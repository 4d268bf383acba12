/*
 * Stand-in for xUtils 2's HttpException, written for this project from its callers:
 * the error handed to RequestCallBack.onFailure, with the HTTP status (or 0 when the
 * request never got an answer) in getExceptionCode().
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
