/*
 * Stand-in for the account server (account.member-hub.example, /usercenter), a sign-in service that can't be had
 * here. It keeps the users that register (phone, password), issues verify codes and delivers each to the phone's
 * inbox (GET /__sms?telephone=P shows the last one, as the phone would), and answers login, forget and
 * change-password from them. It keeps each user's score: a sign-in, a share, a download and an ad click add the
 * points of stubs/data/me.json "rewards" once a day each (a second sign-in the same day is refused with 5002).
 * Users signed in elsewhere (the content server's oauth login) and exchanges (their points) go through oauth() and
 * spend(), which MeSite calls.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountSite implements StandInServer.Site {

    static final class User {
        final String name;
        String password;
        int score;
        final Map<String, String> rewardedOn = new ConcurrentHashMap<>();

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, User> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> inbox = new ConcurrentHashMap<>();
    private static final Map<String, String> resets = new ConcurrentHashMap<>();

    public static void install() {
        StandInServer.register("account.member-hub.example", new AccountSite());
    }

    @Override
    public void serve(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String phone = p.getOrDefault("telephone", "").trim();
        String password = p.getOrDefault("password", "").trim();
        if (path.equals("/__sms")) {
            StandInServer.send(ex, 200, "text/plain", inbox.getOrDefault(phone, "").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/usercenter/user/createverify")) {
            String type = p.getOrDefault("type", "");
            String refusal = phone.isEmpty() ? "手机号不能为空" : !phone.matches("1\\d{10}") ? "手机号格式不正确"
                    : type.equals("register") && users.containsKey(phone) ? "该手机号已注册"
                    : type.equals("forget") && !users.containsKey(phone) ? "该手机号未注册" : null;
            if (refusal == null) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(type + ":" + phone, code);
                inbox.put(phone, code);
            }
            answer(ex, refusal, new JsonObject());
        } else if (path.equals("/usercenter/user/register")) {
            String refusal = users.containsKey(phone) ? "该手机号已注册" : checkCode("register", phone, p.get("verificationcode"));
            if (refusal == null) refusal = checkPassword(password, p.get("again_password"));
            JsonObject info = new JsonObject();
            if (refusal == null) {
                users.put(phone, new User(phone, password));
                codes.remove("register:" + phone);
                info.addProperty("telephone", phone);
            }
            answer(ex, refusal, info);
        } else if (path.equals("/usercenter/user/login")) {
            User user = users.get(phone);
            boolean ok = user != null && user.password.equals(password);
            JsonObject info = new JsonObject();
            if (ok) info.addProperty("access_token", issue(user));
            answer(ex, ok ? null : "手机号或密码错误", info);
        } else if (path.equals("/usercenter/user/forget")) {
            String refusal = checkCode("forget", phone, p.get("verificationcode"));
            JsonObject info = new JsonObject();
            if (refusal == null) {
                String key = newKey();
                resets.put(key, phone);
                codes.remove("forget:" + phone);
                info.addProperty("verify", key);
            }
            answer(ex, refusal, info);
        } else if (path.equals("/usercenter/user/chpassword")) {
            String key = p.getOrDefault("code", "");
            String refusal = !phone.equals(resets.get(key)) ? "验证已失效,请重新获取验证码" : checkPassword(password, p.get("again_password"));
            if (refusal == null) {
                users.get(phone).password = password;
                resets.remove(key);
            }
            answer(ex, refusal, new JsonObject());
        } else if (path.startsWith("/usercenter/score/")) {
            score(ex, path.substring("/usercenter/score/".length()), tokens.get(p.getOrDefault("access_token", "")));
        } else {
            StandInServer.send(ex, 404, "text/plain", ("no account page " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** score: the total; sign, share, down, ad: the day's reward first, once. */
    private static void score(HttpExchange ex, String kind, User user) throws IOException {
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("error_code", 5001);
            answer.addProperty("error_msg", "未登录");
            StandInServer.sendJson(ex, answer.toString());
            return;
        }
        String today = LocalDate.now().toString();
        int acquired = 0;
        int errorType = 0;
        JsonElement points = MeSite.data().getAsJsonObject("rewards").get(kind);
        if (points != null) {
            synchronized (user) {
                if (today.equals(user.rewardedOn.get(kind))) {
                    errorType = 1;
                } else {
                    user.rewardedOn.put(kind, today);
                    acquired = points.getAsInt();
                    user.score += acquired;
                }
            }
            if (errorType == 1 && kind.equals("sign")) {
                answer.addProperty("error_code", 5002);
                answer.addProperty("error_msg", "今天已签到");
                StandInServer.sendJson(ex, answer.toString());
                return;
            }
        }
        answer.addProperty("error_code", 0);
        answer.addProperty("score", user.score);
        answer.addProperty("acquire_score", acquired);
        answer.addProperty("error_type", errorType);
        answer.addProperty("is_sign_up", today.equals(user.rewardedOn.get("sign")) ? 1 : 0);
        StandInServer.sendJson(ex, answer.toString());
    }

    private static String checkCode(String type, String phone, String code) {
        String issued = codes.get(type + ":" + phone);
        return phone.isEmpty() ? "手机号不能为空" : issued == null || !issued.equals(code) ? "验证码错误" : null;
    }

    private static String checkPassword(String password, String again) {
        return password.isEmpty() ? "密码不能为空" : password.length() < 6 ? "密码至少6位"
                : !password.equals(again == null ? "" : again.trim()) ? "两次输入的密码不一致" : null;
    }

    private static void answer(HttpExchange ex, String refusal, JsonObject info) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", refusal == null ? 1 : 0);
        if (refusal == null) {
            answer.add("info", info);
        } else {
            answer.addProperty("info", refusal);
        }
        StandInServer.sendJson(ex, answer.toString());
    }

    private static String newKey() {
        return new BigInteger(128, random).toString(16);
    }

    static String issue(User user) {
        String token = newKey();
        tokens.put(token, user);
        return token;
    }

    static User user(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The user another service signed in (plat:uid), made on first sign-in, and a token for it. */
    static String oauth(String plat, String uid) {
        return issue(users.computeIfAbsent(plat + ":" + uid, k -> new User(k, "")));
    }

    /** Takes the points when the user has them. */
    static boolean spend(User user, int points) {
        synchronized (user) {
            if (user.score < points) return false;
            user.score -= points;
            return true;
        }
    }
}
