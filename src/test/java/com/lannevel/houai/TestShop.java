package com.lannevel.houai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.lidroid.xutils.HttpUtils;

import shopserver.ShopServer;

/** Test helper: the stub shop server in-process, reached through the JVM's proxy setting. */
public final class TestShop {
    private static ShopServer server;

    private TestShop() {
    }

    /** Starts the stub shop server once, points the JVM's HTTP proxy at it (again) and reseeds its state. */
    public static ShopServer start() {
        if (server == null) {
            server = ShopServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.reset();
        return server;
    }

    /** Cuts the shop off: the proxy points at a closed port and the shared GET cache is emptied. start() ends it. */
    public static void offline() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Field cache = HttpUtils.class.getDeclaredField("GET_CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, failing after 10 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }
}
