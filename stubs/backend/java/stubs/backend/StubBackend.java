// Stand-in for the streaming API server that can't be had here: a small HTTP server on 127.0.0.1 that
// answers the endpoints the app's Retrofit interfaces (by.a1.common) call, computing each answer from
// the request and the JSON data in stubs/backend/data. It is no part of the product.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpServer server;
    final ExecutorService executor;
    final Path dataDir;
    final Catalog catalog;
    final Accounts accounts;
    final Store store;
    final Media media;
    private final List<Route> routes = new ArrayList<>();

    private StubBackend(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("stubs.backend.data", "stubs/backend/data"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        catalog = new Catalog(this);
        accounts = new Accounts(this);
        store = new Store(this);
        catalog.routes();
        accounts.routes();
        store.routes();
        media = new Media(this);
        media.routes();
        server.createContext("/", this::handle);
        // Calls are answered one at a time (see handle); a media body is written outside that lock.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static StubBackend start(int port) {
        try {
            StubBackend backend = new StubBackend(port);
            backend.server.start();
            backend.log("stand-in backend listening on " + backend.baseUrl() + " (data " + backend.dataDir.toAbsolutePath() + ")");
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to this phone or e-mail login (also printed to the log), or null. */
    public String smsCode(String login) {
        return accounts.lastCode(login);
    }

    /** How many times the tracking pixel of this name was fetched. */
    public int pixelHits(String name) {
        return media.pixels.getOrDefault(name, 0);
    }

    /** Lets every access token issued so far expire, so the next call answers 401 invalid_access_token. */
    public void expireAccessTokens() {
        accounts.expireAccessTokens();
    }

    /** Puts the network that the server sees in this country (ISO code, as `network.country` in users.json). */
    public void setNetworkCountry(String country) {
        synchronized (this) {
            accounts.data.getAsJsonObject("network").addProperty("country", country);
        }
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 18080;
        start(port);
    }

    void log(String line) {
        System.out.println("[stub-backend] " + line);
        System.out.flush();
    }

    JsonObject readData(String name) {
        try {
            return JsonParser.parseString(Files.readString(dataDir.resolve(name))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + dataDir.resolve(name), e);
        }
    }

    // ---- routing -------------------------------------------------------------------------------

    interface Handler {
        Reply handle(Req r);
    }

    private record Route(String method, Pattern pattern, Handler handler) {}

    /** Path patterns take {name} for one segment; ".json" and trailing slashes are dropped before matching. */
    void route(String method, String path, Handler handler) {
        String regex = path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(this, ex);
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (ApiFail f) {
            reply = Reply.error(f.status, f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
            reply = Reply.error(500, "internal_error", String.valueOf(e));
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (reply.writer != null) {
            ex.sendResponseHeaders(reply.status, head ? -1 : reply.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    reply.writer.write(out);
                } catch (IOException closedByPlayer) {
                    // the player stopped reading
                }
            }
            ex.close();
            return;
        }
        byte[] body = reply.body;
        ex.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private Reply dispatch(Req req) {
        accounts.checkHeaders(req);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(req.method) && !(route.method.equals("GET") && req.method.equals("HEAD"))) continue;
            req.matcher = m;
            return route.handler.handle(req);
        }
        throw pathKnown ? new ApiFail(405, "method_not_allowed", req.method + " " + req.path)
                : new ApiFail(404, "not_found", "No such endpoint: " + req.path);
    }

    // ---- requests and replies ------------------------------------------------------------------

    static final class ApiFail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiFail(int status, String code, String title) {
            super(title);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        final StubBackend backend;
        final String method;
        final String path;
        final String remote;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        JsonElement json = JsonNull.INSTANCE;
        Matcher matcher;

        Req(StubBackend backend, HttpExchange ex) throws IOException {
            this.backend = backend;
            method = ex.getRequestMethod();
            java.net.URI uri = ex.getRequestURI();
            String p = uri.getRawPath() == null ? "/" : uri.getRawPath();
            // A target such as "//oauth/token" parses as an authority; it is a path with a doubled slash.
            if (uri.getScheme() == null && uri.getRawAuthority() != null) p = "/" + uri.getRawAuthority() + p;
            p = p.replaceAll("/{2,}", "/");
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            if (p.endsWith(".json")) p = p.substring(0, p.length() - 5);
            path = decode(p);
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            headers = ex.getRequestHeaders();
            parseParams(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("application/x-www-form-urlencoded")) parseParams(body);
            else if (type.contains("json") && !body.isBlank()) json = JsonParser.parseString(body);
        }

        private void parseParams(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A query or form parameter; repeated values are joined with commas. */
        String p(String name) {
            List<String> values = params.get(name);
            return values == null ? null : String.join(",", values);
        }

        String need(String name) {
            String v = p(name);
            if (v == null || v.isBlank()) throw new ApiFail(400, "invalid_api_parameter", "Missing parameter " + name);
            return v;
        }

        int p(String name, int def) {
            String v = p(name);
            try {
                return v == null || v.isBlank() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiFail(400, "invalid_api_parameter", "Not a number: " + name);
            }
        }

        String var(String name) {
            return matcher.group(name);
        }

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The filter[...] parameters of the request, keyed by the name inside the brackets. */
        Map<String, String> filters() {
            Map<String, String> out = new LinkedHashMap<>();
            for (String key : params.keySet()) {
                if (key.startsWith("filter[") && key.endsWith("]")) out.put(key.substring(7, key.length() - 1), p(key));
            }
            return out;
        }
    }

    /** Writes a long body, such as media, as the client reads it. */
    interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();
        BodyWriter writer;
        long length;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        /** A body of the given length that the writer produces while it is sent. */
        static Reply stream(int status, String type, long length, BodyWriter writer) {
            Reply r = new Reply(status, new byte[0], type);
            r.writer = writer;
            r.length = length;
            return r;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply raw(String type, byte[] body) {
            return new Reply(200, body, type);
        }

        static Reply text(String type, String body) {
            return raw(type, body.getBytes(StandardCharsets.UTF_8));
        }

        static JsonObject meta(int status, int limit, int offset, int count, int total) {
            return obj("pagination", obj("limit", limit, "offset", offset, "count", count, "total", total), "status", status);
        }

        /** {"data": item, "meta": ...} */
        static Reply one(JsonElement item) {
            return json(200, obj("data", item, "meta", meta(200, 0, 0, 0, 0)));
        }

        /** An empty success envelope, as BaseServerResponseImpl reads it. */
        static Reply ok() {
            return json(200, obj("meta", meta(200, 0, 0, 0, 0)));
        }

        /** One page of a list, from page[offset]/page[limit] (or page/per_page), with its pagination. */
        static Reply page(Req r, List<? extends JsonElement> all) {
            int limit = r.p("page[limit]", r.p("per_page", -1));
            int offset = r.p("page[offset]", -1);
            if (offset < 0) offset = r.p("page", 0) > 0 && limit > 0 ? (r.p("page", 1) - 1) * limit : 0;
            if (offset < 0 || limit < -1) throw new ApiFail(400, "invalid_api_parameter", "Bad page parameters");
            int from = Math.min(offset, all.size());
            int to = limit < 0 ? all.size() : Math.min(all.size(), from + limit);
            JsonArray data = new JsonArray();
            for (JsonElement e : all.subList(from, to)) data.add(e);
            return json(200, obj("data", data, "meta", meta(200, Math.max(limit, 0), offset, data.size(), all.size())));
        }

        static Reply error(int status, String code, String title) {
            JsonObject err = obj("object", "error", "code", code, "title", title);
            return json(status, obj("errors", arr(List.of(err)), "error", code, "error_description", title,
                    "meta", meta(status, 0, 0, 0, 0)));
        }
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    /** Builds an object from key/value pairs; values may be JSON, strings, numbers, booleans, lists or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v);
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) json(items);
    }

    static <T> List<JsonElement> map(Iterable<T> items, Function<T, JsonElement> f) {
        List<JsonElement> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    static List<JsonObject> objects(JsonElement arrayOrNull) {
        List<JsonObject> out = new ArrayList<>();
        if (arrayOrNull != null && arrayOrNull.isJsonArray()) for (JsonElement e : arrayOrNull.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strings(JsonElement arrayOrNull) {
        List<String> out = new ArrayList<>();
        if (arrayOrNull != null && arrayOrNull.isJsonArray()) for (JsonElement e : arrayOrNull.getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<String> csv(String value) {
        List<String> out = new ArrayList<>();
        if (value != null) for (String s : value.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }
}
