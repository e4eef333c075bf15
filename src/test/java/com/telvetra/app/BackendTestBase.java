package com.telvetra.app;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import stub.backend.BackendServer;

/** Starts the backend replacement on a free 127.0.0.1 port and points the app at it (qfund.host). */
public abstract class BackendTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("qfund.host", "127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("qfund.host");
    }

    /** Runs the main Looper, where the HTTP callbacks come, until the condition holds (at most 30 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        for (long end = System.currentTimeMillis() + 30000; !(held = done.getAsBoolean()) && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", held);
    }

    /** An API path with its params as the app's ParamsUtils writes them: Base64 of the JSON, '/' as '-'. */
    protected static String api(String api, String json) {
        return api + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).replace('/', '-');
    }

    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
