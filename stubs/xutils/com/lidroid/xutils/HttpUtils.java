/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls. Requests go over
 * java.net.HttpURLConnection, so the JVM's proxy setting reaches them; they run on a worker thread and every
 * callback is delivered on the main looper.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    /** GET answers shared by all instances: url -> {body, expiry time in ms}. */
    private static final Map<String, Object[]> GET_CACHE = new LinkedHashMap<String, Object[]>();

    private int timeout = 15 * 1000;
    /**
     * Starts at 0, so in this stub GET answers are cached only after configCurrentHttpCacheExpiry
     * sets a positive expiry; in xUtils 2 an HttpUtils caches GET answers for a default expiry
     * time without any configuration.
     */
    private long cacheExpiry;
    private CookieStore cookieStore;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * GET answers this instance receives are kept for expiry ms in a cache shared by all instances; until then a
     * GET of the same url from any instance with an expiry set is answered from it. Without one, no caching.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    /** The cookies of the store (if any) are sent with each request. */
    public HttpUtils configCookieStore(CookieStore store) {
        this.cookieStore = store;
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final int timeout = this.timeout;
        final long expiry = method == HttpRequest.HttpMethod.GET ? cacheExpiry : 0;
        final CookieStore cookies = cookieStore;
        EXECUTOR.execute(() -> {
            try {
                String body = expiry > 0 ? cached(url) : null;
                if (body == null) {
                    body = request(method, url, params, timeout, cookies, mainHandler, callBack);
                    if (expiry > 0) {
                        keep(url, body, expiry);
                    }
                } else {
                    final long length = body.length();
                    mainHandler.post(() -> callBack.onLoading(length, length, false));
                }
                final ResponseInfo<String> info = new ResponseInfo<String>(body);
                mainHandler.post(() -> callBack.onSuccess(info));
            } catch (final HttpException e) {
                mainHandler.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout,
            CookieStore cookies, Handler mainHandler, final RequestCallBack<String> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (cookies != null && !cookies.getCookies().isEmpty()) {
                StringBuilder header = new StringBuilder();
                for (Cookie cookie : cookies.getCookies()) {
                    header.append(header.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
                }
                conn.setRequestProperty("Cookie", header.toString());
            }
            if (params != null) {
                byte[] form = params.toFormBody().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                out.write(form);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            final long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                final long current = bytes.size();
                mainHandler.post(() -> callBack.onLoading(total, current, false));
            }
            in.close();
            if (bytes.size() == 0) {
                mainHandler.post(() -> callBack.onLoading(total, 0, false));
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String cached(String url) {
        synchronized (GET_CACHE) {
            Object[] entry = GET_CACHE.get(url);
            return entry != null && System.currentTimeMillis() < (Long) entry[1] ? (String) entry[0] : null;
        }
    }

    private static void keep(String url, String body, long expiry) {
        long now = System.currentTimeMillis();
        synchronized (GET_CACHE) {
            for (Iterator<Object[]> it = GET_CACHE.values().iterator(); it.hasNext();) {
                if ((Long) it.next()[1] <= now) {
                    it.remove();
                }
            }
            GET_CACHE.put(url, new Object[] { body, now + expiry });
        }
    }
}
