// Stand-in for the union's backend (the server that can't be had): the .ashx endpoints under
// HttpPath.ICMC, on the JDK's own HTTP server with all state in memory. Users, SMS codes, tokens,
// steps, rankings, likes, donations, profile, photos, the bank tree, feedback, push and update.
// Protocol as the app reads it: {"resultcode":"0","resultmsg":...,"data":{...}}, every value in
// data a string, data left out on error codes; form parameters by POST (or the query string).
package unionserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnionServer {

    /** Rows per page of the boards and of mydonatestep. */
    static final int PAGE = 10;
    /** How far the time sent with userstep may be off the server's clock. */
    static final long TIME_SLACK = 5 * 60 * 1000L;
    /** How long an SMS code stays valid. */
    static final long CODE_LIFE = 10 * 60 * 1000L;
    /** Profile fields that reg and updpersoninfo take under their own names. */
    static final String[] FIELDS = {"username", "sex", "birthday", "idcard", "province", "city", "district",
            "street", "provbank", "citybank", "branchbank", "creditid", "iswork"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonArray banks = loadBanks();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();       // by phone
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // every token ever given
    private final Map<String, Code> codes = new HashMap<>();              // phone|type
    private final Map<String, Map<Integer, Integer>> steps = new TreeMap<>(); // day -> user -> steps
    private final List<Donation> donations = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();      // type|rankdate|sid -> likers
    private final List<String> comments = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();            // photo/..., apk/...

    private long clockOffset;
    private long leftCents = 1000000;      // the donation pool: 10000.00 yuan
    private int basicStep = 1000;          // steps per unit
    private long basicCents = 100;         // yuan per unit, in cents
    private String donateText = "爱心捐步，温暖八闽";
    private int versionCode = 1;
    private String versionName = "1.0.0";
    private String apkFile = "";

    static final class User {
        int id;
        String phone, pwd, token = "", isopen = "true";
        final Map<String, String> profile = new HashMap<>();
    }

    record Code(String code, long until) { }

    record Donation(int did, int uid, String day, int steps, long cents) { }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private UnionServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "unionserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/ifs/", this::exchange);
        http.start();
    }

    /** Starts a server on port (0 = a free port). */
    public static UnionServer start(int port) {
        try {
            return new UnionServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/ifs/", the value for HttpPath.ICMC (system property icbc.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ifs/";
    }

    /** Forgets every user, step, donation, like, comment and file, and the settings' changes. */
    public synchronized void reset() {
        users.clear();
        byId.clear();
        tokens.clear();
        codes.clear();
        steps.clear();
        donations.clear();
        likes.clear();
        comments.clear();
        files.clear();
        clockOffset = 0;
        leftCents = 1000000;
        versionCode = 1;
        versionName = "1.0.0";
        apkFile = "";
    }

    /** The version updata.ashx advertises and the apk it serves (apk may be null: no file). */
    public synchronized void setUpdate(int versionCode, String versionName, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        apkFile = "";
        if (apk != null) {
            apkFile = "apk/union-" + versionCode + ".apk";
            files.put(apkFile, apk);
        }
    }

    /** Serves bytes as they are under name, in place of the endpoint of that name (a proxy's error page, say). */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** Money left in the donation pool, in yuan. */
    public synchronized void setPool(double yuan) {
        leftCents = Math.round(yuan * 100);
    }

    /** Moves the server's clock (for the day's roll-over and the 40308 time check). */
    public synchronized void setClockOffset(long millis) {
        clockOffset = millis;
    }

    /** The feedback kept by comment.ashx, oldest first, as "phone: content". */
    public synchronized List<String> comments() {
        return new ArrayList<>(comments);
    }

    /** The code sendcode.ashx last sent to phone for type ("1" reg, "2" pwdfind), as its SMS carries it; null if none. */
    public synchronized String sentCode(String phone, String type) {
        Code c = codes.get(phone + "|" + type);
        return c == null ? null : c.code();
    }

    /** java unionserver.UnionServer [port [versionCode versionName apkFile]] */
    public static void main(String[] args) throws Exception {
        UnionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length >= 4) {
            server.setUpdate(Integer.parseInt(args[1]), args[2], Files.readAllBytes(Paths.get(args[3])));
        }
        System.out.println("union server at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/ifs/".length());
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file;
            synchronized (this) {
                file = files.get(name);
            }
            if (file != null) {
                send(ex, 200, type(name, file), file);
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (!name.equals("upphoto.ashx")) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/ifs/" : baseUrl();
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    Object data = answer(name, p, body, base);
                    if (data == null) {
                        send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply = data instanceof Reply r ? r.map : envelope(0, "成功", data);
                } catch (Fail f) {
                    reply = envelope(f.code, f.getMessage(), null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String type(String name, byte[] b) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return b.length > 3 && b[0] == 'G' && b[1] == 'I' ? "image/gif" : "application/octet-stream";
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A reply with a code other than 0 that still carries data (40308, 40309). */
    record Reply(Map<String, Object> map) { }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultcode", String.valueOf(code));
        m.put("resultmsg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** An ordered map of key, value pairs; every value becomes a string unless it is a list or JSON. */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v instanceof List || v instanceof JsonElement ? v : v == null ? "" : String.valueOf(v));
        }
        return m;
    }

    // ---------------------------------------------------------------- endpoints

    private Object answer(String name, Map<String, String> p, byte[] body, String base) {
        switch (name) {
            case "sendcode.ashx": {
                String phone = need(p, "phone");
                String type = p.getOrDefault("type", "1");
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail(40104, "手机号格式不正确");
                }
                if (type.equals("1") && users.containsKey(phone)) {
                    throw new Fail(40101, "手机号已经被注册");
                }
                if (type.equals("2") && !users.containsKey(phone)) {
                    throw new Fail(40103, "该手机号尚未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "|" + type, new Code(code, now() + CODE_LIFE));
                return new Reply(envelope(0, "验证码已发送", m()));
            }
            case "reg.ashx": {
                String phone = need(p, "phone");
                String pwd = need(p, "password");
                if (users.containsKey(phone)) {
                    throw new Fail(40101, "手机号已经被注册");
                }
                checkCode(phone, "1", p.get("code"));
                User u = new User();
                u.id = users.size() + 1;
                u.phone = phone;
                u.pwd = pwd;
                u.profile.put("iswork", "False");
                edit(u, p);
                users.put(phone, u);
                byId.put(u.id, u);
                return new Reply(envelope(0, "注册成功", m("token", newToken(u), "isopen", u.isopen)));
            }
            case "login.ashx": {
                User u = users.get(p.getOrDefault("phone", ""));
                if (u == null || !u.pwd.equalsIgnoreCase(p.getOrDefault("password", ""))) {
                    throw new Fail(40100, "账号或密码错误");
                }
                return new Reply(envelope(0, "登录成功", m("token", newToken(u), "isopen", u.isopen)));
            }
            case "pwdfind.ashx": {
                User u = users.get(need(p, "phone"));
                if (u == null) {
                    throw new Fail(40103, "该手机号尚未注册");
                }
                String pwd = need(p, "newpwd");
                checkCode(u.phone, "2", p.get("code"));
                u.pwd = pwd;
                return new Reply(envelope(0, "找回密码成功", m()));
            }
            case "pwdchange.ashx": {
                User u = auth(p);
                if (!u.pwd.equalsIgnoreCase(p.getOrDefault("oldpwd", ""))) {
                    throw new Fail(40100, "原密码错误");
                }
                u.pwd = need(p, "newpwd");
                return new Reply(envelope(0, "密码修改成功", m()));
            }
            case "baseinfo.ashx":
                return person(auth(p));
            case "updpersoninfo.ashx": {
                User u = auth(p);
                edit(u, p);
                return new Reply(envelope(0, "修改成功", person(u)));
            }
            case "upphoto.ashx": {
                User u = auth(p);
                if (body.length == 0) {
                    throw new Fail(40001, "图片为空");
                }
                String file = "photo/" + u.id + "-" + (files.size() + 1) + (type("", body).equals("image/png") ? ".png" : ".jpg");
                files.put(file, body);
                u.profile.put("photo", base + file);
                return new Reply(envelope(0, "头像上传成功", m("photo", base + file)));
            }
            case "bank.ashx":
                return m("data1", banks);
            case "push.ashx": {
                User u = auth(p);
                String open = p.get("isopen");
                if (open != null && !open.isEmpty()) {
                    u.isopen = String.valueOf(open.equalsIgnoreCase("true") || open.equals("1"));
                }
                return m("isopen", u.isopen);
            }
            case "updata.ashx": {
                int mine = num(p.get("versioncode"));
                return m("versioncode", versionCode, "versionname", versionName,
                        "url", apkFile.isEmpty() ? "" : base + apkFile,
                        "update", String.valueOf(versionCode > mine && !apkFile.isEmpty()));
            }
            case "userstep.ashx":
                return userstep(auth(p), p);
            case "todaystep.ashx":
                return board(1, auth(p), p);
            case "hisdonatestep.ashx":
                return board(2, auth(p), p);
            case "historystep.ashx":
                return history(auth(p));
            case "zan.ashx":
                return zan(auth(p), p);
            case "gydonatestep.ashx": {
                User u = auth(p);
                return m("token", u.token, "stepable", donatedToday(u), "leftmoney", yuan(leftCents),
                        "donatetext", donateText, "basicstep", basicStep, "basicprice", yuan(basicCents),
                        "photo", u.profile.getOrDefault("photo", ""));
            }
            case "okdonatestep.ashx":
                return donate(auth(p), p);
            case "mydonatestep.ashx":
                return mine(auth(p), p);
            case "comment.ashx": {
                User u = auth(p);
                comments.add(u.phone + ": " + need(p, "content"));
                return new Reply(envelope(0, "提交成功", m()));
            }
            default:
                return null;
        }
    }

    private User auth(Map<String, String> p) {
        Integer id = tokens.get(p.getOrDefault("token", ""));
        if (id == null) {
            throw new Fail(40005, "您尚未登录");
        }
        User u = byId.get(id);
        if (!u.token.equals(p.get("token"))) {
            throw new Fail(40107, "该账号已在异地登录");
        }
        return u;
    }

    private String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.id);
        return u.token;
    }

    private void checkCode(String phone, String type, String code) {
        Code c = codes.get(phone + "|" + type);
        if (c == null || c.until() < now() || !c.code().equals(code)) {
            throw new Fail(40102, "验证码错误或已过期");
        }
        codes.remove(phone + "|" + type);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(40001, "参数不完整：" + key);
        }
        return v.trim();
    }

    private static int num(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void edit(User u, Map<String, String> p) {
        if (p.containsKey("name")) {
            u.profile.put("username", p.get("name"));
        }
        for (String k : FIELDS) {
            if (p.containsKey(k)) {
                u.profile.put(k, p.get(k));
            }
        }
    }

    private Map<String, Object> person(User u) {
        String[] bank = bankNames(u);
        Map<String, Object> m = m("token", u.token, "photo", u.profile.getOrDefault("photo", ""),
                "provbankname", bank[0], "citybankname", bank[1], "branchbankname", bank[2]);
        for (String k : FIELDS) {
            m.put(k, u.profile.getOrDefault(k, ""));
        }
        return m;
    }

    /** Province, city and branch names of the user's bank ids, "" where an id is unknown. */
    private String[] bankNames(User u) {
        String[] names = {"", "", ""};
        for (JsonElement pe : banks) {
            JsonObject prov = pe.getAsJsonObject();
            if (!prov.get("id").getAsString().equals(u.profile.get("provbank"))) {
                continue;
            }
            names[0] = prov.get("provbank").getAsString();
            for (JsonElement ce : prov.getAsJsonArray("citylist")) {
                JsonObject city = ce.getAsJsonObject();
                if (!city.get("id").getAsString().equals(u.profile.get("citybank"))) {
                    continue;
                }
                names[1] = city.get("citybank").getAsString();
                for (JsonElement be : city.getAsJsonArray("branchlist")) {
                    if (be.getAsJsonObject().get("id").getAsString().equals(u.profile.get("branchbank"))) {
                        names[2] = be.getAsJsonObject().get("branchbank").getAsString();
                    }
                }
            }
        }
        return names;
    }

    private String bankname(User u) {
        String[] b = bankNames(u);
        return !b[2].isEmpty() ? b[2] : !b[1].isEmpty() ? b[1] : b[0];
    }

    // ---------------------------------------------------------------- steps and boards

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now()));
    }

    private Map<Integer, Integer> day(String day) {
        return steps.computeIfAbsent(day, k -> new LinkedHashMap<>());
    }

    private Object userstep(User u, Map<String, String> p) {
        boolean off;
        try {
            Date sent = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.getOrDefault("time", ""));
            off = Math.abs(sent.getTime() - now()) > TIME_SLACK;
        } catch (ParseException e) {
            off = true;
        }
        Map<Integer, Integer> day = day(today());
        day.merge(u.id, off ? 0 : num(p.get("step")), Math::max);
        List<Integer> order = order(day);
        Map<String, Object> data = m("step", day.get(u.id), "ranking", order.indexOf(u.id) + 1,
                "text", "今日已有" + order.size() + "人参与健步走，快去排行榜看看吧");
        return off ? new Reply(envelope(40308, "手机时间与服务器时间不一致，已按服务器记录的步数显示", data)) : data;
    }

    /** Board values: type 1 the day's steps, type 2 every user's steps donated up to that day. */
    private Map<Integer, Integer> values(int type, String date) {
        if (type == 1) {
            return steps.getOrDefault(date, Collections.emptyMap());
        }
        Map<Integer, Integer> v = new LinkedHashMap<>();
        for (User u : users.values()) {
            v.put(u.id, 0);
        }
        for (Donation d : donations) {
            if (d.day().compareTo(date) <= 0) {
                v.merge(d.uid(), d.steps(), Integer::sum);
            }
        }
        return v;
    }

    /** User ids of a board, most first; ties by registration. */
    private static List<Integer> order(Map<Integer, Integer> v) {
        List<Integer> ids = new ArrayList<>(v.keySet());
        ids.sort((a, b) -> v.get(a).equals(v.get(b)) ? a - b : v.get(b) - v.get(a));
        return ids;
    }

    private Map<String, Object> row(int type, String date, int sid, int value, int rank, User caller) {
        User u = byId.get(sid);
        Set<Integer> liked = likes.getOrDefault(type + "|" + date + "|" + sid, Collections.emptySet());
        return m("sid", sid, "ranking", rank, "username", u.profile.getOrDefault("username", ""), "bankname", bankname(u),
                "step", value, "dianzan", liked.size(), "heart", liked.contains(caller.id), "photo", u.profile.getOrDefault("photo", ""));
    }

    private Object board(int type, User u, Map<String, String> p) {
        String date = p.getOrDefault("rankdate", "");
        if (date.isEmpty() || date.equals("null")) {
            date = today();
        }
        Map<Integer, Integer> v = values(type, date);
        List<Integer> order = order(v);
        Map<String, Object> data = m("rankdate", date);
        int own = order.indexOf(u.id);
        if (own >= 0) {
            data.putAll(row(type, date, u.id, v.get(u.id), own + 1, u));
        }
        List<Object> list = new ArrayList<>();
        for (int i = num(p.get("page")) * PAGE; i < order.size() && list.size() < PAGE; i++) {
            list.add(row(type, date, order.get(i), v.get(order.get(i)), i + 1, u));
        }
        data.put("list", list);
        return data;
    }

    private Object history(User u) {
        int wins = 0, beaten = 0, best = 0, bestRank = 0;
        List<Object> list = new ArrayList<>();
        List<String> days = new ArrayList<>(steps.keySet());
        Collections.reverse(days);
        for (String day : days) {
            Map<Integer, Integer> v = steps.get(day);
            List<Integer> order = order(v);
            int rank = order.indexOf(u.id) + 1;
            if (rank == 0) {
                continue;
            }
            wins += rank == 1 ? 1 : 0;
            beaten += order.size() - rank;
            best = Math.max(best, v.get(u.id));
            bestRank = bestRank == 0 ? rank : Math.min(bestRank, rank);
            list.add(m("ranking", rank, "data", day, "step", v.get(u.id)));
        }
        return m("winnum", wins, "joinnum", list.size(), "winfriend", beaten, "beststep", best,
                "bestpm", bestRank, "list", list);
    }

    private Object zan(User u, Map<String, String> p) {
        int type = p.getOrDefault("type", "1").equals("2") ? 2 : 1;
        if (!today().equals(p.get("rankdate"))) {
            // the expired board's count, as the app parses this reply like a success
            Set<Integer> old = likes.getOrDefault(type + "|" + p.get("rankdate") + "|" + p.get("sid"), Set.of());
            return new Reply(envelope(40309, "该排行榜已过期，请刷新页面", m("dianzan", old.size())));
        }
        int sid = num(p.get("sid"));
        if (!values(type, today()).containsKey(sid)) {
            throw new Fail(40301, "该用户不在排行榜中");
        }
        if (sid == u.id) {
            throw new Fail(40303, "不能给自己点赞哦");
        }
        Set<Integer> liked = likes.computeIfAbsent(type + "|" + today() + "|" + sid, k -> new HashSet<>());
        if (!liked.add(u.id)) {
            throw new Fail(40304, "已经点过赞了");
        }
        return new Reply(envelope(0, "点赞成功", m("dianzan", liked.size())));
    }

    // ---------------------------------------------------------------- donations

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private int donatedToday(User u) {
        int sum = 0;
        String today = today();
        for (Donation d : donations) {
            sum += d.uid() == u.id && d.day().equals(today) ? d.steps() : 0;
        }
        return sum;
    }

    /** okdonatestep: "step" (the whole day's count: all of what is left) or "donatestep" (and "money"). */
    private Object donate(User u, Map<String, String> p) {
        Map<Integer, Integer> day = day(today());
        if (p.containsKey("step")) {
            day.merge(u.id, num(p.get("step")), Math::max);
        }
        int donated = donatedToday(u);
        int left = day.getOrDefault(u.id, 0) - donated;
        int want = p.containsKey("donatestep") ? num(p.get("donatestep")) : left;
        if (leftCents < basicCents) {
            throw new Fail(40310, "今日捐赠已结束，捐赠池已空");
        }
        if (want > left || want < basicStep) {
            throw new Fail(40311, "可捐步数不足" + basicStep + "步，请多走走再来");
        }
        long units = Math.min(want / basicStep, leftCents / basicCents);
        int given = (int) units * basicStep;
        long cents = units * basicCents;
        leftCents -= cents;
        Donation d = new Donation(donations.size() + 1, u.id, today(), given, cents);
        donations.add(d);
        return new Reply(envelope(0, "捐赠成功，您捐出" + given + "步，兑换" + yuan(cents) + "元",
                m("stepable", donated + given, "leftmoney", yuan(leftCents))));
    }

    private Object mine(User u, Map<String, String> p) {
        int before = p.containsKey("did") ? num(p.get("did")) : Integer.MAX_VALUE;
        int total = 0;
        long cents = 0;
        List<Object> list = new ArrayList<>();
        for (int i = donations.size() - 1; i >= 0; i--) {
            Donation d = donations.get(i);
            if (d.uid() != u.id) {
                continue;
            }
            total += d.steps();
            cents += d.cents();
            if (d.did() < before && list.size() < PAGE) {
                list.add(m("did", d.did(), "donatetext", donateText, "donatestep", d.steps(),
                        "money", yuan(d.cents()), "data", d.day(), "imggy", ""));
            }
        }
        return m("totalstep", total, "totalmoney", yuan(cents), "list", list);
    }

    // ---------------------------------------------------------------- bank tree

    /** bank.json, on the class path beside this class (the build copies it from stubs/). */
    private static JsonArray loadBanks() {
        try (InputStream in = UnionServer.class.getResourceAsStream("bank.json")) {
            if (in == null) {
                throw new IllegalStateException("bank.json not found");
            }
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("bank.json: " + e, e);
        }
    }
}
