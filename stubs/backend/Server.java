// Stand-in for the app's own server (the endpoints of Retrofit/Api.java and the profile-picture upload): a small
// HTTP server on 127.0.0.1 keeping users, hosts, plans, balances and records in memory, seeded from seed.json.
// It also stands in for the Coda billing server of the Easypaisa / JazzCash checkout (the app's CODA_URL setting):
// the payment init and the payment page, which never takes a payment, so every Coda transaction stays unpaid.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Keeps every account, host, plan, balance and record in memory, so all of it is lost on stop and
 * rebuilt from seed.json on start. Each request is matched by its exact path, with one trailing
 * slash dropped, against the route table. Each route handler runs while holding the server's lock,
 * which the test methods also take, so a test sees each request either before or after it runs. A
 * handler's answer goes out as JSON with status 200, even when the answer itself reports an error.
 * Paths given to failPath answer 500 instead, and a RuntimeException thrown in any handler becomes
 * a 400. Only /media/ and the Coda payment page skip the route table.
 */
public final class Server {

    /** Path of the multipart profile-picture upload (the app's Constants.base_url_profile_picture_update). */
    public static final String UPLOAD_PATH = "/yofun/mine/upload_profile_image/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PROFILE = {"name", "dob", "gender", "city", "state", "country", "purpose", "phone",
            "email", "facebook", "registration_mode", "firebase_token", "profile_image", "device_id", "app_name",
            "app_version", "timeZone"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // state (guarded by this)
    private final Map<String, JsonObject> hosts = new LinkedHashMap<>();
    private final List<JsonObject> cities = new ArrayList<>();
    private final List<JsonObject> vipPlans = new ArrayList<>();
    private final List<JsonObject> diamondPlans = new ArrayList<>();
    private final List<JsonObject> paymentModes = new ArrayList<>();
    private final List<String> hiReplies = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> failing = new LinkedHashSet<>();
    private int nextUsername = 1000001;

    private static final class User {
        String username, token, password;
        final Map<String, String> profile = new LinkedHashMap<>();
        final Set<String> linked = new LinkedHashSet<>();
        int vipDays, diamonds;
    }

    private Server(int port) throws IOException {
        seed();
        route();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- Java API for tests: put a user behind the VIP/diamond checks, read what was recorded

    /** Registers a user (registration mode "phone") and returns the new username. */
    public synchronized String addUser(String name, String country) {
        User u = newUser();
        u.profile.put("name", name);
        u.profile.put("country", country);
        u.profile.put("registration_mode", "phone");
        u.linked.add("phone");
        return u.username;
    }

    /** Registers a visitor (registration mode "visitor") with a password and returns the new username. */
    public synchronized String addVisitor(String name, String country, String password) {
        User u = user(addUser(name, country));
        u.profile.put("registration_mode", "visitor");
        u.linked.clear();
        u.linked.add("visitor");
        u.password = password;
        return u.username;
    }

    /** A field of the user's profile as the server keeps it (name, dob, profile_image, firebase_token, ...). */
    public synchronized String profile(String username, String key) {
        return user(username).profile.getOrDefault(key, "");
    }

    public synchronized String token(String username) {
        return user(username).token;
    }

    public synchronized void setVipDays(String username, int days) {
        user(username).vipDays = days;
    }

    public synchronized void setDiamonds(String username, int n) {
        user(username).diamonds = n;
    }

    /** Takes a host off the server's lists. */
    public synchronized void removeHost(String username) {
        hosts.remove(username);
    }

    /** A user's birth date ("yyyy-MM-dd"), as the user's profile shows it to others. */
    public synchronized void setDob(String username, String dob) {
        user(username).profile.put("dob", dob);
    }

    public synchronized int vipDays(String username) {
        return user(username).vipDays;
    }

    public synchronized int diamonds(String username) {
        return user(username).diamonds;
    }

    /** Records of one kind: report, schedule, paytm_token, transaction, diamond_txn, hi_reply, ai_chat. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : records.getOrDefault(kind, Collections.emptyList())) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    /** From now on the endpoint at this path ("/yofun/...", as Api.java names it) answers 500, as a failing server does. */
    public synchronized void failPath(String path) {
        failing.add(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    private User user(String username) {
        User u = users.get(username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        return u;
    }

    // ---- seed

    private void seed() throws IOException {
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement h : seed.getAsJsonArray("hosts")) hosts.put(str(h.getAsJsonObject(), "username"), h.getAsJsonObject());
            for (JsonElement c : seed.getAsJsonArray("cities")) cities.add(c.getAsJsonObject());
            for (JsonElement p : seed.getAsJsonArray("vip_plans")) vipPlans.add(p.getAsJsonObject());
            for (JsonElement p : seed.getAsJsonArray("diamond_plans")) diamondPlans.add(p.getAsJsonObject());
            for (JsonElement p : seed.getAsJsonArray("payment_modes")) paymentModes.add(p.getAsJsonObject());
            for (JsonElement r : seed.getAsJsonArray("hi_replies")) hiReplies.add(r.getAsString());
        }
    }

    // ---- HTTP plumbing

    private static final class Req {
        final HttpExchange ex;
        final String base;
        final byte[] body;
        final Map<String, List<String>> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    form.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(m.group(1));
            }
        }

        String f(String key) {
            List<String> v = form.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        /** The JSON body; a body sent as a JSON string holding JSON text is read through. */
        JsonElement json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = JsonParser.parseString(e.getAsString());
            return e.isJsonNull() ? new JsonObject() : e;
        }

        private void multipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int headEnd = indexOf(body, blank, start);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
                if (next < 0) return;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.toLowerCase().contains("filename=")) files.put(name.group(1), data);
                    else form.computeIfAbsent(name.group(1), x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path);
                return;
            }
            if (path.equals("/airtime/begin")) {
                codaPage(ex);
                return;
            }
            String key = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            Function<Req, Object> route = routes.get(key);
            if (route == null) {
                send(ex, 404, "application/json", GSON.toJson(fail("no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(ex, readAll(ex.getRequestBody()));
            Object answer;
            synchronized (this) {
                if (failing.contains(key)) {
                    send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer = route.apply(req);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", GSON.toJson(fail("bad request: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- media: /media/host/<username>/(profile|photoN|videoN).png, /media/host/<username>/videoN.mp4, uploads

    private void media(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = uploads.get(path);
        }
        Matcher m = Pattern.compile("/media/host/(\\d+)/(profile|photo\\d+|video\\d+)\\.(png|mp4)").matcher(path);
        if (bytes != null) {
            type = "image/jpeg";
        } else if (m.matches() && hostKnown(m.group(1))) {
            type = m.group(3).equals("png") ? "image/png" : "video/mp4";
            bytes = m.group(3).equals("png") ? png(path.hashCode()) : mp4();
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, bytes);
    }

    private synchronized boolean hostKnown(String username) {
        return hosts.containsKey(username);
    }

    private static final int[] COLOURS = {0xe57373, 0xf06292, 0xba68c8, 0x7986cb, 0x4fc3f7, 0x4db6ac, 0xaed581, 0xffb74d};

    /** A 64x64 PNG of one colour picked from the seed value. */
    private static byte[] png(int seed) {
        int rgb = COLOURS[Math.floorMod(seed, COLOURS.length)];
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (1 + size * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length];
        int n = deflater.deflate(buf);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A placeholder video: only the MP4 file-type box. */
    private static byte[] mp4() {
        return ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.ISO_8859_1)).putInt(512)
                .put("isommp41".getBytes(StandardCharsets.ISO_8859_1)).array();
    }

    // ---- helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return obj("error", true, "message", message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static String url(Req r, String path) {
        return path.startsWith("/") ? r.base + path : path;
    }

    private static boolean isAi(String username) {
        try {
            int id = Integer.parseInt(username);
            return id >= 40000 && id <= 49999;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss.SSSSSS+0530" in the given zone, the fraction in microseconds (the form the app's date parsers take). */
    private static String time(long millis, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'Z");
        f.setTimeZone(TimeZone.getTimeZone(zone.isEmpty() ? "UTC" : zone));
        return f.format(new Date(millis));
    }

    private void record(String kind, Map<String, String> values) {
        values.put("time", String.valueOf(System.currentTimeMillis()));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(values);
    }

    private User newUser() {
        User u = new User();
        u.username = String.valueOf(nextUsername++);
        u.token = newToken();
        users.put(u.username, u);
        return u;
    }

    private Map<String, Object> userJson(Req r, User u) {
        Map<String, Object> m = obj("username", u.username);
        for (String k : PROFILE) m.put(k, k.equals("profile_image") ? url(r, u.profile.getOrDefault(k, "")) : u.profile.getOrDefault(k, ""));
        return m;
    }

    private Map<String, Object> hostJson(Req r, JsonObject h) {
        String id = str(h, "username");
        return obj("username", id, "name", str(h, "name"), "dob", str(h, "dob"), "gender", str(h, "gender"),
                "city", str(h, "city"), "state", str(h, "state"), "country", str(h, "country"),
                "profile_image", url(r, "/media/host/" + id + "/profile.png"), "firebase_token", str(h, "firebase_token"));
    }

    /** Hosts with those of the given country first. */
    private List<JsonObject> hostsFor(String country) {
        List<JsonObject> list = new ArrayList<>(hosts.values());
        list.sort((a, b) -> Boolean.compare(!str(a, "country").equalsIgnoreCase(country), !str(b, "country").equalsIgnoreCase(country)));
        return list;
    }

    private boolean authorized(Req r, User u) {
        return u.token != null && ("Token " + u.token).equals(r.ex.getRequestHeaders().getFirst("Authorization"));
    }

    private User findByLogin(String mode, String phone, String email, String facebook) {
        String field = mode.equalsIgnoreCase("phone") ? "phone" : mode.equalsIgnoreCase("email") ? "email"
                : mode.equalsIgnoreCase("facebook") ? "facebook" : null;
        String value = "phone".equals(field) ? phone : "email".equals(field) ? email : "facebook".equals(field) ? facebook : "";
        if (value.isEmpty()) return null;
        for (User u : users.values()) if (value.equalsIgnoreCase(u.profile.getOrDefault(field, ""))) return u;
        return null;
    }

    private JsonObject plan(String id) {
        List<JsonObject> all = new ArrayList<>(vipPlans);
        all.addAll(diamondPlans);
        for (JsonObject p : all) if (!id.isEmpty() && (id.equals(str(p, "service_id")) || id.equals(str(p, "product_id")))) return p;
        return null;
    }

    // ---- endpoints

    private void route() {
        routes.put("/auth/yofunAuthVisitor/registration", r -> register(r, true));
        routes.put("/auth/yofunAuth/registration", r -> register(r, false));
        routes.put("/auth/yofunAuthVisitor/login", this::doLogin);
        routes.put("/auth/yofunAuth/login", this::fetchLogin);
        routes.put("/auth/yofunAuth/logout", this::logout);
        routes.put("/auth/yomeAuth/delete_yofun_user", this::deleteAccount);
        routes.put("/auth/yomeAuth/changePassword", this::changePassword);
        routes.put("/yofun/mine/changeProfile", this::changeDetails);
        routes.put(UPLOAD_PATH.substring(0, UPLOAD_PATH.length() - 1), this::uploadProfileImage);
        routes.put("/yofun/linkedAccount/fetchLinkedAccount", r -> linkedAccounts(r, false));
        routes.put("/yofun/linkedAccount/postLinkedAccount", r -> linkedAccounts(r, true));
        routes.put("/yofun/home/viewHost", this::hostList);
        routes.put("/yofun/home/viewHostDetails", this::hostDetails);
        routes.put("/yofun/home/aiFixChat", this::aiChat);
        routes.put("/yofun/bot/replyOfHiYofun", this::hiReply);
        routes.put("/auth/yofunAuth/getAddressLatLong", this::location);
        routes.put("/yofun/home/reportHost", this::reportHost);
        routes.put("/yofun/chat/messageUserList", this::messageUserList);
        routes.put("/yofun/live/videoShow", this::videoShow);
        routes.put("/yofun/plan_type/fetchDiamonds", this::fetchDiamonds);
        routes.put("/yofun/plan_type/vipDays", this::fetchVipDays);
        routes.put("/dashboard/recharge_plan/vip", r -> plans(r, vipPlans, "vip_plan"));
        routes.put("/dashboard/recharge_plan/diamond", r -> plans(r, diamondPlans, "diamond_plan"));
        routes.put("/yofun/payment/payment_mode", this::paymentModes);
        routes.put("/yofun/payment/paymentSched", this::paymentSchedule);
        routes.put("/yofun/payment/save_txn", this::saveTransaction);
        routes.put("/yofun/payment/paytm", this::paytmToken);
        routes.put("/yofun/payment/cashfree", this::cashfreeToken);
        routes.put("/airtime/api/restful/v1.0/Payment/init.json", this::codaInit);
        routes.put("/yofun/payment/userPaymentHistory", this::paymentHistory);
        routes.put("/yocool/diamond/diamondDetailsCount", this::userPoints);
        routes.put("/yome/point/pointDiamondTxn", this::diamondTransaction);
        routes.put("/auth/agoraToken", this::agoraToken);
    }

    // accounts

    private Object register(Req r, boolean visitor) {
        String mode = r.f("registration_mode");
        if (r.f("name").isEmpty() || mode.isEmpty()) return fail("name and registration_mode are required");
        if (visitor && r.f("password").isEmpty()) return fail("password is required");
        if (!visitor && findByLogin(mode, r.f("phone"), r.f("email"), r.f("facebook")) != null) {
            return fail("this " + mode + " account is already registered");
        }
        User u = newUser();
        for (String k : PROFILE) u.profile.put(k, r.f(k));
        u.password = visitor ? r.f("password") : null;
        u.linked.add(mode);
        return obj("error", false, "message", "registration successful", "token", u.token, "yofunUser", userJson(r, u));
    }

    private Object login(Req r, User u) {
        if (!r.f("firebase_token").isEmpty()) u.profile.put("firebase_token", r.f("firebase_token"));
        if (u.token == null) u.token = newToken();
        return obj("error", false, "message", "login successful", "is_registered", true, "token", u.token, "yofunUser", userJson(r, u));
    }

    private Object doLogin(Req r) {
        User u = users.get(r.f("username"));
        if (u == null || u.password == null || !u.password.equals(r.f("password"))) return fail("wrong username or password");
        return login(r, u);
    }

    private Object fetchLogin(Req r) {
        User u = findByLogin(r.f("login_mode"), r.f("phone"), r.f("email"), r.f("facebook"));
        if (u == null) return obj("error", true, "message", "user not registered", "is_registered", false);
        return login(r, u);
    }

    private Object logout(Req r) {
        User u = users.get(r.f("username"));
        if (u == null || !authorized(r, u)) return obj("error", true, "message", "invalid token", "login_status", 1);
        u.token = null;
        u.profile.put("firebase_token", "");
        return obj("error", false, "message", "logged out", "login_status", 0);
    }

    private Object deleteAccount(Req r) {
        User u = users.get(r.f("username"));
        if (u == null || !authorized(r, u)) return obj("error", true, "message", "invalid token", "login_status", 1);
        users.remove(u.username);
        return obj("error", false, "message", "account deleted", "login_status", 0);
    }

    private Object changePassword(Req r) {
        User u = users.get(r.f("username"));
        if (u == null || !authorized(r, u)) return fail("invalid token");
        if (u.password == null || !u.password.equals(r.f("old_password"))) return fail("old password is wrong");
        if (r.f("new_password").isEmpty()) return fail("new password is required");
        u.password = r.f("new_password");
        u.token = null;
        return obj("error", false, "message", "password changed, please log in again");
    }

    private Object changeDetails(Req r) {
        User u = users.get(r.f("username"));
        if (u == null) return fail("user not found");
        if (r.f("name").isEmpty()) return fail("name is required");
        u.profile.put("name", r.f("name"));
        if (!r.f("dob").isEmpty()) u.profile.put("dob", r.f("dob"));
        return obj("error", false, "message", "profile updated", "res", "Profile updated successfully");
    }

    private Object uploadProfileImage(Req r) {
        User u = users.get(r.f("username"));
        byte[] image = r.files.get("image");
        if (u == null) return obj("error", true, "message", "user not found", "url", "");
        if (image == null || image.length == 0) return obj("error", true, "message", "no image", "url", "");
        String path = "/media/upload/" + u.username + "-" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, image);
        u.profile.put("profile_image", path);
        return obj("error", false, "message", "profile image updated", "url", url(r, path));
    }

    private Object linkedAccounts(Req r, boolean post) {
        User u = users.get(r.f("username"));
        if (u == null) return fail("user not found");
        if (post) {
            if (r.f("linked_source").isEmpty()) return fail("linked_source is required");
            u.linked.add(r.f("linked_source"));
        }
        List<Object> list = new ArrayList<>(u.linked);
        return obj("error", false, "message", list.size() + " linked accounts", "account_list", list);
    }

    // home and profiles

    private Object hostList(Req r) {
        String country = r.f("country");
        boolean global = r.f("is_global").equalsIgnoreCase("true") || country.isEmpty() || country.equalsIgnoreCase("global");
        List<Object> real = new ArrayList<>();
        List<Object> ai = new ArrayList<>();
        for (JsonObject h : hostsFor(country)) {
            if (isAi(str(h, "username"))) ai.add(hostJson(r, h));
            else if (global || str(h, "country").equalsIgnoreCase(country)) real.add(hostJson(r, h));
        }
        return obj("error", false, "host_list", real, "ai_host_list", ai, "message", real.size() + " hosts and " + ai.size() + " AI hosts");
    }

    private Object hostDetails(Req r) {
        String id = r.f("username");
        JsonObject h = hosts.get(id);
        User u = users.get(id);
        if (h == null && u == null) return fail("host not found");
        Map<String, Object> d;
        List<Object> photos = new ArrayList<>();
        List<Object> videos = new ArrayList<>();
        if (h != null) {
            d = hostJson(r, h);
            for (int i = 1; i <= num(h, "photos"); i++) photos.add(obj("image", url(r, "/media/host/" + id + "/photo" + i + ".png"), "is_varified", "1"));
            for (int i = 1; i <= num(h, "videos"); i++) {
                String v = "/media/host/" + id + "/video" + i;
                videos.add(obj("video", url(r, v + ".mp4"), "is_varified", "1", "videoThumbnail", url(r, v + ".png")));
            }
        } else {
            d = obj("username", id);
            for (String k : new String[]{"name", "dob", "gender", "city", "state", "country", "firebase_token"}) d.put(k, u.profile.getOrDefault(k, ""));
            d.put("profile_image", url(r, u.profile.getOrDefault("profile_image", "")));
        }
        d.put("photos", photos);
        d.put("videos", videos);
        return obj("error", false, "host_details", d, "message", "host details");
    }

    private Object aiChat(Req r) {
        String target = r.f("target_id");
        if (!users.containsKey(target)) return fail("user not found");
        String country = r.f("country");
        List<String> chosen = new ArrayList<>();
        for (JsonObject h : hosts.values()) {
            if (isAi(str(h, "username")) && str(h, "country").equalsIgnoreCase(country)) chosen.add(str(h, "username"));
        }
        for (JsonObject h : hosts.values()) {
            if (isAi(str(h, "username")) && chosen.size() < 2 && !chosen.contains(str(h, "username"))) chosen.add(str(h, "username"));
        }
        int added = 0;
        for (String id : chosen) {
            boolean known = false;
            for (Map<String, String> m : records.getOrDefault("ai_chat", Collections.emptyList())) {
                known |= target.equals(m.get("target_id")) && id.equals(m.get("host_id"));
            }
            if (known) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("target_id", target);
            m.put("host_id", id);
            m.put("timeZone", r.f("timeZone"));
            m.put("state", r.f("state"));
            m.put("country", country);
            record("ai_chat", m);
            added++;
        }
        return obj("error", false, "message", "AI chat started with " + added + " hosts");
    }

    private Object hiReply(Req r) {
        JsonObject b = r.json().getAsJsonObject();
        String sender = str(b, "sender_id");
        String target = str(b, "target_id");
        JsonObject h = hosts.get(sender);
        if (h == null || !isAi(sender)) return fail("not an AI host");
        User u = users.get(target);
        String text = hiReplies.get(Math.floorMod(num(b, "count"), hiReplies.size()))
                .replace("{target}", u == null ? "" : u.profile.getOrDefault("name", ""))
                .replace("{name}", str(h, "name")).replace("{city}", str(h, "city"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("sender_id", sender);
        m.put("target_id", target);
        m.put("count", str(b, "count"));
        m.put("message", text);
        record("hi_reply", m);
        return obj("error", false, "message", text);
    }

    private Object location(Req r) {
        double lat = Double.parseDouble(r.f("latitude"));
        double lng = Double.parseDouble(r.f("longitude"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : cities) {
            double dLat = Math.toRadians(c.get("latitude").getAsDouble() - lat);
            double dLng = Math.toRadians(c.get("longitude").getAsDouble() - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(c.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = c;
            }
        }
        return obj("address", obj("city", str(best, "city"), "state_district", str(best, "state_district"),
                "state", str(best, "state"), "country", str(best, "country")));
    }

    private Object reportHost(Req r) {
        String host = r.f("host_id");
        if (!hosts.containsKey(host) && !users.containsKey(host)) return fail("host not found");
        List<String> reasons = r.form.getOrDefault("report", Collections.emptyList());
        if (reasons.isEmpty() && r.f("other").isEmpty()) return fail("choose a reason");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", r.f("user_id"));
        m.put("host_id", host);
        m.put("report", String.join(", ", reasons));
        m.put("other", r.f("other"));
        m.put("report_time", r.f("report_time"));
        record("report", m);
        return obj("error", false, "message", "report submitted");
    }

    private Object messageUserList(Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : r.json().getAsJsonArray()) {
            String id = e.getAsString();
            if (hosts.containsKey(id)) {
                list.add(obj("username", id, "name", str(hosts.get(id), "name"), "profile_image", url(r, "/media/host/" + id + "/profile.png")));
            } else if (users.containsKey(id)) {
                User u = users.get(id);
                list.add(obj("username", id, "name", u.profile.getOrDefault("name", ""), "profile_image", url(r, u.profile.getOrDefault("profile_image", ""))));
            }
        }
        return obj("error", false, "message", list.size() + " users", "messageUserList", list);
    }

    private Object videoShow(Req r) {
        JsonElement body = r.body.length == 0 ? new JsonObject() : r.json();
        String country = body.isJsonObject() ? str(body.getAsJsonObject(), "country") : "";
        List<Object> list = new ArrayList<>();
        for (JsonObject h : hostsFor(country)) {
            for (int i = 1; i <= num(h, "videos"); i++) {
                Map<String, Object> v = hostJson(r, h);
                String path = "/media/host/" + str(h, "username") + "/video" + i;
                v.put("video", url(r, path + ".mp4"));
                v.put("videoThumbnail", url(r, path + ".png"));
                list.add(v);
            }
        }
        if (list.isEmpty()) return obj("error", true, "videoShow", list, "message", "no videos");
        return obj("error", false, "videoShow", list, "message", list.size() + " videos");
    }

    // diamonds, VIP and payments

    private Object fetchDiamonds(Req r) {
        User u = users.get(r.f("username"));
        if (u == null) return fail("user not found");
        return obj("error", false, "message", "diamonds", "diamonds", u.diamonds);
    }

    private Object fetchVipDays(Req r) {
        User u = users.get(r.f("username"));
        if (u == null) return fail("user not found");
        return obj("error", false, "message", "vip days", "vip_days", String.valueOf(u.vipDays));
    }

    private Object plans(Req r, List<JsonObject> plans, String key) {
        JsonElement body = r.body.length == 0 ? new JsonObject() : r.json();
        JsonObject q = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String app = str(q, "app_name");
        String country = str(q, "country");
        JsonArray list = new JsonArray();
        for (JsonObject p : plans) {
            boolean appMatches = app.isEmpty() || app.equalsIgnoreCase(str(p, "app"));
            boolean countryMatches = country.isEmpty() || country.equalsIgnoreCase(str(p, "country")) || str(p, "country").equals("global");
            if (appMatches && countryMatches) list.add(p.deepCopy());
        }
        if (list.size() == 0) return obj("error", true, "message", "no plans for " + app, key, list);
        return obj("error", false, "message", list.size() + " plans", key, list);
    }

    private Object paymentModes(Req r) {
        List<Object> local = new ArrayList<>();
        List<Object> global = new ArrayList<>();
        for (JsonObject m : paymentModes) {
            if (!str(m, "app").equalsIgnoreCase(r.f("app_name"))) continue;
            Object mode = obj("payment_method", str(m, "payment_method"), "status", str(m, "status"));
            if (str(m, "country").equalsIgnoreCase(r.f("country"))) local.add(mode);
            else if (str(m, "country").equals("global")) global.add(mode);
        }
        List<Object> modes = local.isEmpty() ? global : local;
        if (modes.isEmpty()) return obj("error", true, "payment_mode", modes, "message", "no payment modes");
        return obj("error", false, "payment_mode", modes, "message", modes.size() + " payment modes");
    }

    private Object paymentSchedule(Req r) {
        if (!users.containsKey(r.f("username"))) return fail("user not found");
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"username", "service_id", "timeZone", "order_id", "order_amount", "payment_mode", "plan_type",
                "vip_days", "diamonds", "plan_name", "app_name", "country", "price_usd", "gateway"}) m.put(k, r.f(k));
        record("schedule", m);
        return obj("error", false, "message", "payment scheduled");
    }

    private Object saveTransaction(Req r) {
        User u = users.get(r.f("username"));
        if (u == null) return fail("user not found");
        JsonObject plan = plan(r.f("service_id"));
        String status = r.f("txn_status");
        boolean success = status.equalsIgnoreCase("SUCCESS") || status.equalsIgnoreCase("TXN_SUCCESS");
        if (success && plan == null) return fail("unknown plan " + r.f("service_id"));
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"username", "txn_status", "service_id", "timeZone", "txn_id", "order_id", "payment_mode",
                "order_amount", "contact_number", "app_name", "country", "price_usd"}) m.put(k, r.f(k));
        m.put("plan_name", plan != null ? str(plan, "plan_name") : r.f("plan_name"));
        m.put("plan_type", plan != null ? str(plan, "plan_type") : r.f("plan_type"));
        record("transaction", m);
        if (!success) return obj("error", false, "message", "transaction saved");
        u.vipDays += num(plan, "vip_days");
        u.diamonds += num(plan, "diamonds");
        return obj("error", false, "message", "transaction saved, " + str(plan, "plan_name") + " credited");
    }

    private Object paytmToken(Req r) {
        if (r.f("order_id").isEmpty() || r.f("customer_id").isEmpty() || r.f("rs").isEmpty()) {
            return obj("body", obj("resultInfo", obj("resultStatus", "F", "resultMsg", "order_id, customer_id and rs are required")));
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : new String[]{"order_id", "customer_id", "rs"}) m.put(k, r.f(k));
        record("paytm_token", m);
        return obj("body", obj("resultInfo", obj("resultStatus", "S", "resultMsg", "Success"),
                "txnToken", sha256("paytm|" + r.f("order_id") + "|" + r.f("customer_id") + "|" + r.f("rs"))));
    }

    private Object cashfreeToken(Req r) {
        if (r.f("orderId").isEmpty() || r.f("orderAmount").isEmpty()) return obj("status", "ERROR", "message", "orderId and orderAmount are required");
        return obj("status", "OK", "message", "Token generated",
                "cftoken", sha256("cashfree|" + r.f("orderId") + "|" + r.f("orderAmount") + "|" + r.f("orderCurrency")));
    }

    /** Coda's payment init: each order gets a transaction id of its own, to be paid on the payment page. */
    private Object codaInit(Req r) {
        // Unlike Coda's init, which rejects a request that does not carry the merchant's valid API
        // key, this init checks only that an orderId is present and ignores every other field of
        // initRequest. The transaction id is drawn at random from 1000000000000 up to
        // 9999999999999 and is recorded under coda_init, so that codaPage can tell it is known.
        JsonObject init = r.json().getAsJsonObject().getAsJsonObject("initRequest");
        if (init == null || str(init, "orderId").isEmpty()) return obj("initResult", obj("resultCode", 1, "resultDesc", "orderId is required"));
        String txnId = String.valueOf(1_000_000_000_000L + (random.nextLong() & Long.MAX_VALUE) % 9_000_000_000_000L);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("orderId", str(init, "orderId"));
        m.put("txnId", txnId);
        record("coda_init", m);
        return obj("initResult", obj("resultCode", 0, "txnId", txnId));
    }

    /** Coda's payment page for a transaction: it says the transaction is unpaid, and takes no payment. */
    private void codaPage(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("(?:^|&)txn_id=(\\d+)").matcher(String.valueOf(ex.getRequestURI().getQuery()));
        boolean known;
        synchronized (this) {
            known = m.find() && records.getOrDefault("coda_init", Collections.emptyList()).stream().anyMatch(t -> t.get("txnId").equals(m.group(1)));
        }
        if (!known) {
            send(ex, 404, "text/plain", "no such transaction".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Transaction " + m.group(1)
                + ": unpaid. This checkout takes no payments.</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private Object paymentHistory(Req r) {
        String username = r.f("username");
        if (!users.containsKey(username)) return fail("user not found");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : records.getOrDefault("transaction", Collections.emptyList())) {
            if (!username.equals(m.get("username"))) continue;
            list.add(obj("txn_date_time", time(Long.parseLong(m.get("time")), m.get("timeZone")), "plan_name", m.get("plan_name"),
                    "plan_type", m.get("plan_type"), "txn_status", m.get("txn_status"), "order_id", m.get("order_id"),
                    "order_amount", m.get("order_amount"), "payment_mode", m.get("payment_mode")));
        }
        return obj("error", false, "message", list.size() + " payments", "userPaymentHistoryList", list);
    }

    private Object userPoints(Req r) {
        String username = r.f("username");
        List<Object> list = new ArrayList<>();
        for (Map<String, String> m : records.getOrDefault("diamond_txn", Collections.emptyList())) {
            if (!username.equals(m.get("user_id")) && !username.equals(m.get("host_id"))) continue;
            list.add(0, obj("host_id", m.get("host_id"), "user_id", m.get("user_id"), "date_time", time(Long.parseLong(m.get("time")), r.f("timeZone")),
                    "type", m.get("type"), "volume", m.get("volume"), "diamond", m.get("diamond"), "point", m.get("point")));
        }
        if (list.isEmpty()) return fail("no points available");
        return obj("error", false, "message", list.size() + " transactions", "points", points.getOrDefault(username, 0), "pointDetails", list);
    }

    private Object diamondTransaction(Req r) {
        JsonObject b = r.json().getAsJsonObject();
        User u = users.get(str(b, "user_id"));
        if (u == null) return fail("user not found");
        int diamond = num(b, "diamond");
        int point = num(b, "point");
        if (diamond < 0 || point < 0) return fail("negative amount");
        if (u.diamonds < diamond) return fail("not enough diamonds");
        u.diamonds -= diamond;
        points.merge(str(b, "host_id"), point, Integer::sum);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", u.username);
        m.put("host_id", str(b, "host_id"));
        m.put("type", str(b, "type"));
        m.put("volume", str(b, "volumn"));
        m.put("diamond", String.valueOf(diamond));
        m.put("point", String.valueOf(point));
        for (String k : new String[]{"yofun_name", "timeZone", "isReceiveCall", "from_id", "to_id", "call_progress", "call_cut_by"}) {
            m.put(k, str(b, k));
        }
        record("diamond_txn", m);
        return obj("error", false, "message", "transaction successful");
    }

    private Object agoraToken(Req r) {
        String channel = r.f("channelName");
        String uid = r.f("uid");
        if (channel.isEmpty() || uid.isEmpty()) return obj("error", true, "tokenUid", "", "message", "channelName and uid are required");
        // Unlike a real Agora token, which is built from the project's app ID and signed with its
        // app certificate, this value is the prefix followed by the SHA-256 hex digest of the
        // request fields. Agora's service would therefore not accept it. The same channel, uid,
        // role and expiry always give the same value.
        String token = "006" + sha256(channel + "|" + uid + "|" + r.f("role") + "|" + r.f("expireTimeInSeconds"));
        return obj("error", false, "tokenUid", token, "message", "token generated");
    }
}
