/*
 * Stand-in for the ad server of the bundled SDK com.zendalia.sdk (host sdk.zendalia.example), which can't be had here.
 * It answers the SDK's real ad request (GET /v1.1/getad?reqjson=<request JSON>) with one ad built from that request:
 * the slot id, and the ad type a real server keeps per slot, told here by the slot size the SDK asks for
 * (0x0 native, the full screen splash, a flat strip banner, else interstitial). It also serves the creative images,
 * the landing page and the APK that clicks lead to (with Range/ETag resume; made with aapt from a one-line manifest
 * naming the ad's bundle), the tracker URLs, error reports (/RBI/error) and the SDK update check (always "no update").
 * A slot's settings, which an operator makes on the real server, are set with
 * GET /__slot?adslot_id=ID[&interaction_type=1|2|3][&native_type=1|2|3][&error_code=N][&reports_down=1|0][&creative_cut=N];
 * by default a slot serves in-app web page ads; its trackers and error reports answer 503 while reports_down=1,
 * and its creative images come cut to their first N bytes while creative_cut=N (N > 0).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HjAdSite implements StandInServer.Site {
    static final String HOST = "sdk.zendalia.example";
    private static final String BASE = "http://" + HOST;
    private final Map<String, Map<String, String>> slots = new ConcurrentHashMap<>();

    public static void install() {
        StandInServer.register(HOST, new HjAdSite());
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        if (path.equals("/__slot")) {
            slots.computeIfAbsent(params.get("adslot_id"), k -> new ConcurrentHashMap<>()).putAll(params);
            StandInServer.sendJson(ex, "{\"error_code\":0}");
        } else if (path.equals("/v1.1/getad")) {
            StandInServer.sendJson(ex, ad(JsonParser.parseString(params.get("reqjson")).getAsJsonObject()).toString());
        } else if (path.startsWith("/creative/")) {
            byte[] png = png(path, size(params.get("w")), size(params.get("h")));
            int cut = Integer.parseInt(setting(path.substring(10, path.indexOf('.')), "creative_cut", "0"));
            StandInServer.send(ex, 200, "image/png", cut > 0 ? Arrays.copyOf(png, cut) : png);
        } else if (path.startsWith("/track/")) {
            reportTo(ex, params.get("slot"));
        } else if (path.equals("/RBI/error")) {
            reportTo(ex, JsonParser.parseString(params.get("error_info")).getAsJsonObject().get("adslot_id").getAsString());
        } else if (path.equals("/sspsdk/checkupdate")) {
            StandInServer.sendJson(ex, "{\"error_code\":\"0\",\"need_update\":0,\"request_interval\":86400,\"svr\":\"" + params.get("svr") + "\"}");
        } else if (path.startsWith("/landing/")) {
            String html = "<html><body><h1>Ad " + path.substring(9) + "</h1></body></html>";
            StandInServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/apk/")) {
            apk(ex, packageOf(path.substring(5, path.length() - 4)));
        } else {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void reportTo(HttpExchange ex, String slot) throws IOException {
        boolean down = "1".equals(setting(slot, "reports_down", "0"));
        StandInServer.send(ex, down ? 503 : 200, "application/json", down ? new byte[0] : "{\"error_code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private String setting(String slot, String key, String fallback) {
        Map<String, String> s = slot == null ? null : slots.get(slot);
        return s == null ? fallback : s.getOrDefault(key, fallback);
    }

    private JsonObject ad(JsonObject req) {
        JsonObject adslot = req.getAsJsonObject("adslot"), device = req.getAsJsonObject("device");
        String slot = adslot.get("adslot_id").getAsString();
        int w = adslot.get("adslot_w").getAsInt(), h = adslot.get("adslot_h").getAsInt();
        int adType = w <= 0 || h <= 0 ? 4
                : w == device.get("w").getAsInt() && h == device.get("h").getAsInt() ? 2
                : h * 2 < w ? 1 : 3;
        int interaction = Integer.parseInt(setting(slot, "interaction_type", "1"));
        String requestId = UUID.randomUUID().toString();
        String q = "?slot=" + slot + "&req=" + requestId;
        JsonObject resp = new JsonObject();
        resp.addProperty("request_id", requestId);
        resp.addProperty("error_code", Integer.parseInt(setting(slot, "error_code", "0")));
        resp.addProperty("expiration_time", 86400);
        resp.addProperty("get_ad_in_same_view_interval", 60);
        resp.addProperty("dwlconfirm", 1);
        resp.addProperty("lg_swh", 1);
        JsonObject ad = new JsonObject();
        ad.addProperty("adslot_id", slot);
        ad.addProperty("ad_type", adType);
        ad.addProperty("interaction_type", interaction);
        ad.addProperty("w", adType == 4 ? 640 : w);
        ad.addProperty("h", adType == 4 ? 360 : h);
        ad.addProperty("rqto", 10);
        ad.addProperty("rdto", 5);
        ad.addProperty("ctop", 0);
        String image = BASE + "/creative/" + slot + ".png?w=" + (adType == 4 ? 640 : w) + "&h=" + (adType == 4 ? 360 : h);
        if (adType == 4) {
            int nativeType = Integer.parseInt(setting(slot, "native_type", "2"));
            JsonObject nativ = new JsonObject();
            nativ.addProperty("type", nativeType);
            nativ.addProperty("title", "Ad " + slot);
            nativ.addProperty("sub_title", "Stand-in ad for slot " + slot);
            nativ.addProperty("source", HOST);
            nativ.add("imgurl", urls(nativeType == 1 ? new String[] {image + "&n=1", image + "&n=2", image + "&n=3"} : new String[] {image}));
            ad.addProperty("creative_type", 5);
            ad.add("nativ", nativ);
        } else {
            ad.addProperty("creative_type", 2);
            ad.addProperty("imgurl", image);
        }
        ad.addProperty("clkurl", interaction == 2 ? BASE + "/apk/" + slot + ".apk" : BASE + "/landing/" + slot);
        ad.add("imptrackers", urls(BASE + "/track/imp" + q + "&ua=${User-Agent}"));
        ad.add("clktrackers", urls(BASE + "/track/clk" + q));
        if (interaction == 2) {
            ad.addProperty("bundle", packageOf(slot));
            ad.add("dwnlst", urls(BASE + "/track/dstart" + q));
            ad.add("dwnltrackers", urls(BASE + "/track/dl" + q));
            ad.add("intltrackers", urls(BASE + "/track/inst" + q));
            ad.add("actvtrackers", urls(BASE + "/track/open" + q));
        }
        JsonArray adms = new JsonArray();
        adms.add(ad);
        resp.add("adms", adms);
        return resp;
    }

    private static JsonArray urls(String... urls) {
        JsonArray array = new JsonArray();
        Arrays.stream(urls).forEach(array::add);
        return array;
    }

    /** The ad's package: each character of the slot id that a package name can't hold becomes '_'. */
    private static String packageOf(String slot) {
        return "com.example.ad.s" + slot.replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static int size(String value) {
        try {
            return Math.max(1, Math.min(1080, Integer.parseInt(value)));
        } catch (RuntimeException e) {
            return 64;
        }
    }

    /** A minimal APK that aapt makes from a one-line manifest naming the package. */
    private static byte[] apkOf(String packageName) throws IOException {
        Path dir = Files.createTempDirectory("hj-apk");
        Path manifest = Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"" + packageName + "\"/>");
        Path apk = dir.resolve("package.apk");
        try {
            if (new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-F", apk.toString()).inheritIO().start().waitFor() != 0)
                throw new IOException("aapt failed for " + packageName);
            return Files.readAllBytes(apk);
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(apk);
            Files.delete(manifest);
            Files.delete(dir);
        }
    }

    /** A solid image in a colour of the slot's own. */
    private static byte[] png(String path, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The package file (/apk/SLOT.apk: the ad's bundle): an APK of the package, resumable from a "Range: bytes=N-" header. */
    static void apk(HttpExchange ex, String packageName) throws IOException {
        byte[] body = apkOf(packageName);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"");
        StandInServer.sendRange(ex, "application/vnd.android.package-archive", body);
    }
}
