/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: the answer handed to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** The response body (read as UTF-8 text). */
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
