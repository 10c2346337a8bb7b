/*
 * Stand-in for the app's backend (not available here): one small HTTP server on 127.0.0.1 that
 * answers every path the app calls - the app API (/api/..., /Api/...), the network2 API
 * (/index/..., /qufeiapp/...), the POI API (/api/poi/...) and the two WeChat open-API calls
 * (/sns/oauth2/access_token, /sns/userinfo). The app reaches it by a setting that swaps the scheme
 * and host of every request for http://127.0.0.1:PORT, so all hosts share one path space.
 *
 * Paths match without regard to case and with "//" collapsed; parameters are read from the query
 * string, form bodies and JSON bodies alike. Every answer is built from the request and the
 * in-memory State (accounts, sessions, SMS codes, activities, orders, balances ...), which starts
 * from a small seed. WeChat/Alipay/H5 payment orders are created but stay unpaid (only a test may mark
 * one paid, through its own src/test/java/stubs/server/Payments); payments with the app's own coins complete here.
 *
 * Run: java -cp gson-2.8.5.jar:<classes> stubs.server.StubServer [port]   (default 8089)
 * Tests: StubServer s = StubServer.start(0); s.port(); s.state().smsCode(phone); s.stop();
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state = new State();
    private final Map<String, Handler> routes = new HashMap<>();

    /** One route: builds the answer from the request and the state. */
    interface Handler { Resp handle(Req r) throws Exception; }

    private StubServer(int port) throws IOException {
        AppApi.register(this, state);
        OtherApi.register(this, state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public State state() { return state; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        System.out.println("[stub-server] listening on " + s.url());
    }

    // ------------------------------------------------------------------ routing

    void route(String path, Handler h) { routes.put(norm(path), h); }

    /** The path as sent ("//api/poi/.." would otherwise read as host "api"), without scheme, host and query. */
    static String rawPath(String uri) {
        String p = uri.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
        int q = p.indexOf('?');
        return q < 0 ? p : p.substring(0, q);
    }

    /** Lower case, "//" collapsed, no trailing "/", always a leading "/". */
    static String norm(String path) {
        String p = ("/" + path).replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String path = norm(rawPath(ex.getRequestURI().toString()));
        try {
            Req r = Req.parse(ex, path);
            Handler h = routes.get(path);
            if (h == null) {
                System.err.println("[stub-server] no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                // network2 screens parse any non-2xx failure text as JSON, so its envelope carries the 404
                if (path.startsWith("/index") || path.startsWith("/qufeiapp")) resp = Resp.net2(404, "接口不存在: " + path, null);
                else { resp = Resp.fail(404, "接口不存在: " + path); resp.status = 404; }
            } else {
                synchronized (state) {
                    try {
                        resp = h.handle(r);
                    } catch (ApiError e) {
                        resp = path.startsWith("/index") || path.startsWith("/qufeiapp")
                                ? Resp.net2(e.code, e.getMessage(), null) : Resp.fail(e.code, e.getMessage(), e.data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.fail(500, "服务器错误: " + e);
        }
        byte[] body = resp.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(resp.status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ------------------------------------------------------------------ request

    /** A refusal: answered as an envelope with this errCode and message (and Data when the screen needs it). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final Object data;
        ApiError(int code, String msg) { this(code, msg, null); }
        ApiError(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** The request: path plus query, form and JSON parameters merged, keys without regard to case. */
    static final class Req {
        String path, method; final Map<String, Object> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> headers = new HashMap<>();

        static Req parse(HttpExchange ex, String path) throws IOException {
            Req r = new Req();
            r.path = path; r.method = ex.getRequestMethod();
            ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            String uri = ex.getRequestURI().toString();
            r.form(uri.indexOf('?') < 0 ? null : uri.substring(uri.indexOf('?') + 1));
            String body = read(ex.getRequestBody()).trim();
            if (body.startsWith("{")) {
                try {
                    JsonObject o = new JsonParser().parse(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonNull()) continue;
                        r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v);
                    }
                } catch (Exception e) { r.form(body); }
            } else r.form(body);
            return r;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                p.put(k, v);
            }
        }

        private static String dec(String s) {
            try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            return bo.toString("UTF-8");
        }

        /** The first non-empty value among the keys, as text (lists/objects as JSON), or null. */
        String s(String... keys) {
            for (String k : keys) {
                Object v = p.get(k);
                if (v == null) continue;
                String t = v instanceof JsonElement ? v.toString() : v.toString();
                if (!t.isEmpty() && !"null".equals(t)) return t;
            }
            return null;
        }

        String or(String key, String def) { String v = s(key); return v == null ? def : v; }

        /** A required parameter; a missing one is refused. */
        String need(String key, String label) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(400, "请填写" + label);
            return v.trim();
        }

        int i(String key, int def) {
            String v = s(key);
            try { return v == null ? def : (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }

        double d(String key, double def) {
            String v = s(key);
            try { return v == null ? def : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }

        long l(String key, long def) {
            String v = s(key);
            try { return v == null ? def : (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }

        /** A list/object parameter: sent as JSON or as a JSON string (form bodies). */
        JsonElement json(String key) {
            Object v = p.get(key);
            if (v instanceof JsonElement) return (JsonElement) v;
            if (v instanceof String && (((String) v).trim().startsWith("[") || ((String) v).trim().startsWith("{"))) {
                try { return new JsonParser().parse((String) v); } catch (Exception e) { return null; }
            }
            return null;
        }

        /** A list of strings: a JSON array or a comma separated text. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement j = json(key);
            if (j != null && j.isJsonArray()) {
                for (JsonElement e : j.getAsJsonArray()) if (!e.isJsonNull()) out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            } else {
                String v = s(key);
                if (v != null) for (String t : v.split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
            }
            return out;
        }

        int page() { int v = i("p", i("page", 1)); return v < 1 ? 1 : v; }

        int size(int def) { int v = i("size", i("limit", def)); return v < 1 ? def : v; }

        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
    }

    // ------------------------------------------------------------------ response

    /** An answer: HTTP status and JSON text. */
    static final class Resp {
        int status = 200; final String body;
        Resp(String body) { this.body = body; }

        /** The app API envelope as the models read it: Success, ErrCode, Message, Data. */
        static Resp env(boolean ok, int code, String msg, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Success", ok); m.put("ErrCode", code); m.put("Message", msg);
            if (data != null) m.put("Data", data);
            return new Resp(GSON.toJson(m));
        }
        static Resp ok(Object data) { return env(true, 200, "操作成功", data); }
        static Resp ok(String msg, Object data) { return env(true, 200, msg, data); }
        static Resp fail(int code, String msg) { return env(false, code, msg, null); }
        static Resp fail(int code, String msg, Object data) { return env(false, code, msg, data); }

        /** The network2 envelope: code, message, data. */
        static Resp net2(int code, String msg, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", code); m.put("message", msg);
            if (data != null) m.put("data", data);
            return new Resp(GSON.toJson(m));
        }

        /** Any JSON as it is (WeChat, POI). */
        static Resp raw(Object json) { return new Resp(GSON.toJson(json)); }
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page (p/page, size/limit) of a list. */
    static <T> List<T> page(List<T> all, Req r, int defSize) {
        int size = r.size(defSize), from = (r.page() - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
