package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg) { super(msg); }
}
