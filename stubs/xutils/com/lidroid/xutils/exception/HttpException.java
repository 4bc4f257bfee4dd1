/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls:
 * the failure handed to RequestCallBack.onFailure (a non-2xx status or an I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    /** A non-2xx answer, e.g. "404 Not Found". */
    public HttpException(String msg) {
        super(msg);
    }

    /** An I/O error. */
    public HttpException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
