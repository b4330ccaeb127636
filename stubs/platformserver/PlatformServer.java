// Stand-in for the platform server (sign-in and billing back end): a loopback HTTP server that
// keeps the apps, users, tokens and orders it was told about and answers the SDK's JSON posts.
package platformserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs an HTTP server on a free loopback port that answers JSON POSTs for sign-in, tokens and
 * orders, keeping users, tokens and orders only in in-memory maps. start builds and starts it, url
 * gives its base address and stop shuts it down. Each route checks the path and method, parses the
 * body, runs its handler, and wraps the result or a Failure as code, msg and data. Sign-in derives
 * a fixed user id from channel and sid and issues random tokens. prepay creates an unpaid order
 * priced at 6 per item, and notify, verifyReceipt and cancel then change the status that
 * orderStatus reads.
 */
public class PlatformServer {

    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_PAID = 1;
    public static final int STATUS_CANCELLED = 4;

    private static final int CODE_OK = 0;
    private static final int CODE_BAD_REQUEST = 1;
    private static final int CODE_BAD_TOKEN = 2;
    private static final int CODE_NO_TOKEN = 3;
    private static final int CODE_UNKNOWN_ORDER = 5;
    private static final int CODE_UNKNOWN_APP = 6;
    private static final int CODE_NO_GOODS = 16;
    private static final int CODE_REGISTRATION_CLOSED = 25;

    private static final long ACCESS_TOKEN_SECONDS = 2 * 60 * 60;
    private static final long REFRESH_TOKEN_SECONDS = 30 * 24 * 60 * 60;
    private static final long UNIT_PRICE = 6;

    /** Switches sent by /auth/getOnlyApp. */
    public volatile boolean isEnableAihelper = true;
    public volatile boolean isEnableAnalyEvent = true;
    public volatile boolean isEnablePay = true;
    public volatile boolean isEnableShare = true;

    /** Sent by /auth/signInWithChannel. */
    public volatile boolean defaultIsReal = true;
    public volatile long defaultPlayTime = -1;

    /** When false, a user not seen before cannot sign in (code 25). */
    public volatile boolean registrationOpen = true;

    private final String appId;
    private final HttpServer server;
    private final ExecutorService executor;

    /** channel + sid -> user id */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** access token -> session */
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    /** refresh token -> session */
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    /** out_trade_no -> order */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** channel order id -> out_trade_no */
    private final Map<String, String> channelOrders = new ConcurrentHashMap<>();

    private static final class Token {
        final String userId;
        final long expiredTime;

        Token(String userId, long expiredTime) {
            this.userId = userId;
            this.expiredTime = expiredTime;
        }
    }

    private static final class Order {
        final String outTradeNo;
        final String userId;
        final String amount;
        final AtomicInteger status = new AtomicInteger(STATUS_UNPAID);

        Order(String outTradeNo, String userId, String amount) {
            this.outTradeNo = outTradeNo;
            this.userId = userId;
            this.amount = amount;
        }
    }

    /** A failed request: the reply code, its message and the HTTP status. */
    private static final class Failure extends Exception {
        final int code;
        final int httpStatus;

        Failure(int code, int httpStatus, String message) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    private interface Route {
        JsonObject handle(HttpExchange exchange, JsonObject body) throws Failure;
    }

    private PlatformServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        route("/auth/getOnlyApp", this::getOnlyApp);
        route("/auth/signInWithChannel", this::signInWithChannel);
        route("/auth/refreshToken", this::refreshToken);
        route("/trade/prepay", this::prepay);
        route("/trade/result", this::result);
        route("/trade/cancel", this::cancel);
        route("/trade/verifyReceipt", this::verifyReceipt);
        route("/trade/notify", this::notifyPaid);
        page("/privacy.html", "Privacy policy");
        page("/contract.html", "User agreement");
    }

    public static PlatformServer start(String appId) {
        try {
            PlatformServer platformServer = new PlatformServer(appId);
            platformServer.server.start();
            return platformServer;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the platform server", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The status of an order (0 unpaid, 1 paid, 4 cancelled), or -1 for an unknown trade no. */
    public int orderStatus(String outTradeNo) {
        Order order = findOrder(outTradeNo);
        return order == null ? -1 : order.status.get();
    }

    // ---- routes ----

    private JsonObject getOnlyApp(HttpExchange exchange, JsonObject body) throws Failure {
        requireApp(body);
        JsonObject switches = new JsonObject();
        switches.addProperty("is_enable_aihelper", isEnableAihelper);
        switches.addProperty("is_enable_analy_event", isEnableAnalyEvent);
        switches.addProperty("is_enable_pay", isEnablePay);
        switches.addProperty("is_enable_share", isEnableShare);
        JsonObject data = new JsonObject();
        data.addProperty("app_id", appId);
        data.addProperty("secret_url", url() + "/privacy.html");
        data.addProperty("user_url", url() + "/contract.html");
        data.add("social_app_switch", switches);
        return data;
    }

    private JsonObject signInWithChannel(HttpExchange exchange, JsonObject body) throws Failure {
        requireApp(body);
        String channel = string(body, "channel");
        JsonObject channelData = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
        String sid = channelData == null ? "" : string(channelData, "sid");
        if (channel.isEmpty() || sid.isEmpty()) {
            throw new Failure(CODE_BAD_REQUEST, 400, "channel and data.sid are required");
        }
        String key = channel + "\n" + sid;
        String userId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        boolean isNew;
        synchronized (users) {
            isNew = !users.containsKey(key);
            if (isNew && !registrationOpen) {
                throw new Failure(CODE_REGISTRATION_CLOSED, 400, "registration is closed");
            }
            users.put(key, userId);
        }
        JsonObject data = issueTokens(userId);
        data.addProperty("user_id", userId);
        data.addProperty("is_new", isNew);
        data.addProperty("is_real", defaultIsReal);
        data.addProperty("play_time", defaultPlayTime);
        data.addProperty("server_time", now());
        return data;
    }

    private JsonObject refreshToken(HttpExchange exchange, JsonObject body) throws Failure {
        Token session = requireToken(exchange, "Refresh-Token", refreshTokens, "refresh token");
        // A new access token; the refresh token and the earlier access tokens stay valid until they expire.
        JsonObject data = new JsonObject();
        data.add("access_token", issueAccessToken(session.userId));
        return data;
    }

    private JsonObject prepay(HttpExchange exchange, JsonObject body) throws Failure {
        Token session = requireAccess(exchange);
        requireApp(body);
        String goodsId = string(body, "goods_id");
        if (goodsId.isEmpty()) {
            throw new Failure(CODE_NO_GOODS, 400, "goods_id is required");
        }
        // A missing or zero goods_num counts as one item.
        long goodsNum;
        try {
            String num = string(body, "goods_num");
            goodsNum = num.isEmpty() ? 0 : Long.parseLong(num);
        } catch (NumberFormatException e) {
            throw new Failure(CODE_BAD_REQUEST, 400, "goods_num is not a number");
        }
        if (goodsNum < 0) {
            throw new Failure(CODE_BAD_REQUEST, 400, "goods_num is negative");
        }
        goodsNum = Math.max(goodsNum, 1);
        String outTradeNo = "T" + UUID.randomUUID().toString().replace("-", "");
        Order order = new Order(outTradeNo, session.userId, String.valueOf(goodsNum * UNIT_PRICE));
        orders.put(outTradeNo, order);

        Map<String, String> fields = new TreeMap<>();
        fields.put("cpOrderId", outTradeNo);
        fields.put("amount", order.amount);
        fields.put("notifyUrl", url() + "/trade/notify");
        fields.put("accountId", session.userId);
        fields.put("signType", "MD5");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (signed.length() > 0) {
                signed.append('&');
            }
            signed.append(field.getKey()).append('=').append(field.getValue());
        }
        JsonObject channelResponse = new JsonObject();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            channelResponse.addProperty(field.getKey(), field.getValue());
        }
        channelResponse.addProperty("sign", md5(signed.toString()));

        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", outTradeNo);
        data.add("channel_response", channelResponse);
        return data;
    }

    private JsonObject result(HttpExchange exchange, JsonObject body) throws Failure {
        requireAccess(exchange);
        Order order = requireOrder(string(body, "out_trade_no"));
        return orderData(order);
    }

    private JsonObject cancel(HttpExchange exchange, JsonObject body) throws Failure {
        requireAccess(exchange);
        Order order = requireOrder(string(body, "out_trade_no"));
        order.status.compareAndSet(STATUS_UNPAID, STATUS_CANCELLED);
        return orderData(order);
    }

    private JsonObject verifyReceipt(HttpExchange exchange, JsonObject body) throws Failure {
        requireAccess(exchange);
        requireApp(body);
        JsonObject purchase = body.has("channel_params") && body.get("channel_params").isJsonObject()
                ? body.getAsJsonObject("channel_params") : new JsonObject();
        Order order = findOrder(string(purchase, "out_trade_no"));
        JsonObject data = new JsonObject();
        if (order == null) {
            data.addProperty("err_code", CODE_UNKNOWN_ORDER);
            data.addProperty("error_msg", "order not found");
        } else {
            order.status.set(STATUS_PAID);
            data.addProperty("err_code", 0);
            data.addProperty("error_msg", "");
        }
        return data;
    }

    private JsonObject notifyPaid(HttpExchange exchange, JsonObject body) throws Failure {
        String cpOrderId = string(body, "cpOrderId");
        Order order = cpOrderId.isEmpty() ? null : orders.get(cpOrderId);
        if (order == null) {
            throw new Failure(CODE_UNKNOWN_ORDER, 400, "unknown order");
        }
        String orderId = string(body, "orderId");
        if (!orderId.isEmpty()) {
            channelOrders.put(orderId, order.outTradeNo);
        }
        order.status.set(STATUS_PAID);
        return new JsonObject();
    }

    // ---- helpers ----

    private JsonObject issueTokens(String userId) {
        String refresh = UUID.randomUUID().toString().replace("-", "");
        Token refreshToken = new Token(userId, now() + REFRESH_TOKEN_SECONDS);
        refreshTokens.put(refresh, refreshToken);
        JsonObject data = new JsonObject();
        data.add("access_token", issueAccessToken(userId));
        data.add("refresh_token", tokenJson(refresh, refreshToken.expiredTime));
        return data;
    }

    private JsonObject issueAccessToken(String userId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        Token accessToken = new Token(userId, now() + ACCESS_TOKEN_SECONDS);
        accessTokens.put(access, accessToken);
        return tokenJson(access, accessToken.expiredTime);
    }

    private static JsonObject tokenJson(String token, long expiredTime) {
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("expired_time", expiredTime);
        return json;
    }

    private Token requireAccess(HttpExchange exchange) throws Failure {
        return requireToken(exchange, "Authorization", accessTokens, "token");
    }

    /** The live session of the token sent in the given header, looked up in the given map. */
    private static Token requireToken(HttpExchange exchange, String headerName, Map<String, Token> tokens, String what) throws Failure {
        String token = header(exchange, headerName);
        if (token.isEmpty()) {
            throw new Failure(CODE_NO_TOKEN, 401, "no " + what + " given");
        }
        Token session = tokens.get(token);
        if (session == null || session.expiredTime <= now()) {
            throw new Failure(CODE_BAD_TOKEN, 401, "unknown or expired " + what);
        }
        return session;
    }

    private void requireApp(JsonObject body) throws Failure {
        if (!appId.equals(string(body, "app_id"))) {
            throw new Failure(CODE_UNKNOWN_APP, 400, "unknown app id");
        }
    }

    private Order requireOrder(String outTradeNo) throws Failure {
        Order order = findOrder(outTradeNo);
        if (order == null) {
            throw new Failure(CODE_UNKNOWN_ORDER, 400, "unknown order");
        }
        return order;
    }

    /** Finds an order by the server's trade no or by the channel order id learned from a notify. */
    private Order findOrder(String tradeNo) {
        if (tradeNo == null || tradeNo.isEmpty()) {
            return null;
        }
        Order order = orders.get(tradeNo);
        if (order == null) {
            String outTradeNo = channelOrders.get(tradeNo);
            order = outTradeNo == null ? null : orders.get(outTradeNo);
        }
        return order;
    }

    private static JsonObject orderData(Order order) {
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", order.outTradeNo);
        data.addProperty("status", order.status.get());
        return data;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP plumbing ----

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                if (!path.equals(exchange.getRequestURI().getPath())) {
                    send(exchange, 404, reply(404, "not found", null));
                    return;
                }
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, reply(CODE_BAD_REQUEST, "POST only", null));
                    return;
                }
                JsonObject body;
                try {
                    body = readBody(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 400, reply(CODE_BAD_REQUEST, "body is not a JSON object", null));
                    return;
                }
                try {
                    send(exchange, 200, reply(CODE_OK, "", route.handle(exchange, body)));
                } catch (Failure f) {
                    send(exchange, f.httpStatus, reply(f.code, f.getMessage(), null));
                }
            } catch (RuntimeException e) {
                send(exchange, 500, reply(CODE_BAD_REQUEST, String.valueOf(e), null));
            } finally {
                exchange.close();
            }
        });
    }

    private void page(String path, String title) {
        server.createContext(path, exchange -> {
            try {
                byte[] bytes = ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            } finally {
                exchange.close();
            }
        });
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.isBlank()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? new JsonObject() : data);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
