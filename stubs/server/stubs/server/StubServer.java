/*
 * Runs an HTTP server on the loopback address that turns each request's query string and body
 * (URL-encoded form, multipart parts and files, or otherwise JSON) into a Req and tries the
 * registered routes in registration order, so an earlier route wins a shared path. A handler's
 * result becomes a 200 JSON body, and a thrown Fail or other exception becomes a "failure"
 * envelope with its code, or 500. Handlers share one Store of JSON records kept per table by
 * string id, filled from the seed file when the server is constructed. Routes exist once
 * construction finishes; start binds the socket and sets the server.url property, and stop
 * releases both the socket and the thread pool.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own back end (not the real one): an in-memory store seeded from
 * stubs/server/seed.json, served on localhost. Routes are registered in {@link Routes}.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18089;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by handlers: answered with the app's envelope, status "failure". */
    public static final class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A raw answer (file bytes, or a JSON body with a chosen HTTP code). */
    public static final class Reply {
        final int code; final String type; final byte[] body;
        public Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Reply json(int code, JsonElement e) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final class Upload {
        public final String field, fileName, type; public final byte[] data;
        Upload(String field, String fileName, String type, byte[] data) { this.field = field; this.fileName = fileName; this.type = type; this.data = data; }
    }

    public static final class Req {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public JsonElement json;
        public final StubServer server;
        Req(StubServer server, String method, String path) { this.server = server; this.method = method; this.path = path; }

        public JsonObject body() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }

        /** Value by name: path parameter, then query, form field, top-level JSON field. */
        public String opt(String... names) {
            for (String n : names) {
                if (params.containsKey(n)) return params.get(n);
                if (query.containsKey(n)) return query.get(n);
                if (form.containsKey(n)) return form.get(n);
                JsonElement e = body().get(n);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String need(String... names) {
            String v = opt(names);
            if (v == null || v.isEmpty()) throw new Fail(400, "missing field " + names[0]);
            return v;
        }

        /** All fields sent (JSON object fields, form fields, query). */
        public JsonObject fields() {
            JsonObject o = body().deepCopy();
            for (Map<String, String> m : List.of(query, form)) m.forEach(o::addProperty);
            return o;
        }
    }

    private static final class Route {
        final String method; final Pattern pattern; final List<String> names; final Handler handler;
        Route(String method, Pattern pattern, List<String> names, Handler handler) { this.method = method; this.pattern = pattern; this.names = names; this.handler = handler; }
    }

    private final List<Route> routes = new ArrayList<>();
    public final Store store = new Store();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    final Map<String, String> plans = new ConcurrentHashMap<>();
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;

    public StubServer() { this(seedPath()); }

    public StubServer(Path seed) {
        try {
            store.seed(JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("seed not readable: " + seed, e);
        }
        PeopleRoutes.register(this); // first: its shapes are the ones the people screens read
        Routes.register(this);
        AssessRoutes.register(this);
        MockRoutes.register(this);
        ClassTestRoutes.register(this);
        CommRoutes.register(this);
        PayRoutes.register(this);
        LiveRoutes.register(this);
        CourseRoutes.register(this);
        ContestRoutes.register(this);
        LibraryRoutes.register(this);
        VotingRoutes.register(this);
    }

    static Path seedPath() {
        String p = System.getProperty("stub.seed");
        if (p != null) return Paths.get(p);
        Path here = Paths.get("stubs/server/seed.json");
        if (Files.exists(here)) return here;
        try { // target/test-classes -> project dir
            Path cls = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return cls.getParent().getParent().resolve("stubs/server/seed.json");
        } catch (Exception e) { return here; }
    }

    /** Registers a route; "{name}" matches one path segment. A leading "flaskapp/" on a request is optional. */
    public StubServer route(String method, String path, Handler h) {
        if (path.startsWith("/")) path = path.substring(1);
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
        StringBuilder re = new StringBuilder("/(?:flaskapp/)?");
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last))).append("/?");
        routes.add(new Route(method, Pattern.compile(re.toString()), names, h));
        return this;
    }

    /** Makes the user's plan active (tests, a redeemed coupon, the gateway's report of a paid plan). */
    public void grantPlan(String userId, String planType) { plans.put(userId, planType); }
    public void revokePlan(String userId) { plans.remove(userId); }

    /**
     * Listens on localhost; when the default port is taken (another build on this machine), on a free one.
     * The app in the same JVM follows through the server.url setting.
     */
    public StubServer start(int port) throws IOException {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (java.net.BindException e) {
            if (port != DEFAULT_PORT) throw e;
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        System.setProperty("server.url", url() + "/");
        http.createContext("/", this::serve);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) { http.stop(0); http = null; pool.shutdownNow(); }
    }

    public String url() { return "http://localhost:" + http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = new StubServer().start(port);
        System.out.println("stub server on " + s.url());
    }

    static JsonObject envelope(String status, String desc, JsonElement list) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        a.addProperty("status_desc", desc);
        JsonObject o = new JsonObject();
        o.add("attributes", a);
        if (list != null) o.add("responseList", list);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Req r = new Req(this, ex.getRequestMethod(), URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            parseBody(ex, r);
            reply = dispatch(r, path);
        } catch (Fail f) {
            reply = Reply.json(f.code, envelope("failure", f.getMessage(), null));
        } catch (Exception e) {
            reply = Reply.json(500, envelope("failure", String.valueOf(e), null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(reply.body); }
    }

    private Reply dispatch(Req r, String rawPath) throws Exception {
        boolean pathKnown = false;
        for (Route rt : routes) {
            Matcher m = rt.pattern.matcher(rawPath);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            for (int i = 0; i < rt.names.size(); i++) r.params.put(rt.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            Object out = rt.handler.handle(r);
            if (out instanceof Reply) return (Reply) out;
            return Reply.json(200, out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out));
        }
        if (!pathKnown) System.err.println("stub server: no route for " + r.method + " " + rawPath);
        throw new Fail(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no route: ") + r.method + " " + r.path);
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type.startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (b.find()) parseMultipart(body, b.group(1), r);
        } else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            try { r.json = JsonParser.parseString(s); } catch (Exception e) { throw new Fail(400, "body is not JSON"); }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            String field = name.find() ? name.group(1) : "";
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.add(new Upload(field, file.group(1), ct.find() ? ct.group(1) : "application/octet-stream", data));
            } else {
                r.form.put(field, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** Tables of JSON records keyed by their "id" (a string); ids of new records count on from the largest. */
    public static final class Store {
        private final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
        private final Map<String, JsonObject> singles = new ConcurrentHashMap<>();
        private long nextId = 1000;

        synchronized void seed(JsonObject seed) {
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) insert(e.getKey(), item.getAsJsonObject());
                } else if (e.getValue().isJsonObject()) {
                    singles.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            }
        }

        public Map<String, JsonObject> table(String name) {
            return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        }

        public JsonObject single(String name) { return singles.computeIfAbsent(name, k -> new JsonObject()); }

        public synchronized JsonObject insert(String table, JsonObject rec) {
            JsonObject o = rec.deepCopy();
            if (!o.has("id") || o.get("id").isJsonNull()) o.addProperty("id", String.valueOf(++nextId));
            String id = o.get("id").getAsString();
            try { nextId = Math.max(nextId, Long.parseLong(id)); } catch (NumberFormatException ignored) { }
            table(table).put(id, o);
            return o;
        }

        public JsonObject find(String table, String id) { return id == null ? null : table(table).get(id); }

        public JsonObject get(String table, String id) {
            JsonObject o = find(table, id);
            if (o == null) throw new Fail(404, "no " + table + " with id " + id);
            return o;
        }

        public synchronized JsonObject update(String table, String id, JsonObject fields) {
            JsonObject o = get(table, id);
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) if (!e.getKey().equals("id")) o.add(e.getKey(), e.getValue());
            return o;
        }

        public JsonObject delete(String table, String id) {
            JsonObject o = table(table).remove(id);
            if (o == null) throw new Fail(404, "no " + table + " with id " + id);
            return o;
        }

        public JsonArray list(String table) {
            JsonArray a = new JsonArray();
            synchronized (table(table)) { table(table).values().forEach(a::add); }
            return a;
        }

        /** Records whose field (compared as a string) equals value. */
        public JsonArray where(String table, String field, String value) {
            JsonArray a = new JsonArray();
            synchronized (table(table)) {
                for (JsonObject o : table(table).values()) {
                    JsonElement f = o.get(field);
                    if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) a.add(o);
                }
            }
            return a;
        }

        public JsonObject first(String table, String field, String value) {
            JsonArray a = where(table, field, value);
            return a.size() == 0 ? null : a.get(0).getAsJsonObject();
        }
    }
}
