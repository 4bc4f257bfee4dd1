/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: only the request methods it uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}
