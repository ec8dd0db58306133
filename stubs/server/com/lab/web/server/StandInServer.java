// Stands in for the app's backend servers (frontapi/adminapi/fileapi .store.example and the page hosts
// *.shop.example, m.store.example, m.mall.example): one HTTP server on 127.0.0.1 that the app reaches as its
// HTTP proxy (http.proxyHost/http.proxyPort), so each request keeps its full URL. Data comes from seed.json
// and lives in memory for one run; SMS codes are kept here for tests and runs to read.
package com.lab.web.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {
    /** Version code that FVersionInfo/VersionGet offers; a test may change it. */
    public volatile int versionCode;
    /** While set, the API hosts answer 503 as a server that is down; a test may set it. */
    public volatile boolean down;

    private final JsonObject db;
    private final Map<String, String> forgotCodes = new HashMap<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private static final Gson GSON = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final byte[] png;
    private long nextId = 2000;

    private StandInServer() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        versionCode = db.getAsJsonObject("version").get("VersionCode").getAsInt();
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, Color.ORANGE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The forgot-password code last sent to the phone (FUser/GetForgotCaptcha), or null. */
    public synchronized String forgotCode(String phone) {
        return forgotCodes.get(phone);
    }

    /** The register code last sent to the phone (FUser/GetRegisterCaptcha), or null. */
    public synchronized String registerCode(String phone) {
        return registerCodes.get(phone);
    }

    /** A new unread message (NoticeType 300) for the user, as the shop sends one. */
    public synchronized void notice(long userId, String title) {
        arr("notices").add(obj("NoticeId", nextId++, "UserId", userId, "NoticeType", "300", "Title", title,
                "Content", title, "CreateTime", "2026-12-10 10:00"));
    }

    /** An uploaded file by the FileName File/ImageUpload returned, or null. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        host = host.replaceFirst(":\\d+$", "");
        String path = uri.getPath().replaceAll("/+", "/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (down && host.matches("(frontapi|adminapi|fileapi)\\.store\\.example")) {
            send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject req = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        JsonObject reply = null;
        synchronized (this) {
            String call = path.startsWith("/api/") ? path.substring(5) : path;
            if (host.equals("frontapi.store.example")) reply = front(call, req);
            else if (host.equals("adminapi.store.example")) reply = admin(call, req);
            else if (host.equals("fileapi.store.example") && call.equals("File/ImageUpload")) reply = upload(req);
        }
        if (reply != null) {
            // NetManager unwraps "Body"; the two lists the search screen reads through Retrofit come unwrapped.
            boolean raw = path.endsWith("/GetHotSearchList") || path.endsWith("/FGuessYouLike");
            JsonObject out = raw ? reply : new JsonObject();
            if (!raw) out.add("Body", reply);
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches(".*\\.(png|jpe?g|gif|webp)$")) {
            send(ex, 200, "image/png", png);
        } else if (path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", new byte[1024]);
        } else if (host.startsWith("frontapi.") || host.startsWith("adminapi.") || host.startsWith("fileapi.store")) {
            send(ex, 404, "text/plain", ("no call " + path).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches(".*\\.(js|css|ttf)$")) {
            send(ex, 200, "text/plain; charset=utf-8", new byte[0]);
        } else {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + host + path
                    + "</title></head><body><p>" + host + path + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- frontapi.store.example/api ----

    private JsonObject front(String call, JsonObject req) {
        String family = call.replaceFirst("/.*", "");
        switch (family) {
            case "FUser": return account(call.substring(6), req);
            case "FNavigationBar": case "FHotWords": case "FUserSearchRecord": case "FFootPrint": return lists(call, req);
            case "FNoticeInfo": return notices(call, req);
            case "FVersionInfo": return version();
            case "FOrder": return order(call, req);
            case "FActCoupon": return coupon(req);
            default: return null;
        }
    }

    private JsonObject account(String call, JsonObject req) {
        String phone = s(req, "Phone");
        JsonObject u = byPhone(phone);
        switch (call) {
            case "FUserLogin":
                if (u == null) return fail("账户不存在");
                if (!s(u, "Password").equals(s(req, "Password"))) return fail("密码错误");
                return ok("UserId", u.get("UserId"));
            case "FUserRegisterAndLogin": {
                String union = s(req, "FromEntrance") + ":" + s(req, "UnionId");
                if (s(req, "UnionId").isEmpty()) return fail("缺少UnionId");
                for (JsonElement e : arr("users"))
                    if (union.equals(s(e.getAsJsonObject(), "UnionId"))) return ok("UserId", e.getAsJsonObject().get("UserId"));
                JsonObject n = newUser("", "", s(req, "NickName"), s(req, "Photo"));
                n.addProperty("UnionId", union);
                n.addProperty("FromEntranceName", s(req, "FromEntrance"));
                return ok("UserId", n.get("UserId"));
            }
            case "GetForgotCaptcha":
                if (u == null) return fail("获取用户数据失败");
                forgotCodes.put(phone, code());
                return ok();
            case "GetRegisterCaptcha":
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                if (u != null) return fail("该手机号已注册");
                registerCodes.put(phone, code());
                return ok();
            case "FUserRegister": {
                if (u != null) return fail("该手机号已注册");
                if (!check(registerCodes, phone, s(req, "Captcha"))) return fail("验证码错误");
                if (s(req, "Password").length() < 6) return fail("密码不能少于6位");
                JsonObject parent = null;
                if (!s(req, "MemberCode").isEmpty()) {
                    for (JsonElement e : arr("users"))
                        if (s(req, "MemberCode").equals(s(e.getAsJsonObject(), "InvitationCode"))) parent = e.getAsJsonObject();
                    if (parent == null) return fail("邀请码不存在");
                    parent.addProperty("ChildCount", n(parent, "ChildCount") + 1);
                }
                registerCodes.remove(phone);
                JsonObject n = newUser(phone, s(req, "Password"), phone.substring(0, 3) + "****" + phone.substring(7), "");
                return ok("UserId", n.get("UserId"));
            }
            case "FUserResetPassword":
                if (u == null) return fail("获取用户数据失败");
                if (!check(forgotCodes, phone, s(req, "Captcha"))) return fail("验证码错误");
                if (s(req, "Password").isEmpty()) return fail("密码不能为空");
                forgotCodes.remove(phone);
                u.addProperty("Password", s(req, "Password"));
                return ok();
            case "FVerifyBindPhone":
                u = user(req);
                return u == null ? fail("获取用户数据失败") : ok("IsBindPhone", !s(u, "Phone").isEmpty());
            case "FUserMyInfoGetForBusiness": {
                u = user(req);
                if (u == null) return fail("获取用户数据失败");
                JsonObject r = ok();
                for (Map.Entry<String, JsonElement> e : u.entrySet())
                    if (!e.getKey().matches("Password|Received|Footprints|UnionId")) r.add(e.getKey(), e.getValue());
                JsonObject lv = level(n(u, "Exp"));
                int unread = 0;
                for (JsonElement e : arr("notices"))
                    if (owns(u, e) && !e.getAsJsonObject().has("ReadTime")) unread++;
                return put(r, "UserLevelNo", lv.get("UserLevel"), "UserLevel", lv.get("LevelName"),
                        "UnreadNoticeCount", unread, "IsBindPhone", !s(u, "Phone").isEmpty());
            }
            default: return null;
        }
    }

    private JsonObject lists(String call, JsonObject req) {
        JsonArray all = new JsonArray();
        if (call.equals("FNavigationBar/NavigationBarGetList")) all = arr("navigation");
        else if (call.equals("FHotWords/FHotWordsGetList")) all = words("hotWords", "Words");
        else if (call.equals("FUserSearchRecord/GetHotSearchList")) all = words("hotSearch", "SearchKeywords");
        else if (call.equals("FHotWords/FGuessYouLike")) {
            // names of the products the user looked at first, then the shop's picks
            JsonObject u = user(req);
            if (u != null) for (JsonElement id : u.getAsJsonArray("Footprints"))
                all.add(obj("Name", product(id.getAsLong()).get("ProductName")));
            for (JsonElement w : words("guessYouLike", "Name")) if (!all.contains(w)) all.add(w);
        } else if (call.equals("FFootPrint/FMyFootPrintGetList")) {
            JsonObject u = user(req);
            if (u == null) return fail("获取用户数据失败");
            for (JsonElement id : u.getAsJsonArray("Footprints")) {
                JsonObject p = product(id.getAsLong());
                double price = p.get("Price").getAsDouble() > 0 ? p.get("Price").getAsDouble() : p.get("SalesPrice").getAsDouble();
                all.add(obj("ProductID", p.get("ProductID"), "ProductName", p.get("ProductName"),
                        "Src", p.get("SrcAbsolute"), "SalesPrice", price, "MarketPrice", p.get("SalesPrice"),
                        "Discounts", Math.round(price / p.get("SalesPrice").getAsDouble() * 100) / 10.0));
            }
        } else return null;
        return page(all, req, "Models");
    }

    private JsonObject notices(String call, JsonObject req) {
        JsonObject u = user(req);
        JsonArray all = arr("notices");
        if (u == null) return fail("获取用户数据失败");
        if (call.endsWith("/FMyNoticeInfoGetList")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : all)
                if (owns(u, e) && (s(req, "NoticeType").isEmpty() || s(req, "NoticeType").equals(s(e.getAsJsonObject(), "NoticeType"))))
                    list.add(e);
            return ok("NoticeInfoList", list);
        }
        if (call.endsWith("/FNoticeDelete")) {
            for (int i = 0; i < all.size(); i++)
                if (owns(u, all.get(i)) && s(all.get(i).getAsJsonObject(), "NoticeId").equals(s(req, "NoticeId"))) {
                    all.remove(i);
                    return ok();
                }
            return fail("消息不存在");
        }
        return null;
    }

    private JsonObject version() {
        JsonObject v = db.getAsJsonObject("version").deepCopy();
        v.addProperty("VersionCode", versionCode);
        v.addProperty("VersionNo", versionCode / 10 + "." + versionCode % 10);
        return ok("Data", v);
    }

    private JsonObject order(String call, JsonObject req) {
        JsonObject o = null;
        for (JsonElement e : arr("orders"))
            if (s(e.getAsJsonObject(), "OrderId").equals(s(req, "OrderId")) && s(e.getAsJsonObject(), "UserId").equals(s(req, "UserId")))
                o = e.getAsJsonObject();
        if (o == null) return fail("订单不存在");
        String id = s(o, "OrderId");
        if (call.endsWith("/FAlipayPayInfoGet")) {
            String info = "out_trade_no=" + id + "&subject=" + s(o, "Subject") + "&total_amount=" + s(o, "Amount");
            return ok("OrderString", info + "&sign_type=MD5&sign=" + md5(info));
        }
        if (!call.endsWith("/FWXPayInfoGet")) return null;
        JsonObject pay = obj("appid", db.getAsJsonObject("wxApp").get("appid"), "partnerid", db.getAsJsonObject("wxApp").get("partnerid"),
                "prepayid", "wx" + md5(id).substring(0, 24), "noncestr", md5(id + random.nextLong()).substring(0, 16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        StringBuilder sign = new StringBuilder();
        for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
            sign.append(k).append('=').append(s(pay, k)).append('&');
        return ok("WXAppPayInfoResult", put(pay, "sign", md5(sign.toString()).toUpperCase()));
    }

    private JsonObject coupon(JsonObject req) {
        JsonObject u = user(req);
        if (u == null) return fail("获取用户数据失败");
        u.addProperty("CouponCnt", n(u, "CouponCnt") + 1);
        return ok();
    }

    // ---- adminapi.store.example ----

    private JsonObject admin(String call, JsonObject req) {
        JsonObject u = user(req);
        switch (call) {
            case "UserApi/GetUserInfo": case "MemberSginApi/GetSignDay": {
                if (u == null) return done(false);
                JsonObject lv = level(n(u, "Exp"));
                JsonObject next = arr("levels").get(Math.min(lv.get("UserLevel").getAsInt() + 1, arr("levels").size() - 1)).getAsJsonObject();
                JsonObject item = obj("UserLevel", lv.get("UserLevel"), "UserLevelID", lv.get("UserLevelID"),
                        "LevelName", lv.get("LevelName"), "NextLevelName", next.get("LevelName"),
                        "Exp", n(u, "Exp"), "NextExp", next.get("Exp"), "Day", n(u, "SignDay"));
                return done(true, "Item", item);
            }
            case "UserApi/GetUserPrivilegeByUserID": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("privileges"))
                    if (n(e.getAsJsonObject(), "Level") <= n(req, "UserLevel")) list.add(e);
                return done(true, "List", list);
            }
            case "UserApi/GetTaskList": {
                if (u == null) return done(false);
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("tasks")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.addProperty("IsComplete", taskState(u, t));
                    list.add(t);
                }
                return done(true, "List", list);
            }
            case "UserApi/AddUserReceiveTask": {
                if (u == null) return done(false);
                for (JsonElement e : arr("tasks")) {
                    JsonObject t = e.getAsJsonObject();
                    if (!s(t, "ID").equals(s(req, "TaskID"))) continue;
                    String state = taskState(u, t);
                    if (state.equals("0")) {
                        u.getAsJsonArray("Received").add(s(t, "ID"));
                        u.addProperty("Exp", n(u, "Exp") + n(t, "Exp"));
                        state = "2";
                    }
                    return done(true, "Item", state);
                }
                return done(false);
            }
            case "UserApi/AddShare":
                if (u == null) return done(false, "Code", 400);
                u.addProperty("ShareCnt", n(u, "ShareCnt") + 1);
                return done(true, "Code", 200);
            case "IntegralMall/GetCarouselfigureList": return done(true, "List", arr("banners"));
            case "IntegralMall/GetIntegralMallProductList": {
                JsonArray all = new JsonArray();
                for (JsonElement e : arr("products")) {
                    JsonObject p = e.getAsJsonObject();
                    if (matches(req, p, "ZoneID") && matches(req, p, "Level") && matches(req, p, "IsHotRecommend")) {
                        p = p.deepCopy();
                        p.add("LevelName", arr("levels").get(n(p, "Level")).getAsJsonObject().get("LevelName"));
                        all.add(p);
                    }
                }
                return page(all, req, "List");
            }
            default: return null;
        }
    }

    /** "1" not done yet, "0" done and ready to claim, "2" claimed. */
    private String taskState(JsonObject u, JsonObject t) {
        if (u.getAsJsonArray("Received").contains(t.get("ID"))) return "2";
        String type = s(t, "TaskType");
        boolean done = type.equals("1") ? !s(u, "Birthday").isEmpty()
                : type.equals("2") ? n(u, "ChildCount") > 0 : n(u, "ShareCnt") > 0;
        return done ? "0" : "1";
    }

    // ---- fileapi.store.example/api ----

    private JsonObject upload(JsonObject req) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(s(req, "Files"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) return fail("文件内容为空");
        String dir = s(req, "EnumPathName").isEmpty() ? "img" : s(req, "EnumPathName");
        String suffix = s(req, "EnumImgSuffix").isEmpty() ? "jpg" : s(req, "EnumImgSuffix").replace(".", "");
        String name = dir + "/" + (nextId++) + "." + suffix;
        files.put(name, data);
        return ok("FileName", name);
    }

    // ---- helpers ----

    /** Adds key, value, key, value... to the object and returns it. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** A frontapi/fileapi answer. */
    private static JsonObject ok(Object... kv) {
        return put(obj("IsBizSuccess", true), kv);
    }

    private static JsonObject fail(String msg) {
        return obj("IsBizSuccess", false, "ErrMsg", msg, "BizErrorMsg", msg);
    }

    /** An adminapi answer. */
    private static JsonObject done(boolean success, Object... kv) {
        return put(obj("IsSuccess", success), kv);
    }

    private JsonObject page(JsonArray all, JsonObject req, String key) {
        int size = n(req, "PageSize") > 0 ? n(req, "PageSize") : 10;
        int no = Math.max(1, Math.max(n(req, "PageNo"), n(req, "PageIndex")));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) list.add(all.get(i));
        return ok("IsSuccess", true, key, list, "TotalPageCount", (all.size() + size - 1) / size);
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonArray words(String key, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement w : arr(key)) out.add(obj(field, w));
        return out;
    }

    private JsonObject byPhone(String phone) {
        for (JsonElement e : arr("users"))
            if (!phone.isEmpty() && phone.equals(s(e.getAsJsonObject(), "Phone"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject user(JsonObject req) {
        String id = s(req, "UserId");
        for (JsonElement e : arr("users"))
            if (!id.isEmpty() && id.equals(s(e.getAsJsonObject(), "UserId"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject newUser(String phone, String password, String nick, String photo) {
        long id = nextId++;
        JsonObject u = obj("UserId", id, "Phone", phone, "Password", password, "NickName", nick,
                "Photo", photo.isEmpty() ? "http://img.store.example/avatar/default.png" : photo, "Birthday", "",
                "FromEntranceName", "手机注册", "Received", new JsonArray(), "Footprints", new JsonArray(),
                "InvitationCode", "PPG" + id, "QrSrc", "http://img.store.example/qr/" + id + ".png");
        for (String k : "Exp SignDay DisRoleId WaitPayCnt YetPayCnt ReceiptOfGoodsCnt CouponCnt ArticlePopularity ThisMonOrderCnt ChildCount IsExistMultiProfile ShareCnt".split(" "))
            u.addProperty(k, 0);
        arr("users").add(u);
        return u;
    }

    private JsonObject product(long id) {
        for (JsonElement e : arr("products"))
            if (e.getAsJsonObject().get("ProductID").getAsLong() == id) return e.getAsJsonObject();
        throw new IllegalStateException("seed names no product " + id);
    }

    private JsonObject level(int exp) {
        JsonObject lv = null;
        for (JsonElement e : arr("levels"))
            if (n(e.getAsJsonObject(), "Exp") <= exp) lv = e.getAsJsonObject();
        return lv;
    }

    private boolean owns(JsonObject u, JsonElement e) {
        return s(u, "UserId").equals(s(e.getAsJsonObject(), "UserId"));
    }

    /** A filter field absent or 0 in the request matches every item. */
    private static boolean matches(JsonObject req, JsonObject item, String key) {
        return n(req, key) == 0 || n(req, key) == n(item, key);
    }

    private static boolean check(Map<String, String> codes, String phone, String code) {
        return codes.get(phone) != null && codes.get(phone).equals(code);
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().replaceFirst("^(\\d+)\\.0$", "$1") : e.toString();
    }

    private static int n(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
