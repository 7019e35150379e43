package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that keeps
 * its records in memory ({@link Store}), seeded from stubs/backend/seed.json. Each area registers
 * its routes from its own class (listed in {@link #AREAS}). Answers use the envelopes that
 * ApiClient.parseResponse reads: {"status":0|1|..,"msg","data"} or {"code":10000,"data"}.
 * The app reaches it through its own private-cloud server-URL setting.
 */
public final class Backend {

    /** Route classes, one per area; each has a static register(Backend). An area not written yet is skipped. */
    private static final String[] AREAS = {"backend.LoginRoutes", "backend.MainRoutes", "backend.ContactRoutes",
            "backend.FormRoutes", "backend.ColleagueRoutes", "backend.BusinessRoutes", "backend.CrmRoutes",
            "backend.DmsRoutes", "backend.CloudRoutes", "backend.MailRoutes", "backend.WalletRoutes", "backend.ChatRoutes"};

    public interface Handler {
        /** Returns the whole answer: a JsonElement (use {@link #ok}/{@link #code}), a String, or a file's bytes. */
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    public final Store store;
    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private Backend(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        for (String area : AREAS) {
            try {
                java.lang.reflect.Method register = Class.forName(area).getDeclaredMethod("register", Backend.class);
                register.setAccessible(true);
                register.invoke(null, this);
            } catch (ClassNotFoundException e) {
                // area without routes yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("routes of " + area, e);
            }
        }
    }

    /** Starts the stand-in on a free loopback port, seeded from the given file. */
    public static Backend start(File seed) throws IOException {
        Backend backend = new Backend(Store.load(seed));
        backend.server.start();
        return backend;
    }

    /** Starts it with stubs/backend/seed.json of the working directory. */
    public static Backend start() throws IOException {
        return start(new File("stubs/backend/seed.json"));
    }

    /** The root the app is pointed at, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a handler for a path as the app sends it below its base ("/phone/..."). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler registered for a path, so that an area can answer for its own records and pass the rest on. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "success");
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** An answer that sends the client on to another address (HTTP 302 with a Location). */
    public static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    public static Redirect redirect(String location) {
        return new Redirect(location);
    }

    public static JsonObject code(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private Handler find(String path) {
        // The app's bases add a prefix ("/m" for the portal, "/open" for the open API):
        // the longest registered path that the request path ends with answers.
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String answer;
        byte[] content = null;
        int httpStatus = 200;
        try {
            Request request = Request.read(exchange);
            Handler handler = find(request.path);
            if (handler == null) {
                httpStatus = 404;
                answer = status(404, "no route " + request.path).toString();
            } else {
                Object result;
                synchronized (store) {
                    result = handler.handle(request);
                }
                content = result instanceof byte[] ? (byte[]) result : null;
                answer = content != null ? "" : result instanceof JsonElement || !(result instanceof String)
                        ? GSON.toJson(result) : (String) result;
                if (result instanceof Redirect) {
                    exchange.getResponseHeaders().set("Location", ((Redirect) result).location);
                    httpStatus = 302;
                    answer = "";
                }
            }
        } catch (Exception e) {
            httpStatus = 500;
            answer = status(500, String.valueOf(e)).toString();
        }
        byte[] bytes = content != null ? content : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", content != null ? "application/octet-stream" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: query, form or multipart fields, JSON body and uploaded files. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Every uploaded file, in the order sent; several may share a name. */
        public final List<Multipart.Part> parts = new ArrayList<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";

        private Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
            exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
            parseQuery(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] raw = readAll(exchange.getRequestBody());
            String type = r.headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/")) {
                Multipart.parse(raw, type, r.params, r.parts);
            } else {
                r.body = new String(raw, StandardCharsets.UTF_8);
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(r.body, r.params);
                }
            }
            return r;
        }

        /** A field from the query, the form, or the "json" field / JSON body. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonObject json = json();
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        /** The first uploaded file of that field name, or null. */
        public Multipart.Part part(String name) {
            for (Multipart.Part part : parts) {
                if (part.name.equals(name)) {
                    return part;
                }
            }
            return null;
        }

        /** The JSON the app sent: the raw body, or the form field "json". */
        public JsonObject json() {
            String text = params.containsKey("json") ? params.get("json") : body;
            if (text == null || !text.trim().startsWith("{")) {
                return null;
            }
            return new JsonParser().parse(text).getAsJsonObject();
        }

        public JsonArray jsonArray(String name) {
            String v = param(name);
            return v == null || !v.trim().startsWith("[") ? new JsonArray() : new JsonParser().parse(v).getAsJsonArray();
        }

        private static void parseQuery(String query, Map<String, String> into) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
