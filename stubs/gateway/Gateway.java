/*
 * A stand-in for the SDK's gateway server, which cannot be had here. It serves the six paths the SDK
 * calls (login, login check, role report, can-enter, order and special order) on the JDK's
 * com.sun.net.httpserver, at the address of Constant.HOST (the system property mellerel.host), with
 * the rules the SDK's calls rest on, computed from what it is sent and kept in memory. The games it
 * knows and their sign keys come from the same META-INF/platform that the SDK reads. Every answer is
 * JSON {"code":..,"msg":..,"data":{..}}, code 200 meaning done. Used by the tests and the example.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class Gateway {
    private static Gateway instance;

    // game_id -> sign key
    private final Map<String, String> keys = new HashMap<String, String>();
    // channel_code + "/" + channel token -> super_user_id
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    // super_user_id -> the token handed out at its last login
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    // super_user_id + "/" + service_id -> the role_id reported there
    private final Map<String, String> roles = new ConcurrentHashMap<String, String>();
    // game_id + "/" + service_id + "/" + role_id -> super_role_id
    private final Map<String, String> roleIds = new ConcurrentHashMap<String, String>();
    // order_id -> the form it was made from
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    /**
     * Starts the gateway at the address of the system property mellerel.host, once per JVM.
     */
    public static synchronized Gateway start() throws IOException {
        if (instance == null) {
            URI host = URI.create(System.getProperty("mellerel.host"));
            instance = new Gateway();
            HttpServer server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
            server.createContext("/", instance::serve);
            server.start();
        }
        return instance;
    }

    private Gateway() throws IOException {
        String game = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Gateway.class.getResourceAsStream("/META-INF/platform"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] pair = line.trim().split(":", 2);
                if (pair[0].equals("game_id")) {
                    game = pair[1];
                } else if (pair[0].equals("key")) {
                    keys.put(game, pair[1]);
                }
            }
        }
    }

    public Map<String, String> order(String order_id) {
        return orders.get(order_id);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form).toString();
        } catch (JSONException e) {
            answer = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String game = form.get("game_id");
        if (!keys.containsKey(game)) {
            return refuse(404, "未知的游戏:" + game);
        }
        String user = form.get("super_user_id");
        String token = form.get("token");
        if (path.equals("/login/special")) {
            if (token == null || token.isEmpty()) {
                return refuse(400, "token不能为空");
            }
            user = users.computeIfAbsent(form.get("channel_code") + "/" + token, k -> String.valueOf(ids.incrementAndGet()));
            String fresh = UUID.randomUUID().toString().replace("-", "");
            tokens.put(user, fresh);
            return done(new JSONObject().put("super_user_id", user).put("token", fresh));
        }
        if (path.equals("/login/check")) {
            return token != null && token.equals(tokens.get(user)) ? done(new JSONObject()) : refuse(401, "登录校验失败");
        }
        if (user == null || !tokens.containsKey(user)) {
            return refuse(401, "用户未登录");
        }
        String service = form.get("service_id");
        String role = form.get("role_id");
        switch (path) {
            case "/role":
                roles.put(user + "/" + service, role);
                String roleId = roleIds.computeIfAbsent(game + "/" + service + "/" + role, k -> "R" + ids.incrementAndGet());
                return done(new JSONObject().put("super_role_id", roleId));
            case "/service/enter":
                return role != null && role.equals(roles.get(user + "/" + service))
                        ? done(new JSONObject()) : refuse(403, "该角色未在此区服上报");
            case "/order":
            case "/order/special":
                String sign = md5(user + form.get("platform_id") + form.get("game_order_sn") + game + form.get("random") + keys.get(game));
                if (!sign.equals(form.get("sign"))) {
                    return refuse(403, "签名错误");
                }
                String order = "SO" + ids.incrementAndGet();
                orders.put(order, form);
                JSONObject data = new JSONObject().put("order_id", order);
                if (path.equals("/order/special")) {
                    data.put("money", form.get("money")).put("good_name", form.get("good_name"));
                }
                return done(data);
            default:
                return refuse(404, "未知的路径:" + path);
        }
    }

    private static JSONObject done(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "成功").put("data", data);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String md5(String src) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
