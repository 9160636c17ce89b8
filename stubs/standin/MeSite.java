/*
 * Stand-in for the content server's shop and account pages (api.content-hub.example: /apk/shop, /apk/gift,
 * /apk/oauth, the feedback report, the score rules page and the download QR code), which can't be had here.
 * The shop's items are stubs/data/me.json "shop". A claim or exchange checks the item (end time, stock, one each)
 * and the user's points (kept by AccountSite), takes the points, hands out the item's next code and makes an
 * order; an order for goods then waits for its delivery address. Feedback is kept (GET /__feedback lists it).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeSite implements StandInServer.Site {

    static final class Order {
        final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        final AccountSite.User user;
        final JsonObject item;
        final String code;
        int status;
        String name = "", mobile = "", address = "";

        Order(AccountSite.User user, JsonObject item, String code, int status) {
            this.user = user;
            this.item = item;
            this.code = code;
            this.status = status;
        }
    }

    private static JsonObject data;
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> handedOut = new ConcurrentHashMap<>();
    private final List<String> feedback = new CopyOnWriteArrayList<>();

    public static void install() {
        MeSite site = new MeSite();
        for (String prefix : new String[]{"/apk/shop/", "/apk/gift/", "/apk/oauth/", "/apk/report/feedback",
                "/apk/expscore/", "/apk/download/qrcode", "/__feedback"}) {
            StandInServer.route("api.content-hub.example", prefix, site);
        }
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            File file = new File(System.getProperty("standin.data", "stubs/data"), "me.json");
            data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        AccountSite.User user = AccountSite.user(p.get("access_token"));
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        if (path.equals("/apk/shop/index") || path.equals("/apk/gift/mycode")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data().getAsJsonArray("shop")) {
                JsonObject item = e.getAsJsonObject();
                Order order = orderOf(user, item);
                if (path.endsWith("index") || order != null && item.get("gift_type").getAsInt() == 1) {
                    JsonObject entry = new JsonObject();
                    for (String key : new String[]{"gift_id", "title", "icon", "game_name"}) entry.add(key, item.get(key));
                    list.add(entry);
                }
            }
            answer.addProperty("has_more", 0);
            answer.add("list", list);
        } else if (path.equals("/apk/shop/detail")) {
            JsonObject item = item(p.get("gift_id"));
            if (item == null) {
                answer.addProperty("error_code", 1);
            } else {
                answer.add("gift_info", detail(item, orderOf(user, item)));
            }
        } else if (path.equals("/apk/shop/order")) {
            exchange(answer, user, item(p.get("gift_id")));
        } else if (path.equals("/apk/shop/address")) {
            Order order = null;
            for (Order o : orders) if (o.id.equals(p.get("order_id"))) order = o;
            if (order == null || order.item.get("gift_type").getAsInt() != 2) {
                refuse(answer, "订单不存在");
            } else if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("address", "").isEmpty()
                    || p.getOrDefault("mobile", "").isEmpty()) {
                refuse(answer, "请填写完整的收货信息");
            } else {
                order.name = p.get("name");
                order.address = p.get("address");
                order.mobile = p.get("mobile");
                order.status = 2;
            }
        } else if (path.equals("/apk/shop/myorder")) {
            myOrders(answer, user);
        } else if (path.equals("/apk/oauth/login")) {
            String token = p.getOrDefault("token", "");
            answer = new JsonObject();
            answer.addProperty("status", token.contains("-") ? 1 : 0);
            if (token.contains("-")) {
                JsonObject info = new JsonObject();
                info.addProperty("access_token", AccountSite.oauth(p.get("plat"), token.substring(0, token.indexOf('-'))));
                answer.add("info", info);
            } else {
                answer.addProperty("info", "授权失败");
            }
        } else if (path.equals("/apk/report/feedback")) {
            if (p.getOrDefault("content", "").isEmpty()) {
                refuse(answer, "反馈内容不能为空");
            } else {
                feedback.add(p.get("content") + " qq=" + p.get("qq") + " mobile=" + p.get("mobile"));
            }
        } else if (path.equals("/__feedback")) {
            StandInServer.send(ex, 200, "text/plain", String.join("\n", feedback).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/apk/expscore/desc")) {
            StringBuilder html = new StringBuilder("<html><body><h3>积分说明</h3><ul>");
            String[][] names = {{"sign", "每日签到"}, {"share", "每日分享"}, {"down", "每日下载游戏"}, {"ad", "每日点击广告"}};
            for (String[] n : names) {
                html.append("<li>").append(n[1]).append(": +").append(data().getAsJsonObject("rewards").get(n[0])).append("</li>");
            }
            StandInServer.send(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.equals("/apk/download/qrcode")) {
            File png = new File(System.getProperty("standin.data", "stubs/data"), "qrcode.png");
            StandInServer.send(ex, 200, "image/png", Files.readAllBytes(png.toPath()));
            return;
        } else {
            StandInServer.send(ex, 404, "text/plain", ("no shop page " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.sendJson(ex, answer.toString());
    }

    /** order_type 1 with the code and order, or the refusal: 3 expired, 6 not logged in, 7 no such item or none left, 8 too few points, 10 had it. */
    private synchronized void exchange(JsonObject answer, AccountSite.User user, JsonObject item) {
        int type = user == null ? 6 : item == null ? 7 : item.get("end_time").getAsLong() * 1000 < System.currentTimeMillis() ? 3
                : orderOf(user, item) != null ? 10 : left(item) <= 0 ? 7 : 0;
        if (type == 0 && !AccountSite.spend(user, item.get("score").getAsInt())) type = 8;
        answer.addProperty("order_type", type == 0 ? 1 : type);
        if (type != 0) return;
        int id = item.get("gift_id").getAsInt();
        int n = handedOut.merge(id, 1, Integer::sum);
        int giftType = item.get("gift_type").getAsInt();
        String code = item.has("codes") ? item.getAsJsonArray("codes").get(n - 1).getAsString() : "";
        Order order = new Order(user, item, code, giftType == 2 ? 1 : 0);
        orders.add(order);
        answer.addProperty("gift_type", String.valueOf(giftType));
        answer.addProperty("gift_code", code);
        answer.addProperty("order_id", order.id);
    }

    private JsonObject detail(JsonObject item, Order order) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"title", "score", "plat", "content", "instructions", "background_img", "gift_type",
                "end_time", "is_download", "game_download_url"}) {
            info.add(key, item.get(key));
        }
        int total = item.has("codes") ? item.getAsJsonArray("codes").size() : item.get("stock").getAsInt();
        info.addProperty("giftcode_totalcnt", total);
        info.addProperty("giftcode_leftcnt", left(item));
        info.addProperty("gift_status", order != null ? 2 : left(item) <= 0 ? 3 : 1);
        if (order != null) {
            JsonArray codes = new JsonArray();
            codes.add(order.code);
            info.add("gift_code_list", codes);
            info.addProperty("order_id", order.id);
            info.addProperty("order_status", order.status);
            info.addProperty("name", order.name);
            info.addProperty("mobile", order.mobile);
            info.addProperty("address", order.address);
        }
        return info;
    }

    private void myOrders(JsonObject answer, AccountSite.User user) {
        if (user == null) {
            answer.addProperty("error_code", 5001);
            return;
        }
        String[] groups = {"", "礼包", "实物", "虚拟物品", "游戏礼包"};
        JsonArray list = new JsonArray();
        for (int type = 1; type < groups.length; type++) {
            JsonArray children = new JsonArray();
            for (Order o : orders) {
                if (o.user != user || o.item.get("gift_type").getAsInt() != type) continue;
                JsonObject child = new JsonObject();
                child.addProperty("id", o.item.get("gift_id").getAsString());
                child.add("title", o.item.get("title"));
                child.addProperty("order_id", o.id);
                child.addProperty("gift_type", type);
                child.addProperty("order_status", o.status);
                child.addProperty("gift_code", o.code);
                child.add("game_download_url", o.item.get("game_download_url"));
                children.add(child);
            }
            if (children.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("title", groups[type]);
                group.add("children", children);
                list.add(group);
            }
        }
        answer.add("list", list);
    }

    private Order orderOf(AccountSite.User user, JsonObject item) {
        for (Order o : orders) if (o.user == user && o.item == item) return o;
        return null;
    }

    private int left(JsonObject item) {
        int total = item.has("codes") ? item.getAsJsonArray("codes").size() : item.get("stock").getAsInt();
        return total - handedOut.getOrDefault(item.get("gift_id").getAsInt(), 0);
    }

    private static JsonObject item(String giftId) throws IOException {
        for (JsonElement e : data().getAsJsonArray("shop")) {
            if (e.getAsJsonObject().get("gift_id").getAsString().equals(giftId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void refuse(JsonObject answer, String message) {
        answer.addProperty("error_code", 1);
        answer.addProperty("error_msg", message);
    }
}
