/*
 * Helpers that talk to the ad server at HOST over plain HTTP GET. get returns a response body as
 * UTF-8 text, slot sends a slot's settings through get, and served counts matching lines in the
 * request log. Every failure comes back as IllegalStateException.
 */
package com.zendalia.sdk.ad;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helpers: the stand-in ad server's settings and request log. */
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

    /**
     * settings is added raw after '&', so it must already be a query string such as a=1&b=2; id is
     * not encoded either.
     */
    static void slot(String id, String settings) {
        get("/__slot?adslot_id=" + id + "&" + settings);
    }

    /** Lines of the server's request log that contain the fragment. */
    static int served(String fragment) {
        int n = 0;
        // Counts lines, not hits: a line holding the fragment twice adds only 1.
        for (String line : get("/__requests").split("\n")) if (line.contains(fragment)) n++;
        return n;
    }
}
