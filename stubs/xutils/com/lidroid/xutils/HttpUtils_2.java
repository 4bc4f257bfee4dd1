package com.lidroid.xutils;

import org.apache.http.client.CookieStore;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils_2 {
    public HttpUtils_2 configTimeout(int timeout) { return this; }
    public HttpUtils_2 configCurrentHttpCacheExpiry(long expiry) { return this; }
    public HttpUtils_2 configCookieStore(CookieStore store) { return this; }
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) { }
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) { }
}
