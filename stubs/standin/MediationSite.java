/*
 * Stand-in for the mediation layer's servers (com.obtatec.ad, com.obtatec.a.c.report) on ssp.adplatform.example:
 * - GET /ssp/adConfig?appId=&verNo= : the app's ad config from stubs/data/mediation-config.json (places with weighted
 *   rations naming GDT and WK), or only {"verNo"} when the caller's version is current; 404 for an unknown app;
 * - POST /ssp/adReq, /ssp/adShow, /ssp/adClick : takes a report (reqDate= / showDate= / clickDate= and its JSON),
 *   400 when it is not one; GET /ssp/__reports lists the reports taken, a line each ("adShow {json}");
 * - GET /ssp/creative/<name>.png : the placeholder creative (stubs/data/mediation-creative.png) that the GDT stand-in's
 *   native ads point at.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MediationSite implements StandInServer.Site {
    private final JsonObject configs;
    private final byte[] creative;
    private final List<String> reports = new ArrayList<>();

    private MediationSite() throws IOException {
        configs = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/mediation-config.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        creative = Files.readAllBytes(Paths.get("stubs/data/mediation-creative.png"));
    }

    public static void install() throws IOException {
        StandInServer.route("ssp.adplatform.example", "/ssp/", new MediationSite());
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        String name = path.substring("/ssp/".length());
        if (name.equals("adConfig")) {
            JsonElement config = configs.get(String.valueOf(params.get("appId")));
            if (config == null) {
                StandInServer.send(ex, 404, "text/plain", "unknown app".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long verNo = config.getAsJsonObject().get("verNo").getAsLong();
            boolean current = params.get("verNo") != null && Long.parseLong(params.get("verNo")) >= verNo;
            StandInServer.sendJson(ex, current ? "{\"verNo\":" + verNo + "}" : config.toString());
        } else if (name.startsWith("creative/")) {
            StandInServer.send(ex, 200, "image/png", creative);
        } else if (name.equals("__reports")) {
            synchronized (reports) {
                StandInServer.send(ex, 200, "text/plain", String.join("\n", reports).getBytes(StandardCharsets.UTF_8));
            }
        } else if (name.matches("ad(Req|Show|Click)")) {
            String field = name.substring(2, 3).toLowerCase() + name.substring(3) + "Date";
            String body = params.containsKey(field) ? params.get(field) : params.getOrDefault("__body", "")
                    .replaceFirst("^" + field + "=", "");
            JsonObject report;
            try {
                report = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException notJson) {
                report = null;
            }
            if (report == null || !report.has("appId") || !report.has("gnAdId") || !report.has("platId")) {
                StandInServer.send(ex, 400, "text/plain", ("not a " + field + " report").getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (reports) {
                reports.add(name + " " + report);
            }
            StandInServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        }
    }
}
