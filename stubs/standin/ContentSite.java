/*
 * Stand-in for the app's content server (api.content-hub.example and its report, stats and file hosts),
 * which can't be had here. It answers from stubs/data/content.json: the start-up strategy (openapk), the
 * update check (compared with the client's version_code), the APK files with their real
 * length (Range requests resumed, sent at a modem-like pace so progress shows), the splash image, and it
 * keeps every report it is sent (crash, operation, download, update error, stats); GET /__reports?path=P
 * lists the bodies kept for path P, one per line.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentSite implements StandInServer.Site {

    static final File DATA = new File(System.getProperty("standin.data", "stubs/data"));
    private static JsonObject data;
    private final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    public static void install() {
        ContentSite site = new ContentSite();
        for (String host : new String[]{"api.content-hub.example", "records.content-hub.example",
                "overlay.content-hub.example", "overlay-staging.content-hub-net.example",
                "collect.stats-hub.example", "files.example"}) {
            StandInServer.register(host, site);
        }
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, "content.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        JsonElement apk = data().getAsJsonObject("apk_files").get(host + path);
        if (apk != null) {
            sendFile(ex, new File(DATA, "apk/" + apk.getAsString()), "application/vnd.android.package-archive");
        } else if (path.startsWith("/images/")) {
            sendFile(ex, new File(DATA, "splash.png"), "image/png");
        } else if (path.equals("/__reports")) {
            List<String> kept = reports.getOrDefault(params.get("path"), new ArrayList<String>());
            StandInServer.send(ex, 200, "text/plain", String.join("\n", kept).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/apk/report/openapk")) {
            keep(path, params);
            JsonObject strategy = data().getAsJsonObject("strategy").deepCopy();
            strategy.addProperty("time", System.currentTimeMillis() / 1000);
            StandInServer.sendJson(ex, strategy.toString());
        } else if (path.equals("/apk/report/checkupdate")) {
            keep(path, params);
            JsonObject update = data().getAsJsonObject("update").deepCopy();
            int client = parseInt(params.get("version_code"));
            update.addProperty("error_code", 0);
            update.addProperty("has_update", client < update.get("version_code").getAsInt() ? 1 : 0);
            StandInServer.sendJson(ex, update.toString());
        } else if (path.startsWith("/apk/report/") || path.startsWith("/api/")) {
            int count = keep(path, params);
            StandInServer.sendJson(ex, "{\"error_code\":0,\"count\":" + count + "}");
        } else {
            StandInServer.send(ex, 404, "text/plain", ("no content at " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private int keep(String path, Map<String, String> params) {
        List<String> list = reports.computeIfAbsent(path, k -> new ArrayList<String>());
        synchronized (list) {
            list.add(params.toString().replace('\n', ' '));
            return list.size();
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The file, or its tail when a Range "bytes=N-" is asked for, in 4 KB pieces 20 ms apart. */
    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        long length = file.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                if (type.endsWith("archive")) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        } catch (IOException clientGone) {
            // the app cancelled the download
        }
    }
}
