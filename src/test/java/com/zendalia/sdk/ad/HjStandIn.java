package com.zendalia.sdk.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in ad server's settings and request log, and waiting while the main looper runs. */
final class HjStandIn {
    static final String HOST = "http://sdk.zendalia.example";

    static String get(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void slot(String id, String settings) {
        get("/__slot?adslot_id=" + id + "&" + settings);
    }

    /** Lines of the server's request log that contain the fragment. */
    static int served(String fragment) {
        int n = 0;
        for (String line : get("/__requests").split("\n")) if (line.contains(fragment)) n++;
        return n;
    }

    /** Runs the main looper (advancing its clock by stepMs a round) until the condition holds, at most 20 s. */
    static void waitFor(long stepMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(1, condition);
    }
}
