// STAND-IN for the app's server (tests and the start command only): see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixmevel.asicsstudio.managers.AppEnvironment;
import com.ixmevel.asicsstudio.model.Exercise;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's server, which can't be had here (tests and the start command only).
 * A small HTTP server (JDK com.sun.net.httpserver + Gson) on 127.0.0.1 that serves the endpoints the app's Retrofit
 * services declare: POST token, GET instructor, class, recommendedForYou, collections, POST user/sync, workout/sync,
 * ratings/sync, payments (always INACTIVE) and promotion/apply. Its catalogue comes from stubserver/data.json; the
 * accounts, goals, workouts and ratings it is sent live in memory. It also serves the ID service's web login and
 * sign-up pages (/login, /lander, see {@link LoginPages}) and the exercises' videos (/videos/NAME.mov, placeholders).
 * Every call but token, those pages and the videos needs the bearer token it issued, else 401.
 *
 * <pre>StubServer server = StubServer.start(); server.baseUrl(); ... server.stop();</pre>
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().create();
    /** An answer of the subscription stand-in: the app's product key, as the app sends it in "products". */
    private static final String PRODUCT_KEY = AppEnvironment.ASICSSTUDIO.getValue();

    /** One signed-up user and what the app has synced for it. */
    static final class Account {
        final String email;
        final String password;
        List<Integer> goals = new ArrayList<>();
        double goalsUpdated;
        final Map<String, Map<String, Object>> workouts = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> ratings = new LinkedHashMap<>();

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject data;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final LoginPages login = new LoginPages(this);

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the class path");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 on a free port. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** e.g. http://127.0.0.1:41234 (no trailing slash): the API root and the login pages' host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Every request received so far, as "METHOD /path?query", oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Signs a new user up through the sign-up page and the token exchange, as the app does, sending the given goal
     * indices with the token request; returns the bearer token.
     */
    public String signUp(String email, int... goals) throws IOException {
        return LoginPages.signUp(baseUrl(), email, goals);
    }

    /** A stored workout ("workout") or rating ("ratings") by uuid, as the server holds it, or null. */
    public synchronized Map<String, Object> item(String kind, String uuid) {
        for (Account account : accounts.values()) {
            Map<String, Object> found = records(account, kind).get(uuid);
            if (found != null) return new LinkedHashMap<>(found);
        }
        return null;
    }

    /** Runs the stand-in alone: java stubserver.StubServer [port]; prints its base URL. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                requests.add(method + " " + path + (query != null ? "?" + query : ""));
                Map<String, List<String>> params = parseForm(query);
                if (path.equals("/login") || path.equals("/lander")) {
                    login.page(exchange, method, path, params, new String(body, StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/videos/") && method.equals("GET")) {
                    video(exchange, path.substring("/videos/".length()));
                    return;
                }
                if (path.equals("/token") && method.equals("POST")) {
                    login.token(exchange, params, new String(body, StandardCharsets.UTF_8));
                    return;
                }
                Account account = bearer(exchange);
                if (account == null) {
                    sendJson(exchange, 401, Collections.singletonMap("error", "unauthorized"));
                    return;
                }
                Object answer = route(method, path, params, account, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    sendJson(exchange, 404, Collections.singletonMap("error", "not found"));
                } else {
                    sendJson(exchange, 200, answer);
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, Collections.singletonMap("error", String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private Object route(String method, String path, Map<String, List<String>> params, Account account, String body) {
        boolean get = method.equals("GET");
        switch (path) {
            case "/instructor":
                return get ? updatedSince(data.getAsJsonArray("instructors"), "updatedAtEpoch", since(params)) : null;
            case "/class":
                return get ? classes(params) : null;
            case "/recommendedForYou":
                return get ? recommended(account) : null;
            case "/collections":
                return get ? collections(since(params)) : null;
            case "/user/sync":
                return get ? null : userSync(account, GSON.fromJson(body, Map.class));
            case "/workout/sync":
            case "/ratings/sync":
                return get ? null : itemSync(account, path.substring(1, path.indexOf("/sync")), GSON.fromJson(body, Map.class));
            case "/payments":
                return get ? null : payments(GSON.fromJson(body, Map.class));
            case "/promotion/apply":
                return get ? null : promotion(parseForm(body));
            default:
                return null;
        }
    }

    /**
     * An exercise's demonstration video, NAME.mov for each exercise of the app (the bundled database's
     * exercise_videos rows point here): a placeholder body, since Robolectric's media player decodes nothing.
     */
    private static void video(HttpExchange exchange, String file) throws IOException {
        for (Exercise exercise : Exercise.values()) {
            if (file.equals(exercise.getVideoName() + ".mov")) {
                send(exchange, 200, "video/quicktime", "placeholder video: " + exercise.name());
                return;
            }
        }
        sendJson(exchange, 404, Collections.singletonMap("error", "not found"));
    }

    private Account bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "bearer ", 0, 7)) return null;
        return tokens.get(header.substring(7).trim());
    }

    // ---------------------------------------------------------------- catalogue

    private static double since(Map<String, List<String>> params) {
        List<String> value = params.get("updatedSince");
        return value == null ? 0.0 : Double.parseDouble(value.get(0));
    }

    private static JsonArray updatedSince(JsonArray items, String timeKey, double since) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(timeKey).getAsDouble() > since) result.add(item);
        }
        return result;
    }

    /** Classes in one of the asked workflow steps (none asked: none), updated after updatedSince. */
    private JsonArray classes(Map<String, List<String>> params) {
        Set<Integer> steps = new HashSet<>();
        for (String step : params.getOrDefault("workflowStep", Collections.emptyList())) steps.add(Integer.parseInt(step));
        JsonArray result = new JsonArray();
        for (JsonElement item : updatedSince(data.getAsJsonArray("classes"), "updatedAtEpoch", since(params))) {
            if (steps.contains(item.getAsJsonObject().get("workflowStep").getAsInt())) result.add(item);
        }
        return result;
    }

    /** All collections when any changed after updatedSince (the app replaces its set), else an empty list. */
    private Map<String, Object> collections(double since) {
        JsonArray all = data.getAsJsonArray("collections");
        boolean changed = updatedSince(all, "updatedAtSeconds", since).size() > 0;
        return Collections.singletonMap("collections", changed ? all : new JsonArray());
    }

    /**
     * For each goal the user last synced: the published classes that fit the goal's rule in data.json ("categories":
     * the class's category is one of them; "maxSeconds": the class is no longer; "anyEquipment": it uses one of them;
     * "onlyEquipment": it uses none but them), newest first, at most "recommendationsPerGoal".
     */
    private Map<String, Object> recommended(Account account) {
        JsonObject rules = data.getAsJsonObject("goalRules");
        int limit = data.get("recommendationsPerGoal").getAsInt();
        List<JsonObject> published = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("classes")) {
            if (item.getAsJsonObject().get("workflowStep").getAsInt() == 2) published.add(item.getAsJsonObject());
        }
        published.sort((a, b) -> Double.compare(b.get("publishedAtEpoch").getAsDouble(), a.get("publishedAtEpoch").getAsDouble()));
        List<Object> goals = new ArrayList<>();
        for (int goal : account.goals) {
            JsonObject rule = rules.getAsJsonObject(String.valueOf(goal));
            if (rule == null) continue;
            List<Integer> ids = new ArrayList<>();
            for (JsonObject c : published) {
                if (ids.size() < limit && fits(c, rule)) ids.add(c.get("id").getAsInt());
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("fitnessGoal", goal);
            entry.put("classIds", ids);
            goals.add(entry);
        }
        return Collections.singletonMap("fitnessGoals", goals);
    }

    private static boolean fits(JsonObject c, JsonObject rule) {
        Set<Integer> equipment = ints(c.getAsJsonArray("equipment"));
        if (rule.has("categories") && !ints(rule.getAsJsonArray("categories")).contains(c.get("category").getAsInt())) return false;
        if (rule.has("maxSeconds")) {
            JsonArray intervals = c.getAsJsonArray("intervals");
            double total = intervals.size() == 0 ? 0 : intervals.get(intervals.size() - 1).getAsJsonObject().get("time").getAsDouble();
            if (total > rule.get("maxSeconds").getAsDouble()) return false;
        }
        if (rule.has("anyEquipment") && Collections.disjoint(equipment, ints(rule.getAsJsonArray("anyEquipment")))) return false;
        return !rule.has("onlyEquipment") || ints(rule.getAsJsonArray("onlyEquipment")).containsAll(equipment);
    }

    private static Set<Integer> ints(JsonArray array) {
        Set<Integer> result = new HashSet<>();
        if (array != null) for (JsonElement e : array) result.add(e.getAsInt());
        return result;
    }

    // ---------------------------------------------------------------- user data

    static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    /**
     * The client's goals replace the server's when changed on the client after the server's last change; either
     * way the answer is the server's goals and time.
     */
    private Map<String, Object> userSync(Account account, Map<?, ?> body) {
        double clientTime = number(body.get("lastUpdatedOnClient"));
        if (clientTime > account.goalsUpdated) {
            account.goals = goalList(body.get("fitnessGoals"));
            account.goalsUpdated = Math.max(now(), clientTime);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("lastUpdatedOnServer", account.goalsUpdated);
        answer.put("fitnessGoals", account.goals);
        return answer;
    }

    /** Goals as the app sends them: a JSON string holding an array of goal indices. */
    static List<Integer> goalList(Object value) {
        List<Integer> goals = new ArrayList<>();
        if (value instanceof String) {
            for (Object goal : GSON.fromJson((String) value, List.class)) goals.add(((Number) goal).intValue());
        }
        return goals;
    }

    private static double number(Object value) {
        if (!(value instanceof Number)) throw new IllegalArgumentException("a number is missing");
        return ((Number) value).doubleValue();
    }

    private static Map<String, Map<String, Object>> records(Account account, String kind) {
        return kind.equals("workout") ? account.workouts : account.ratings;
    }

    /**
     * Merges by uuid and time. "newOrUpdated" items (full data) are stored when the server has no newer change
     * (a deleted workout stays deleted) and are listed in "received" with the server's time; "existing" items are
     * the ones the client holds already. The answer's "newOrUpdated" holds each stored item the client lacks or
     * holds in an older version.
     */
    private Map<String, Object> itemSync(Account account, String kind, Map<?, ?> body) {
        Map<String, Map<String, Object>> stored = records(account, kind);
        List<Map<String, Object>> received = new ArrayList<>();
        Map<String, Double> clientHas = new HashMap<>();
        double time = now();
        for (Object raw : list(body.get("newOrUpdated"))) {
            Map<?, ?> item = (Map<?, ?>) raw;
            String uuid = (String) item.get("uuid");
            double clientTime = number(item.get("lastUpdatedOnClient"));
            Map<String, Object> current = stored.get(uuid);
            if (current == null || clientTime >= (Double) current.get("lastUpdatedOnClient")) {
                Map<String, Object> record = kind.equals("workout") ? workout(item, current) : rating(item);
                record.put("lastUpdatedOnClient", clientTime);
                record.put("lastUpdatedOnServer", time);
                stored.put(uuid, record);
                Map<String, Object> ack = new LinkedHashMap<>();
                ack.put("uuid", uuid);
                ack.put("lastUpdatedOnServer", time);
                received.add(ack);
            }
            clientHas.put(uuid, clientTime);
        }
        for (Object raw : list(body.get("existing"))) {
            Map<?, ?> item = (Map<?, ?>) raw;
            clientHas.put((String) item.get("uuid"), number(item.get("lastUpdatedOnClient")));
        }
        List<Map<String, Object>> missing = new ArrayList<>();
        for (Map<String, Object> record : stored.values()) {
            Double has = clientHas.get((String) record.get("uuid"));
            if (has == null || has < (Double) record.get("lastUpdatedOnClient")) {
                Map<String, Object> out = new LinkedHashMap<>(record);
                out.remove("lastUpdatedOnClient");
                missing.add(out);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("newOrUpdated", missing);
        answer.put("received", received);
        return answer;
    }

    /** "newOrUpdated"/"existing" come as JSON strings holding arrays. */
    private static List<?> list(Object value) {
        return value instanceof String ? GSON.fromJson((String) value, List.class) : Collections.emptyList();
    }

    private static Map<String, Object> workout(Map<?, ?> item, Map<String, Object> current) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("uuid", item.get("uuid"));
        record.put("startTime", number(item.get("startTime")));
        record.put("classId", (int) number(item.get("classId")));
        record.put("timeCompleted", number(item.get("timeCompleted")));
        boolean wasDeleted = current != null && Boolean.TRUE.equals(current.get("deleted"));
        record.put("deleted", wasDeleted || number(item.get("deleted")) != 0);
        return record;
    }

    private static Map<String, Object> rating(Map<?, ?> item) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("uuid", item.get("uuid"));
        record.put("classId", (int) number(item.get("classId")));
        record.put("stars", (int) number(item.get("stars")));
        record.put("feedback", String.valueOf(item.get("feedback")));
        return record;
    }

    // ---------------------------------------------------------------- billing

    /** The subscription stand-in: no purchase is ever verified, so the answer is always INACTIVE. */
    private Map<String, Object> payments(Map<?, ?> body) {
        Map<?, ?> google = (Map<?, ?>) body.get("google");
        if (google == null || !(google.get("subscriptionID") instanceof String)) throw new IllegalArgumentException("google.subscriptionID is missing");
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", "INACTIVE");
        status.put("product", google.get("subscriptionID"));
        return Collections.singletonMap(PRODUCT_KEY, status);
    }

    /** Valid only for a code listed under "promotions" in data.json. */
    private Map<String, Object> promotion(Map<String, List<String>> form) {
        String code = form.containsKey("code") ? form.get("code").get(0) : "";
        for (JsonElement element : data.getAsJsonArray("promotions")) {
            JsonObject promo = element.getAsJsonObject();
            if (promo.get("code").getAsString().equalsIgnoreCase(code)) {
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("status", promo.get("status").getAsString());
                status.put("product", promo.get("product").getAsString());
                status.put("freeUntil", now() + promo.get("days").getAsInt() * 86400.0);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("valid", true);
                answer.put(PRODUCT_KEY, status);
                return answer;
            }
        }
        return Collections.singletonMap("valid", false);
    }

    // ---------------------------------------------------------------- plumbing

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static Map<String, List<String>> parseForm(String encoded) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
