package com.lidroid.xutils.http;

public class RequestParams {
    public void addBodyParameter(String name, String value) { }
}
