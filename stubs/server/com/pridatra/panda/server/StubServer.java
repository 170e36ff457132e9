// Stand-in for the app's backend (the mall API under /pandamall/wx/): a small HTTP server on 127.0.0.1 that
// answers every ApiImService call from in-memory state seeded from seed.json beside this file. It also stands
// in for the SMS gateway: it prints "captcha for <phone>: <code>" instead of sending a text message.
package com.pridatra.panda.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StubServer {
    static final String PREFIX = "/pandamall/wx/";
    /** Digits of the SMS code; must match the app's code-entry view. */
    public static final int SMS_CODE_LEN = 4;
    /** Draw codes one user may hold per goods per day. */
    public static final int MAX_CODES = 6;
    static final int SIGN_WD = 100;
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter SN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    static class User {
        int id, points, adNum, streak, rpkRound;
        String nickname, avatar, mobile, inviteCode;
        Integer inviterId;
        boolean bot;
        double cash, signCash;
        LocalDate lastSign;
        LocalDateTime joined = LocalDateTime.now(), invitedAt;
        Rpk rpk;
        List<Integer> favs = new ArrayList<>();
        List<Rec> pointRecs = new ArrayList<>(), cashRecs = new ArrayList<>(), wds = new ArrayList<>();
        List<Map<String, Object>> orders = new ArrayList<>();
        List<Addr> addrs = new ArrayList<>();
    }
    static class Rpk { int id, tasks; double wdMoney, coin, gold; long expire; String task; }
    static class Rec {
        String remark; double amount; LocalDateTime time;
        Rec(String remark, double amount, LocalDateTime time) { this.remark = remark; this.amount = amount; this.time = time; }
    }
    static class Goods { int id, categoryId, lotNum; String name, brief, counterPrice, retailPrice; boolean isIntegral, isHot, isNew; }
    static class Cat {
        int id, pid; String name;
        Cat(int id, int pid, String name) { this.id = id; this.pid = pid; this.name = name; }
    }
    static class Code { String code, date; int userId, goodsId, level, grade; LocalDateTime time; }
    static class Draw { String date, open; List<Code> winners = new ArrayList<>(); }
    static class Post { int id, userId, goodsId, likeBase; String date, code, content, addr, pics; Set<Integer> likes = new HashSet<>(); }
    static class Addr { int id; String name, tel, province, city, county, detail, areaCode; boolean isDefault; }
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int no;
        Fail(int no, String msg) { super(msg); this.no = no; }
    }
    static class Req {
        final Map<String, String> q = new HashMap<>();
        JsonObject b = new JsonObject();
        String key, version;
        String s(String k) {
            String v = q.get(k);
            if (v != null) return v.trim();
            JsonElement e = b.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }
        int i(String k, int d) {
            try { return Integer.parseInt(s(k)); } catch (RuntimeException e) { return d; }
        }
        boolean bool(String k) { return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k)); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Random rnd = new Random();
    private final JsonObject seed;
    private final byte[] png = png();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>(), wxUsers = new HashMap<>();
    private final Map<String, Object[]> captchas = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final List<Cat> cats = new ArrayList<>();
    private final List<Code> codes = new ArrayList<>();
    private final TreeMap<String, Draw> draws = new TreeMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final LocalDate firstDay = LocalDate.now().minusDays(9);
    private int seq = 1, nextUserId = 10001;
    private boolean checkMode;
    private String newest, updUrl, updText;
    private boolean force;
    private final Map<String, Integer> failNext = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        seed = loadSeed();
        JsonObject v = seed.getAsJsonObject("version");
        newest = v.get("version").getAsString();
        force = v.get("force").getAsBoolean();
        updText = v.get("text").getAsString();
        updUrl = base + "share.html";
        seedData();
        settle();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // ---- test settings ----
    /** Check (review) mode: auth/check answers true, home/index and goods/detail carry isCheck. */
    public synchronized void setCheckMode(boolean on) { checkMode = on; }

    /** The newest app version for auth/version; a client sending an older `version` header gets isUpdate 1 (2 if force). */
    public synchronized void setNewestVersion(String version, boolean force, String url, String text) {
        newest = version; this.force = force;
        if (url != null) updUrl = url;
        if (text != null) updText = text;
    }

    /** The next call of this path (e.g. "goods/list"), or path and query, answers errno 502 with this HTTP status (500: the call fails). */
    public synchronized void failNext(String path, int status) { failNext.put(path, status); }

    /** The SMS code last sent to the phone, or null. */
    public synchronized String lastCaptcha(String phone) { return sentCodes.get(phone); }

    /** Draws a day now (date yyyyMMdd, null = today) with the given 7-digit open code (null = random); returns the code. */
    public synchronized String draw(String date, String openCode) {
        String d = date == null || date.isEmpty() ? today() : date;
        if (draws.containsKey(d)) throw new IllegalStateException("already drawn: " + d);
        if (openCode != null && !openCode.matches("\\d{7}")) throw new IllegalArgumentException("open code must be 7 digits");
        return drawDay(d, openCode == null ? randomOpen() : openCode).open;
    }

    /** Gives the user holding this phone number a draw code on a goods for a day (yyyyMMdd), as lottery/lot_code does for today; returns it. */
    public synchronized String code(String mobile, int goodsId, String date) {
        return newCode(user(mobile), goods(goodsId), date, LocalDateTime.now()).code;
    }

    /** Credits points (coinType 1) to the user holding this phone number. */
    public synchronized void addPoints(String mobile, int points) {
        points(user(mobile), points, "系统赠送");
    }

    /** Credits cash (a money record of assets/rpk_record) to the user holding this phone number. */
    public synchronized void addCash(String mobile, double amount) {
        cash(user(mobile), amount, "系统赠送");
    }

    /** A withdrawal of this amount made now by the user holding this phone number (assets/withdraw_deposit_list). */
    public synchronized void addWithdrawal(String mobile, double amount) {
        user(mobile).wds.add(0, new Rec("红包提现到支付宝", amount, LocalDateTime.now()));
    }

    /** A day passes for this user's sign-in: the last sign-in moves one day back, so the streak goes on today. */
    public synchronized void signedYesterday(String mobile) {
        User u = user(mobile);
        u.lastSign = u.lastSign.minusDays(1);
    }

    private User user(String mobile) {
        return users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no user with " + mobile));
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        try {
            if (path.equals("pic.png")) { send(ex, 200, "image/png", png); return; }
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r.q);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) r.b = new JsonParser().parse(body).getAsJsonObject();
            else form(body, r.q);
            if (path.endsWith(".html")) {
                String h = html(path, r);
                send(ex, h == null ? 404 : 200, "text/html;charset=utf-8", (h == null ? "not found" : h).getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.key = ex.getRequestHeaders().getFirst("key");
            r.version = ex.getRequestHeaders().getFirst("version");
            Map<String, Object> out = new LinkedHashMap<>();
            int status = 200;
            try {
                Object data;
                synchronized (this) {
                    Integer fail = failNext.remove(path);
                    if (fail == null) fail = failNext.remove(path + "?" + ex.getRequestURI().getRawQuery());
                    if (fail != null) { status = fail; throw new Fail(502, "系统繁忙，请稍后再试"); }
                    settle(); data = route(path, r);
                }
                out.put("errno", 0); out.put("errmsg", ""); out.put("data", data);
            } catch (Fail f) {
                out.put("errno", f.no); out.put("errmsg", f.getMessage());
                if (f.no == 404) status = 404;
            }
            send(ex, status, "application/json;charset=UTF-8", G.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", "{\"errno\":502,\"errmsg\":\"系统繁忙，请稍后再试\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private Object route(String p, Req r) {
        switch (p) {
            case "auth/captcha": case "auth/regCaptcha": return captcha(r.s("phoneNumber"));
            case "auth/login_by_phone": return loginByPhone(r);
            case "auth/login_by_weixin": return loginByWx(r);
            case "auth/bindPhone": return bindPhone(me(r), r);
            case "auth/logout": if (r.key != null) tokens.remove(r.key); return null;
            case "auth/cancellation": return cancel(me(r));
            case "auth/bindInviter_v2": return bindInviter(me(r), r.s("inviteCode"));
            case "auth/check": return checkMode;
            case "auth/version": return version(r.version);
            case "home/index": return home();
            case "goods/category": return category(r.i("id", 0));
            case "goods/list": {
                String kw = r.s("keyword");
                int cid = r.i("categoryId", 0);
                return page(goodsWhere(g -> !g.isIntegral && inCat(g, cid)
                        && (kw == null || kw.isEmpty() || g.name.contains(kw) || g.brief.contains(kw))), r);
            }
            case "goods/list_by_cid": {
                int cid = r.i("CategoryId", 0);
                boolean integral = r.bool("isIntegral");
                return page(goodsWhere(g -> g.isIntegral == integral && inCat(g, cid)), r);
            }
            case "goods/list_by_type": {
                boolean hot = r.bool("isHot");
                return page(goodsWhere(g -> !g.isIntegral && g.isHot == hot), r);
            }
            case "goods/detail": return detail(goods(r.i("id", 0)), opt(r));
            case "goods/related": return related(goods(r.i("id", 0)));
            case "goods/goods_guide": return guide(r.i("goodsId", 0));
            case "collect/addordelete": return collect(me(r), goods(r.i("valueId", 0)));
            case "collect/list": {
                User u = me(r);
                return page(u.favs.stream().map(goods::get).map(g -> m("valueId", g.id, "name", g.name,
                        "picUrl", pic("g" + g.id), "lotNum", lotNum(g))).collect(Collectors.toList()), r);
            }
            case "lottery/lot_code": return lotCode(me(r), goods(r.i("goodsId", 0)));
            case "lottery/my_current_lot_code": {
                User u = me(r);
                int gid = r.i("goodsId", 0);
                return codesWhere(c -> c.userId == u.id && c.goodsId == gid && c.date.equals(today()))
                        .stream().map(c -> m("code", c.code)).collect(Collectors.toList());
            }
            case "lottery/open_code": return page(draws.descendingMap().values().stream()
                    .map(d -> m("lotDate", d.date, "code", d.open)).collect(Collectors.toList()), r);
            case "lottery/lot_names": {
                String date = r.s("date");
                Draw d = date == null || date.isEmpty() ? (draws.isEmpty() ? null : draws.lastEntry().getValue()) : draws.get(date);
                return d == null ? new ArrayList<>() : d.winners.stream().map(this::lotName).collect(Collectors.toList());
            }
            case "lottery/my_lot_win_by_date": return myLotByDate(me(r), r);
            case "lottery/my_lot_win": return myLotWin(me(r), r);
            case "lottery/my_join": return myJoin(me(r), r);
            case "lottery/has_rpk_v2": return rpk(me(r)) != null;
            case "lottery/my_rpk_v2": return myRpk(me(r));
            case "lottery/lot_money_v2": return lotMoney(me(r), r);
            case "lottery/get_work_v2": return rpk(me(r), r.i("rpkId", 0)).tasks % 3 == 2 ? 2 : 1;
            case "lottery/conversion_v2": return convert(me(r), r.i("rpkId", 0));
            case "lottery/lot_rpk_names_v2": return rpkNames(opt(r));
            case "signin/signDays": return signDays(me(r));
            case "signin/signin": return signIn(me(r), r.bool("isDouble"));
            case "signin/wd": return signWd(me(r), r);
            case "assets/assets": {
                User u = me(r);
                return Arrays.asList(m("userId", u.id, "coinType", 1, "totalAmount", "" + u.points),
                        m("userId", u.id, "coinType", 2, "totalAmount", money(u.cash)));
            }
            case "assets/assets_record": {
                User u = me(r);
                boolean pts = r.i("coinType", 1) == 1;
                return page((pts ? u.pointRecs : u.cashRecs).stream().filter(x -> x.amount > 0).map(x -> m("remark", x.remark,
                        "createTime", TIME.format(x.time), "amount", pts ? "" + (int) x.amount : money(x.amount))).collect(Collectors.toList()), r);
            }
            case "assets/rpk_record": return page(me(r).cashRecs.stream().filter(x -> x.amount > 0).map(x -> m("remark", x.remark,
                    "createTime", TIME.format(x.time), "amount", money(x.amount))).collect(Collectors.toList()), r);
            case "assets/withdraw_deposit": return withdraw(me(r), r);
            case "assets/withdraw_deposit_list": return page(me(r).wds.stream().map(x -> m("amount", money(x.amount),
                    "createTime", TIME.format(x.time), "remark", x.remark,
                    "statusText", x.time.isBefore(LocalDateTime.now().minusDays(1)) ? "已到账" : "审核中")).collect(Collectors.toList()), r);
            case "order/submit_v2": return submitOrder(me(r), r);
            case "order/list": return page(me(r).orders, r);
            case "address/list": return page(me(r).addrs.stream().map(StubServer::addr).collect(Collectors.toList()), r);
            case "address/save": return saveAddr(me(r), r);
            case "user/myInviter": {
                User u = me(r);
                User i = u.inviterId == null ? null : users.get(u.inviterId);
                return i == null ? null : m("id", i.id, "nickname", i.nickname, "avatar", i.avatar);
            }
            case "user/invitee_list": {
                User u = me(r);
                return page(users.values().stream().filter(x -> Integer.valueOf(u.id).equals(x.inviterId))
                        .sorted(Comparator.comparing((User x) -> x.invitedAt).reversed())
                        .map(x -> m("nickname", x.nickname, "avatar", x.avatar, "add_time", TIME.format(x.invitedAt),
                                "amount", money(seed.get("inviteReward").getAsDouble()))).collect(Collectors.toList()), r);
            }
            case "user/share": {
                List<Object> l = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("shares")) {
                    JsonObject o = e.getAsJsonObject();
                    l.add(m("name", o.get("name").getAsString(), "content", o.get("content").getAsString(), "link", base + "share.html"));
                }
                return l;
            }
            case "feedback/submit": {
                User u = me(r);
                String c = r.s("content");
                if (c == null || c.isEmpty()) throw new Fail(401, "请填写反馈内容");
                feedback.add(m("userId", u.id, "content", c, "feedType", r.s("feedType"), "time", TIME.format(LocalDateTime.now())));
                return true;
            }
            case "circleDynamic/cdList": {
                User u = opt(r);
                List<Post> l = new ArrayList<>(posts);
                l.sort(Comparator.comparing((Post x) -> x.date).thenComparingInt(x -> x.id).reversed());
                return page(l.stream().map(x -> post(x, u)).collect(Collectors.toList()), r);
            }
            case "circleDynamic/parse": {
                User u = me(r);
                int id = r.i("id", r.i("cdId", 0));
                Post x = posts.stream().filter(o -> o.id == id).findFirst().orElseThrow(() -> new Fail(402, "动态不存在"));
                if (!x.likes.remove(u.id)) x.likes.add(u.id);
                return m("parse", x.likes.contains(u.id), "parseCount", x.likeBase + x.likes.size());
            }
            case "adOrder/myAdNum": return m("total", me(r).adNum);
            case "adOrder/subAd": {
                User u = me(r);
                if (u.adNum <= 0) throw new Fail(402, "广告券不足");
                u.adNum--;
                return m("total", u.adNum);
            }
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- users and auth ----
    private User opt(Req r) {
        Integer id = r.key == null ? null : tokens.get(r.key);
        return id == null ? null : users.get(id);
    }

    private User me(Req r) {
        User u = opt(r);
        if (u == null) throw new Fail(501, "请先登录");
        return u;
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = nextUserId++;
        u.nickname = nickname;
        u.avatar = pic("u" + u.id);
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(abc.charAt(rnd.nextInt(abc.length())));
            u.inviteCode = sb.toString();
        } while (byInvite(u.inviteCode) != null);
        users.put(u.id, u);
        return u;
    }

    private User byInvite(String code) {
        return users.values().stream().filter(x -> code.equals(x.inviteCode)).findFirst().orElse(null);
    }

    private static String phone(String p) {
        if (p == null || !p.matches("1\\d{10}")) throw new Fail(401, "请输入正确的手机号");
        return p;
    }

    private Object captcha(String phone) {
        phone(phone);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < SMS_CODE_LEN; i++) sb.append(rnd.nextInt(10));
        String code = sb.toString();
        captchas.put(phone, new Object[]{code, System.currentTimeMillis() + 5 * 60_000});
        sentCodes.put(phone, code);
        System.out.println("captcha for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        Object[] c = captchas.get(phone);
        if (c == null || (long) c[1] < System.currentTimeMillis()) throw new Fail(402, "验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw new Fail(402, "验证码错误");
        captchas.remove(phone);
    }

    private static Map<String, Object> userMap(User u) {
        return m("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "mobile", u.mobile);
    }

    private Object login(User u, boolean register) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return m("token", t, "isRegister", register, "userInfo", m("user", userMap(u), "inviteCode", u.inviteCode));
    }

    private User register(String nickname) {
        User u = newUser(nickname);
        u.adNum = seed.get("newUserAdNum").getAsInt();
        return u;
    }

    private Object loginByPhone(Req r) {
        String mobile = phone(r.s("mobile"));
        checkCode(mobile, r.s("code"));
        User u = users.values().stream().filter(x -> mobile.equals(x.mobile)).findFirst().orElse(null);
        boolean reg = u == null;
        if (reg) { u = register("用户" + mobile.substring(7)); u.mobile = mobile; }
        return login(u, reg);
    }

    private Object loginByWx(Req r) {
        String code = r.s("code");
        if (code == null || code.isEmpty()) throw new Fail(401, "微信授权失败，请重试");
        Integer id = wxUsers.get(code);
        boolean reg = id == null;
        User u = reg ? register("微信用户") : users.get(id);
        if (reg) { u.nickname += u.id; wxUsers.put(code, u.id); }
        return login(u, reg);
    }

    private Object bindPhone(User u, Req r) {
        String mobile = phone(r.s("mobile"));
        if (users.values().stream().anyMatch(x -> x != u && mobile.equals(x.mobile))) throw new Fail(402, "该手机号已绑定其他账号");
        checkCode(mobile, r.s("code"));
        u.mobile = mobile;
        return null;
    }

    private Object bindInviter(User u, String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (c.isEmpty()) throw new Fail(401, "请输入邀请码");
        if (u.inviterId != null) throw new Fail(402, "您已绑定过邀请人");
        User inv = byInvite(c);
        if (inv == null) throw new Fail(402, "邀请码不存在");
        if (inv == u) throw new Fail(402, "不能填写自己的邀请码");
        for (User x = inv; x.inviterId != null; x = users.get(x.inviterId))
            if (x.inviterId == u.id) throw new Fail(402, "不能绑定自己邀请的好友");
        u.inviterId = inv.id;
        u.invitedAt = LocalDateTime.now();
        inv.adNum++;
        cash(inv, seed.get("inviteReward").getAsDouble(), "邀请好友奖励");
        return null;
    }

    /** Removes the user and all that is theirs: sessions, phone and WeChat bindings, codes (past wins too), likes, invitees' link. */
    private Object cancel(User u) {
        tokens.values().removeIf(id -> id == u.id);
        wxUsers.values().removeIf(id -> id == u.id);
        codes.removeIf(c -> c.userId == u.id);
        for (Draw d : draws.values()) d.winners.removeIf(c -> c.userId == u.id);
        for (Post p : posts) p.likes.remove(u.id);
        for (User x : users.values()) if (Integer.valueOf(u.id).equals(x.inviterId)) x.inviterId = null;
        users.remove(u.id);
        return null;
    }

    private Object version(String v) {
        boolean up = v != null && !v.isEmpty() && newest != null && cmpVersion(newest, v) > 0;
        return m("isUpdate", up ? (force ? 2 : 1) : 0, "content", updText, "url", updUrl);
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---- goods ----
    private Goods goods(int id) {
        Goods g = goods.get(id);
        if (g == null) throw new Fail(402, "商品不存在");
        return g;
    }

    private boolean inCat(Goods g, int cid) {
        return cid == 0 || g.categoryId == cid || cats.stream().anyMatch(c -> c.id == g.categoryId && c.pid == cid);
    }

    private List<Map<String, Object>> goodsWhere(Predicate<Goods> p) {
        return goods.values().stream().filter(p).map(this::goodsMap).collect(Collectors.toList());
    }

    private int lotNum(Goods g) { return g.lotNum + (int) codes.stream().filter(c -> c.goodsId == g.id).count(); }

    private Map<String, Object> goodsMap(Goods g) {
        return m("id", g.id, "name", g.name, "brief", g.brief, "picUrl", pic("g" + g.id), "counterPrice", g.counterPrice,
                "retailPrice", g.retailPrice, "lotNum", lotNum(g), "isIntegral", g.isIntegral);
    }

    private Object home() {
        List<Object> banners = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("banners")) banners.add(m("url", pic("b-" + e.getAsString())));
        return m("isCheck", checkMode, "channel", cats.stream().filter(c -> c.pid == 0).map(c -> m("id", c.id, "name", c.name))
                .collect(Collectors.toList()), "banner", banners, "newGoodsList", goodsWhere(g -> g.isNew));
    }

    private Object category(int id) {
        Cat c = cats.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(402, "分类不存在"));
        int parent = c.pid == 0 ? c.id : c.pid;
        return m("brotherCategory", cats.stream().filter(x -> x.pid == parent)
                .map(x -> m("id", x.id, "name", x.name, "picUrl", pic("c" + x.id))).collect(Collectors.toList()));
    }

    private Object detail(Goods g, User u) {
        Map<String, Object> info = goodsMap(g);
        info.put("gallery", Arrays.asList(pic("g" + g.id + "-1"), pic("g" + g.id + "-2")));
        info.put("detail", "<h3>" + g.name + "</h3><p>" + g.brief + "</p><p>市场价：¥" + g.counterPrice
                + "</p><img src=\"" + pic("g" + g.id) + "\" style=\"width:100%\"/>");
        info.put("link", base + "share.html");
        Set<Integer> who = new LinkedHashSet<>();
        for (int i = codes.size() - 1; i >= 0 && who.size() < 8; i--) if (codes.get(i).goodsId == g.id) who.add(codes.get(i).userId);
        return m("info", info, "lotAvatar", who.stream().map(id -> m("avatar", users.get(id).avatar)).collect(Collectors.toList()),
                "userHasCollect", u != null && u.favs.contains(g.id) ? 1 : 0, "isCheck", checkMode);
    }

    private Object related(Goods g) {
        int parent = cats.stream().filter(c -> c.id == g.categoryId).mapToInt(c -> c.pid).findFirst().orElse(0);
        return goods.values().stream().filter(x -> x != g && !x.isIntegral && inCat(x, parent))
                .sorted(Comparator.comparingInt(x -> x.categoryId == g.categoryId ? 0 : 1)).limit(6)
                .map(this::goodsMap).collect(Collectors.toList());
    }

    private Object guide(int after) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("guideGoods")) l.add(e.getAsInt());
        return goodsMap(goods(l.get((l.indexOf(after) + 1) % l.size())));
    }

    private Object collect(User u, Goods g) {
        boolean had = u.favs.remove(Integer.valueOf(g.id));
        if (!had) u.favs.add(0, g.id);
        return m("type", had ? "delete" : "add");
    }

    // ---- lottery ----
    private static String today() { return LocalDate.now().format(DAY); }

    private String randomOpen() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }

    private List<Code> codesWhere(Predicate<Code> p) { return codes.stream().filter(p).collect(Collectors.toList()); }

    private Code newCode(User u, Goods g, String date, LocalDateTime time) {
        Code c = new Code();
        do { c.code = String.valueOf(1_000_000 + rnd.nextInt(9_000_000)); } while (codes.stream().anyMatch(x -> x.date.equals(date) && x.code.equals(c.code)));
        c.userId = u.id; c.goodsId = g.id; c.date = date; c.time = time;
        codes.add(c);
        return c;
    }

    static int score(String code, String open) {
        int n = 0;
        for (int i = 0; i < 7; i++) if (code.charAt(i) == open.charAt(i)) n++;
        return n;
    }

    static int prefix(String code, String open) {
        int n = 0;
        while (n < 7 && code.charAt(n) == open.charAt(n)) n++;
        return n;
    }

    /** Winners: ranked by digits equal at the same position, then by equal leading digits, then earliest; rank 1 is level 1, ranks 2-3 level 2, ranks 4-10 level 3. */
    private Draw drawDay(String date, String open) {
        Draw d = new Draw();
        d.date = date; d.open = open;
        List<Code> l = codesWhere(c -> c.date.equals(date) && score(c.code, open) > 0);
        l.sort(Comparator.comparingInt((Code c) -> -score(c.code, open)).thenComparingInt(c -> -prefix(c.code, open)).thenComparing(c -> c.time));
        JsonArray prizes = seed.getAsJsonArray("prizes");
        for (int rank = 1; rank <= Math.min(10, l.size()); rank++) {
            Code c = l.get(rank - 1);
            c.level = rank == 1 ? 1 : rank <= 3 ? 2 : 3;
            c.grade = prizes.get(c.level - 1).getAsInt();
            User u = users.get(c.userId);
            points(u, c.grade, "第" + date + "期" + c.level + "等奖");
            d.winners.add(c);
            if (u.bot && c.level <= 2) {
                Post p = new Post();
                p.id = seq++; p.userId = u.id; p.goodsId = c.goodsId; p.date = date; p.code = c.code;
                JsonArray texts = seed.getAsJsonArray("posts"), cities = seed.getAsJsonArray("cities");
                p.content = texts.get(rnd.nextInt(texts.size())).getAsString();
                p.addr = cities.get(rnd.nextInt(cities.size())).getAsString();
                p.pics = pic("p" + p.id + "-1") + "," + pic("p" + p.id + "-2");
                p.likeBase = 3 + rnd.nextInt(60);
                posts.add(p);
            }
        }
        draws.put(date, d);
        return d;
    }

    /** Each day's codes are drawn at 10:00 the next day. */
    private void settle() {
        LocalDate today = LocalDate.now();
        for (LocalDate d = firstDay; d.isBefore(today); d = d.plusDays(1))
            if (!draws.containsKey(d.format(DAY)) && !LocalDateTime.now().isBefore(d.plusDays(1).atTime(10, 0))) drawDay(d.format(DAY), randomOpen());
    }

    private Object lotCode(User u, Goods g) {
        if (g.isIntegral) throw new Fail(402, "积分商品不参与抢购");
        String t = today();
        if (codes.stream().filter(c -> c.userId == u.id && c.goodsId == g.id && c.date.equals(t)).count() >= MAX_CODES)
            throw new Fail(402, "每个商品每天最多领取" + MAX_CODES + "个抢购码，明天再来吧");
        return Integer.valueOf(newCode(u, g, t, LocalDateTime.now()).code);
    }

    private Map<String, Object> lotName(Code c) {
        Goods g = goods.get(c.goodsId);
        User u = users.get(c.userId);
        return m("id", g.id, "name", g.name, "pic_url", pic("g" + g.id), "counter_price", g.counterPrice, "lotNum", lotNum(g),
                "code", c.code, "lot_level", c.level, "grade", c.grade > 0 ? "" + c.grade : null, "nickname", u.nickname, "avatar", u.avatar);
    }

    private Object myLotByDate(User u, Req r) {
        String q = r.s("date");
        String date = q != null && !q.isEmpty() ? q : draws.isEmpty() ? today() : draws.lastKey();
        Draw d = draws.get(date);
        List<Code> l = codesWhere(c -> c.userId == u.id && c.date.equals(date) && c.level > 0);
        l.sort(Comparator.comparingInt((Code c) -> c.level)
                .thenComparingInt(c -> d == null ? 0 : -score(c.code, d.open)).thenComparing(c -> c.time));
        return page(l.stream().map(this::lotName).collect(Collectors.toList()), r);
    }

    private Map<String, Object> prize(Code c) {
        Goods g = goods.get(c.goodsId);
        return m("grade", "" + c.grade, "counter_price", Double.parseDouble(g.counterPrice), "lot_num", lotNum(g), "code", c.code,
                "lot_level", c.level, "category_id", g.categoryId, "id", g.id, "lot_date", c.date, "unit", "积分",
                "name", g.name, "pic_url", pic("g" + g.id));
    }

    /** One entry per drawn day the user won on: xingyun holds the level-1 codes, xiangsi the level-2 and 3 codes. */
    private Object myLotWin(User u, Req r) {
        List<Object> l = new ArrayList<>();
        for (Draw d : draws.descendingMap().values()) {
            List<Code> won = codesWhere(c -> c.userId == u.id && c.date.equals(d.date) && c.level > 0);
            if (won.isEmpty()) continue;
            won.sort(Comparator.comparingInt(c -> c.level));
            l.add(m("lotDate", d.date, "openCode", d.open, "prize", m(
                    "xingyun", won.stream().filter(c -> c.level == 1).map(this::prize).collect(Collectors.toList()),
                    "xiangsi", won.stream().filter(c -> c.level > 1).map(this::prize).collect(Collectors.toList()))));
        }
        return page(l, r);
    }

    private Object myJoin(User u, Req r) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = codes.size() - 1; i >= 0; i--) if (codes.get(i).userId == u.id) ids.add(codes.get(i).goodsId);
        return page(ids.stream().map(goods::get).map(g -> m("id", g.id, "name", g.name, "pic_url", pic("g" + g.id),
                "counter_price", g.counterPrice, "lotNum", lotNum(g))).collect(Collectors.toList()), r);
    }

    // ---- red packets and cash ----
    private Rpk rpk(User u) {
        if (u.rpk != null && System.currentTimeMillis() >= u.rpk.expire) {
            if (u.cash > 0) cash(u, -u.cash, "现金每周清零");
            u.rpk = null;
        }
        return u.rpk;
    }

    private Rpk rpk(User u, int id) {
        Rpk k = rpk(u);
        if (k == null || k.id != id) throw new Fail(402, "红包不存在或已过期");
        return k;
    }

    private int convertAt() { return seed.getAsJsonObject("redPacket").get("convert").getAsInt(); }

    private Map<String, Object> rpkInfo(User u, Rpk k, double exMoney, double exCoin, double exGold, String msg) {
        return m("rpkId", k.id, "wdMoney", k.wdMoney, "money", round2(u.cash), "exMoney", exMoney, "coin", k.coin, "exCoin", exCoin,
                "isCoinConversion", k.coin >= convertAt(), "gold", k.gold, "exGold", exGold, "isGoldConversion", k.gold >= convertAt(),
                "msg", msg, "expire", k.expire, "task", k.task);
    }

    /** The user's red packet, opened on first ask: its withdrawal threshold grows with each packet withdrawn. */
    private Object myRpk(User u) {
        Rpk k = rpk(u);
        if (k == null) {
            JsonObject cfg = seed.getAsJsonObject("redPacket");
            JsonArray wd = cfg.getAsJsonArray("wdMoney");
            k = new Rpk();
            k.id = seq++;
            k.wdMoney = wd.get(Math.min(u.rpkRound, wd.size() - 1)).getAsDouble();
            k.expire = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            double start = round2(k.wdMoney * cfg.get("start").getAsDouble());
            if (u.cash < start) cash(u, start - u.cash, "领取现金红包");
            u.rpk = k;
        }
        return rpkInfo(u, k, 0, 0, 0, "");
    }

    /** A task (1 draw, 2 share) adds part of the gap as cash; once the gap is 0.30 or less it adds coins (draw) or gold (share). */
    private Object lotMoney(User u, Req r) {
        Rpk k = rpk(u, r.i("rpkId", 0));
        int type = r.i("type", 0);
        if (type != 1 && type != 2) throw new Fail(401, "任务类型错误");
        double gap = round2(k.wdMoney - u.cash), ex = 0, ec = 0, eg = 0;
        if (gap <= 0) return rpkInfo(u, k, 0, 0, 0, "已满提现金额，快去提现吧");
        k.tasks++;
        if (gap > 0.3) { ex = round2(gap * (type == 1 ? 0.3 : 0.5)); cash(u, ex, type == 1 ? "完成抢购任务" : "完成分享任务"); }
        else if (type == 1) { ec = 250; k.coin += ec; k.task = "coin"; }
        else { eg = 300; k.gold += eg; k.task = "gold"; }
        return rpkInfo(u, k, ex, ec, eg, "");
    }

    /** 1000 coins or 1000 gold fill the gap to the withdrawal threshold. */
    private Object convert(User u, int rpkId) {
        Rpk k = rpk(u, rpkId);
        int at = convertAt();
        if (k.coin >= at) k.coin -= at;
        else if (k.gold >= at) k.gold -= at;
        else throw new Fail(402, "金币或元宝不足" + at + "个，无法兑换");
        double ex = Math.max(0, round2(k.wdMoney - u.cash));
        if (ex > 0) cash(u, ex, "兑换现金");
        return rpkInfo(u, k, ex, 0, 0, "");
    }

    private Object rpkNames(User me) {
        List<Object[]> l = new ArrayList<>();
        for (User u : users.values()) if (u != me) for (Rec w : u.wds) l.add(new Object[]{u, w});
        l.sort(Comparator.comparing((Object[] o) -> ((Rec) o[1]).time).reversed());
        return l.stream().limit(20).map(o -> m("name", ((User) o[0]).nickname, "money", ((Rec) o[1]).amount,
                "avatar", ((User) o[0]).avatar)).collect(Collectors.toList());
    }

    private static String account(Req r) {
        String acc = r.s("account"), name = r.s("name");
        if (acc == null || acc.isEmpty() || name == null || name.isEmpty()) throw new Fail(401, "请先填写支付宝账号和真实姓名");
        return acc.length() <= 4 ? acc : acc.substring(0, 3) + "****" + acc.substring(acc.length() - 2);
    }

    private Object withdraw(User u, Req r) {
        String acc = account(r);
        Rpk k = rpk(u, r.i("rpkId", 0));
        if (round2(u.cash) < k.wdMoney) throw new Fail(402, "还差" + money(k.wdMoney - u.cash) + "元才可提现");
        cash(u, -k.wdMoney, "提现到支付宝");
        u.wds.add(0, new Rec("红包提现到支付宝(" + acc + ")", k.wdMoney, LocalDateTime.now()));
        u.rpk = null;
        u.rpkRound++;
        return null;
    }

    // ---- sign-in ----
    private int streakShown(User u) {
        LocalDate t = LocalDate.now();
        if (u.lastSign == null) return 0;
        if (u.lastSign.equals(t)) return u.streak;
        return u.lastSign.equals(t.minusDays(1)) && u.streak < 7 ? u.streak : 0;
    }

    private Object signDays(User u) {
        JsonArray days = seed.getAsJsonArray("signDays");
        int k = streakShown(u), total = 0, sumG = 0, sumR = 0;
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject();
            int g = d.get("grades").getAsInt(), rmb = d.get("rmb").getAsInt();
            sumG += g; sumR += rmb;
            if (i < k) total += g;
            l.add(m("id", i + 1, "signDay", i + 1, "signinAddGrades", g, "signinAddRmb", rmb, "signFlag", i < k));
        }
        return m("signin", l, "isSign", !LocalDate.now().equals(u.lastSign), "isWd", u.signCash >= SIGN_WD,
                "totalGrades", total, "maxGrades", sumG * 10, "maxRmb", sumR);
    }

    private Object signIn(User u, boolean dbl) {
        if (LocalDate.now().equals(u.lastSign)) throw new Fail(402, "今日已签到，明天再来吧");
        int day = streakShown(u) + 1;
        JsonObject d = seed.getAsJsonArray("signDays").get(day - 1).getAsJsonObject();
        int g = d.get("grades").getAsInt() * (dbl ? 10 : 1), rmb = d.get("rmb").getAsInt();
        u.streak = day;
        u.lastSign = LocalDate.now();
        points(u, g, "第" + day + "天签到" + (dbl ? "（10倍）" : ""));
        u.signCash += rmb;
        return m("signDay", day, "grades", g, "rmb", rmb);
    }

    private Object signWd(User u, Req r) {
        String acc = account(r);
        if (u.signCash < SIGN_WD) throw new Fail(402, "签到红包满" + SIGN_WD + "元才可提现");
        u.signCash -= SIGN_WD;
        u.wds.add(0, new Rec("签到红包提现到支付宝(" + acc + ")", SIGN_WD, LocalDateTime.now()));
        return m("isSuccess", true);
    }

    private void points(User u, int n, String remark) {
        u.points += n;
        u.pointRecs.add(0, new Rec(remark, n, LocalDateTime.now()));
    }

    private void cash(User u, double n, String remark) {
        u.cash = round2(u.cash + n);
        u.cashRecs.add(0, new Rec(remark, round2(n), LocalDateTime.now()));
    }

    // ---- orders and addresses ----
    private static Map<String, Object> addr(Addr a) {
        return m("id", a.id, "name", a.name, "tel", a.tel, "province", a.province, "city", a.city, "county", a.county,
                "addressDetail", a.detail, "areaCode", a.areaCode, "isDefault", a.isDefault);
    }

    private Object saveAddr(User u, Req r) {
        int id = r.i("id", 0);
        Addr a = id == 0 ? new Addr() : u.addrs.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Fail(402, "地址不存在"));
        String name = r.s("name"), tel = r.s("tel"), province = r.s("province");
        if (name == null || name.isEmpty()) throw new Fail(401, "请输入姓名");
        if (tel == null || tel.isEmpty()) throw new Fail(401, "请输入手机号");
        if (province == null || province.isEmpty()) throw new Fail(401, "请选择地址");
        a.name = name; a.tel = tel; a.province = province; a.city = r.s("city"); a.county = r.s("county");
        a.detail = r.s("addressDetail"); a.areaCode = r.s("areaCode");
        if (id == 0) { a.id = seq++; u.addrs.add(0, a); }
        a.isDefault = r.bool("isDefault") || u.addrs.size() == 1;
        if (a.isDefault) for (Addr x : u.addrs) x.isDefault = x == a;
        else if (u.addrs.stream().noneMatch(x -> x.isDefault)) u.addrs.get(0).isDefault = true;
        return a.id;
    }

    /** Body: goodsId, addressId (else the default address), number (default 1). Spends retailPrice points per piece. */
    private Object submitOrder(User u, Req r) {
        Goods g = goods(r.i("goodsId", 0));
        if (!g.isIntegral) throw new Fail(402, "该商品不支持积分兑换");
        int n = Math.max(1, r.i("number", 1)), aid = r.i("addressId", 0);
        Addr a = u.addrs.stream().filter(x -> aid != 0 ? x.id == aid : x.isDefault).findFirst().orElse(null);
        if (a == null) throw new Fail(402, aid != 0 ? "收货地址不存在" : "请先添加收货地址");
        int cost = (int) Math.round(Double.parseDouble(g.retailPrice)) * n;
        if (u.points < cost) throw new Fail(402, "积分不足，还差" + (cost - u.points) + "积分");
        points(u, -cost, "兑换" + g.name);
        int id = seq++;
        String sn = LocalDateTime.now().format(SN) + String.format(Locale.ROOT, "%04d", id % 10000);
        u.orders.add(0, m("id", id, "orderSn", sn, "consignee", a.name, "mobile", a.tel,
                "address", a.province + " " + a.city + " " + (a.detail == null ? "" : a.detail), "orderStatusText", "待发货",
                "shipChannel", "", "shipSn", "", "addTime", TIME.format(LocalDateTime.now()), "goodsList", Arrays.asList(
                        m("goodsId", g.id, "goodsName", g.name, "price", g.retailPrice, "number", n, "picUrl", pic("g" + g.id)))));
        return m("orderId", id, "orderSn", sn);
    }

    // ---- posts ----
    private Map<String, Object> post(Post p, User me) {
        User u = users.get(p.userId);
        return m("id", p.id, "userHead", u.avatar, "userName", u.nickname, "content", p.content, "addr", p.addr,
                "lotDate", p.date, "code", p.code, "litemallGoods", goodsMap(goods.get(p.goodsId)),
                "parseCount", p.likeBase + p.likes.size(), "parse", me != null && p.likes.contains(me.id), "pics", p.pics);
    }

    // ---- pages, pictures, seed ----
    private String html(String name, Req r) {
        switch (name) {
            case "privacy.html": return htmlPage("隐私政策", "本政策说明我们在您使用本应用时如何收集、使用和保护您的信息。",
                    "我们只收集提供服务所必需的信息，例如手机号、设备标识、参与抢购和签到的记录。",
                    "您的信息仅用于登录、开奖、发放奖励和提现，不会出售给任何第三方。",
                    "您可以通过“我的-联系客服”查询、更正或删除您的个人信息。");
            case "agreement.html": return htmlPage("用户协议", "欢迎使用本应用。注册或登录即表示您同意本协议。",
                    "每个账号每天每件商品最多领取6个抢购码，开奖结果以平台公布为准。",
                    "积分和现金红包仅限本人使用，不得转让；以作弊等不正当手段获得的奖励将被撤销。",
                    "我们可能根据运营需要更新本协议，更新后会在应用内公布。");
            case "share.html": {
                String code = r.s("inviteCode");
                return htmlPage("邀请好友", "好友邀请你一起每天免费抢好物。",
                        code != null && code.matches("[A-Za-z0-9]{1,12}") ? "邀请码：" + code : "下载应用即可参与。");
            }
            default: return null;
        }
    }

    private static String htmlPage(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h2>").append(title).append("</h2>");
        for (String p : paragraphs) sb.append("<p>").append(p).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private String pic(String tag) { return base + "pic.png?id=" + tag; }

    private static byte[] png() {
        BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, 0xE8E8E8);
        im.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(im, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/com/pridatra/panda/server/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/com/pridatra/panda/server/seed.json"));
        try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new JsonParser().parse(rd).getAsJsonObject(); }
    }

    /** Categories, goods, other users with their past withdrawals, and their codes for the last 9 days and today. */
    private void seedData() {
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            cats.add(new Cat(c.get("id").getAsInt(), 0, c.get("name").getAsString()));
            for (JsonElement k : c.getAsJsonArray("children"))
                cats.add(new Cat(k.getAsJsonObject().get("id").getAsInt(), c.get("id").getAsInt(), k.getAsJsonObject().get("name").getAsString()));
        }
        for (Goods g : G.fromJson(seed.get("goods"), Goods[].class)) goods.put(g.id, g);
        Random sr = new Random(7);
        LocalDateTime now = LocalDateTime.now();
        List<User> bots = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("nickname").getAsString());
            u.bot = true;
            if (o.has("inviteCode")) u.inviteCode = o.get("inviteCode").getAsString();
            u.wds.add(new Rec("红包提现到支付宝", o.get("withdrawn").getAsDouble(), now.minusHours(2 + sr.nextInt(24 * 6))));
            bots.add(u);
        }
        List<Goods> lot = goods.values().stream().filter(g -> !g.isIntegral).collect(Collectors.toList());
        for (LocalDate d = firstDay; !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
            long minutes = d.equals(now.toLocalDate()) ? Math.max(1, now.getHour() * 60 + now.getMinute()) : 24 * 60;
            for (User u : bots)
                for (int j = 1 + sr.nextInt(3); j > 0; j--)
                    newCode(u, lot.get(sr.nextInt(lot.size())), d.format(DAY), d.atStartOfDay().plusMinutes(sr.nextInt((int) minutes)));
        }
        codes.sort(Comparator.comparing(c -> c.time));
    }

    static double round2(double x) { return Math.round(x * 100) / 100.0; }

    static String money(double x) { return String.format(Locale.ROOT, "%.2f", x); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> page(List<?> all, Req r) {
        int page = Math.max(1, r.i("page", 1)), limit = Math.max(1, r.i("limit", 10));
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return m("list", new ArrayList<>(all.subList(from, to)), "total", all.size(), "pages", (all.size() + limit - 1) / limit,
                "page", page, "limit", limit);
    }
}
