package com.rz.myicbc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rz.myicbc.utils.request_util.tag_http.HttpPath;

import java.util.concurrent.Callable;

import unionserver.UnionServer;

/** Starts the replacement backend once and points the app's HttpPath at it. */
public abstract class ServerTestBase {
    protected static final UnionServer SERVER = startServer();

    private static UnionServer startServer() {
        UnionServer server = UnionServer.start(0);
        System.setProperty("icbc.server", server.baseUrl());
        if (!HttpPath.ICMC.equals(server.baseUrl())) {
            throw new IllegalStateException("HttpPath was loaded before the server's address was set");
        }
        return server;
    }

    /** Runs the main looper until the condition holds (requests finish on okhttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }
}
