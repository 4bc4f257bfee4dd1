/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this app from its calls: an image loader.
 * display() downloads the picture over java.net.HttpURLConnection on a worker thread, decodes it with
 * BitmapFactory and sets it on the ImageView on the main thread. Decoded pictures are kept in a small memory
 * cache shared by all instances. While paused (PauseOnScrollListener), new loads wait until resume().
 */
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapUtils {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "BitmapUtils");
        thread.setDaemon(true);
        return thread;
    });
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String url, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /** The url each view shows last (main thread only), so that a late answer does not replace a newer picture. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pausedLoads = new ArrayList<Runnable>();
    private boolean paused;

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        WANTED.put(view, url);
        Bitmap cached = url == null ? null : MEMORY_CACHE.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        Runnable load = () -> {
            final Bitmap bitmap = download(url);
            if (bitmap != null) {
                MEMORY_CACHE.put(url, bitmap);
                mainHandler.post(() -> {
                    if (url.equals(WANTED.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        };
        synchronized (this) {
            if (paused) {
                pausedLoads.add(load);
                return;
            }
        }
        LOADER.execute(load);
    }

    /** Loads asked for from now on wait until resume(). */
    public synchronized void pause() {
        paused = true;
    }

    /** Starts the loads that waited. */
    public void resume() {
        List<Runnable> loads;
        synchronized (this) {
            paused = false;
            loads = new ArrayList<Runnable>(pausedLoads);
            pausedLoads.clear();
        }
        for (Runnable load : loads) {
            LOADER.execute(load);
        }
    }

    /** Empties the memory cache (callable from any thread). */
    public void clearCache() {
        MEMORY_CACHE.evictAll();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
