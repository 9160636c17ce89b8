/*
 * Stand-in for the content server's browsing endpoints (api.content-hub.example), which can't be had here.
 * It answers from stubs/data/content-screens.json: the home list, article lists by type and tag, article
 * pages, search, galleries, recommended games and tools, each page cut from the request's page and limit.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class ContentScreensSite implements StandInServer.Site {

    private static final String HOST = "api.content-hub.example";
    private static JsonObject data;

    public static void install() {
        ContentScreensSite site = new ContentScreensSite();
        for (String prefix : new String[]{"/apk/home/", "/apk/article/", "/apk/detail/", "/apk/search/",
                "/apk/gallery/", "/apk/recgame/", "/apk/tool/"}) {
            StandInServer.route(HOST, prefix, site);
        }
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(ContentSite.DATA,
                    "content-screens.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        int page = Math.max(1, number(params.get("page")));
        int limit = Math.max(1, number(params.get("limit")));
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/apk/home/getlist":
                answer = data().getAsJsonObject("home");
                break;
            case "/apk/article/getlist": {
                JsonArray found = new JsonArray();
                for (JsonElement e : data().getAsJsonArray("articles")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("apk_type_id").getAsString().equals(params.get("apk_type_id"))
                            && a.getAsJsonArray("tags").contains(new JsonPrimitive(params.getOrDefault("tag", "")))) {
                        found.add(a);
                    }
                }
                answer.add("list", page(found, page, limit));
                answer.addProperty("has_more", found.size() > page * limit ? "1" : "0");
                break;
            }
            case "/apk/detail/article": {
                JsonObject a = find("articles", "detail_id", params.get("detail_id"));
                if (a == null) {
                    StandInServer.send(ex, 404, "text/html", "<html><body>no article</body></html>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String title = a.get("title").getAsString();
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>" + a.get("description").getAsString() + "</p></body></html>";
                StandInServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/apk/search/article": {
                String word = params.getOrDefault("key_words", "").trim();
                JsonArray found = new JsonArray();
                for (JsonElement e : data().getAsJsonArray("articles")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!word.isEmpty() && (a.get("title").getAsString().contains(word)
                            || a.get("description").getAsString().contains(word))) {
                        found.add(a);
                    }
                }
                answer.addProperty("total_cnt", found.size());
                answer.addProperty("has_more", found.size() > page * limit ? 1 : 0);
                answer.add("article_list", page(found, page, limit));
                answer.add("rec_game_list", games(1));
                break;
            }
            case "/apk/gallery/list":
                answer.add("list", page(data().getAsJsonArray("galleries"), page, limit));
                answer.addProperty("has_more", data().getAsJsonArray("galleries").size() > page * limit ? 1 : 0);
                break;
            case "/apk/gallery/detail": {
                JsonObject g = find("galleries", "gallery_id", params.get("gallery_id"));
                if (g != null) {
                    answer.add("gallery_info", g);
                }
                break;
            }
            case "/apk/recgame/getlist": {
                JsonArray found = games(number(params.get("from")));
                answer.add("list", page(found, page, limit));
                answer.addProperty("has_more", found.size() > page * limit ? 1 : 0);
                break;
            }
            case "/apk/tool/getlist":
                answer.add("list", data().getAsJsonArray("tools"));
                break;
            default:
                StandInServer.send(ex, 404, "text/plain", ("no content at " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        StandInServer.sendJson(ex, answer.toString());
    }

    /** The games recommended under from (1 games, 2 strategy). */
    private static JsonArray games(int from) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("games")) {
            if (e.getAsJsonObject().getAsJsonArray("from").contains(new JsonPrimitive(from))) {
                found.add(e);
            }
        }
        return found;
    }

    private static JsonObject find(String list, String key, String value) throws IOException {
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
