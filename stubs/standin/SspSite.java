/*
 * Stand-in for the servers of the bundled SDK com.obtatec.sdk, which can't be had here: its SSP ad server
 * (sspzx.adserver.example, test host sspzx.ssptest.adserver.example), its download-status report
 * (floatingad.report.example) and its code-update check (https://ssp.example).
 * getad answers the SDK's request (reqjson) with one ad built from it: the slot id, and the ad type a real server
 * keeps per slot, told here by the slot size the SDK asks for (0x0 native, taller than wide splash, a strip under
 * half as high as wide banner, else interstitial). It also serves the images, landing pages, APKs (resumable from a
 * "Range: bytes=N-" header) and trackers it names, the GDT click-id resolution of download ads, error reports
 * (RBI/error) and the update check, which always answers "no update". That one is https, served by StandInServer's TLS
 * port.
 * A slot's settings, made by an operator on the real server, are set with GET /__slot?adslot_id=ID[&interaction_type=
 * 1 web page|2 download|3 browser][&creative_type=2 image|3 icon-title bar][&dwlconfirm=1 ask before a download off
 * Wi-Fi][&gdt=1 click-id flow][&empty=1 no ads][&trackers_down=1|0][&reports_down=1|0];
 * while down, that slot's trackers or error reports answer 503.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SspSite implements StandInServer.Site {
    private static final String SSP = "http://sspzx.adserver.example";
    private final Map<String, Map<String, String>> slots = new ConcurrentHashMap<>();

    public static void install() {
        SspSite site = new SspSite();
        for (String host : new String[]{"sspzx.adserver.example", "sspzx.ssptest.adserver.example", "floatingad.report.example", "ssp.example"}) {
            StandInServer.register(host, site);
        }
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String slot = params.getOrDefault("slot", "");
        if (path.equals("/__slot")) {
            slots.computeIfAbsent(params.get("adslot_id"), k -> new ConcurrentHashMap<>()).putAll(params);
            StandInServer.sendJson(ex, "{}");
        } else if (path.equals("/v1.1/getad")) {
            StandInServer.sendJson(ex, ad(JsonParser.parseString(params.get("reqjson")).getAsJsonObject()).toString());
        } else if (path.equals("/RBI/error")) {
            JsonObject report = JsonParser.parseString(params.get("error_info")).getAsJsonObject();
            boolean down = on(report.get("adslot_id").getAsString(), "reports_down");
            StandInServer.send(ex, down ? 503 : 200, "application/json", "{\"swich\":\"1\",\"gdtSwitch\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/t/")) {
            StandInServer.send(ex, on(slot, "trackers_down") ? 503 : 200, "text/plain", new byte[0]);
        } else if (path.equals("/gdt/click")) {
            StandInServer.sendJson(ex, "{\"ret\":0,\"data\":{\"dstlink\":\"" + SSP + "/apk/" + slot + ".apk\",\"clickid\":\"c" + Math.abs(slot.hashCode()) + "\"}}");
        } else if (path.startsWith("/img/")) {
            StandInServer.send(ex, 200, "image/png", png(path.hashCode()));
        } else if (path.startsWith("/land/")) {
            StandInServer.send(ex, 200, "text/html", ("<html><body>Ad " + slot + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/apk/")) {
            byte[] apk = new byte[8192];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) path.charAt(i % path.length());
            StandInServer.sendRange(ex, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/api/report/download_status") || path.equals("/sspsdk/checkupdate")) {
            StandInServer.sendJson(ex, "{\"error_code\":\"0\",\"request_interval\":86400,\"need_update\":0}");
        } else {
            StandInServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private boolean on(String slot, String setting) {
        return "1".equals(slots.getOrDefault(slot, Map.of()).get(setting));
    }

    private JsonObject ad(JsonObject request) {
        JsonObject adslot = request.getAsJsonObject("adslot");
        String slot = adslot.get("adslot_id").getAsString();
        int w = adslot.get("adslot_w").getAsInt(), h = adslot.get("adslot_h").getAsInt();
        int type = w == 0 && h == 0 ? 4 : h > w ? 2 : h * 2 < w ? 1 : 3;
        int interaction = Integer.parseInt(slots.getOrDefault(slot, Map.of()).getOrDefault("interaction_type", "1"));
        int creative = Integer.parseInt(slots.getOrDefault(slot, Map.of()).getOrDefault("creative_type", "2"));
        String q = "?slot=" + slot;
        JsonObject ad = new JsonObject();
        ad.addProperty("adslot_id", slot);
        ad.addProperty("ad_type", type);
        ad.addProperty("w", w);
        ad.addProperty("h", h);
        if (type == 4) {
            JsonObject nativ = new JsonObject();
            nativ.addProperty("type", 3);
            nativ.addProperty("title", "Ad " + slot);
            nativ.addProperty("sub_title", "Stand-in ad of slot " + slot);
            nativ.add("imgurl", urls(SSP + "/img/" + slot + "-1.png", SSP + "/img/" + slot + "-2.png", SSP + "/img/" + slot + "-3.png"));
            nativ.addProperty("source", "sspzx.adserver.example");
            ad.addProperty("creative_type", 5);
            ad.add("nativ", nativ);
        } else if (creative == 3) {
            JsonObject mix = new JsonObject();
            mix.addProperty("title", "Ad " + slot);
            mix.addProperty("sub_title", "Stand-in ad of slot " + slot);
            mix.addProperty("imgurl", SSP + "/img/" + slot + ".png");
            mix.addProperty("acimgurl", SSP + "/img/" + slot + "-action.png");
            mix.addProperty("bg_color", "333333");
            mix.addProperty("text_color", "ffffff");
            ad.addProperty("creative_type", 3);
            ad.add("mix", mix);
        } else {
            ad.addProperty("creative_type", 2);
            ad.addProperty("imgurl", SSP + "/img/" + slot + ".png");
        }
        boolean gdt = on(slot, "gdt");
        ad.addProperty("clkurl", interaction != 2 ? SSP + "/land/" + slot + ".html" + q : gdt ? SSP + "/gdt/click" + q : SSP + "/apk/" + slot + ".apk");
        ad.addProperty("interaction_type", interaction);
        ad.add("imptrackers", urls(SSP + "/t/imp" + q));
        ad.add("clktrackers", urls(SSP + "/t/clk" + q));
        if (interaction == 2) {
            ad.addProperty("bundle", "com.example.ad." + slot.replaceAll("[^A-Za-z0-9]", ""));
            ad.add("dwnlst", urls(SSP + "/t/dwnlst" + q));
            ad.add("dwnltrackers", urls(SSP + "/t/dwnl" + q + (gdt ? "&clickid=${CLICKID}" : "")));
            ad.add("intltrackers", urls(SSP + "/t/intl" + q));
            ad.add("actvtrackers", urls(SSP + "/t/actv" + q));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("request_id", UUID.randomUUID().toString());
        answer.addProperty("error_code", 0);
        answer.addProperty("expiration_time", 1800);
        answer.addProperty("get_ad_in_same_view_interval", 30);
        answer.addProperty("dwlconfirm", on(slot, "dwlconfirm") ? 1 : 0);
        JsonArray adms = new JsonArray();
        if (!on(slot, "empty")) adms.add(ad);
        answer.add("adms", adms);
        return answer;
    }

    private static JsonArray urls(String... urls) {
        JsonArray array = new JsonArray();
        for (String url : urls) array.add(url);
        return array;
    }

    /** A 64 x 64 image in one colour taken from its name. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, seed & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
