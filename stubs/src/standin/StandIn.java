// STAND-IN: a small replacement for the app's server (the DMS REST API under /LinxDms/ and the
// operations under /LinxDmsMobile/), which can't be had here. Not the real server.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * JDK HttpServer on 127.0.0.1 with routes by method and path pattern ({name} segments, a
 * trailing /** for the rest); the first registered match wins. Each area adds its routes in its
 * XRoutes.register(StandIn); data comes from {@link Store}.
 */
public class StandIn {

    public interface Route {
        void handle(HttpExchange ex) throws Exception;
    }

    private static final Gson GSON = new Gson();
    /** Per-request path params and body (HttpExchange attributes are shared by the context). */
    private static final Map<HttpExchange, Map<String, Object>> REQUESTS = new ConcurrentHashMap<>();

    private final List<Object[]> routes = new ArrayList<>();
    private final Store store = new Store(new File(System.getProperty("standin.data", "stubs/data")));
    private HttpServer server;

    public StandIn() {
        // status page of the operations service, GET <baseUrl>/LinxDmsMobile/
        on("GET", "/LinxDmsMobile", ex -> reply(ex, 200, parse("{\"Resposta\":{\"Ok\":true,\"Erro\":0,\"Mensagens\":[]}}")));
        LoginRoutes.register(this);
        OsRoutes.register(this);
        SettingsRoutes.register(this);
        RomaneioRoutes.register(this);
        InspecaoRoutes.register(this);
        FinalRoutes.register(this);
        CheckinRoutes.register(this);
        RestRoutes.register(this);
    }

    /** Starts a server on the port (0 = a free one) of 127.0.0.1. */
    public static StandIn start(int port) {
        StandIn s = new StandIn();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        s.server.createContext("/", s::dispatch);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public void on(String method, String pattern, Route route) {
        routes.add(new Object[]{method, segments(pattern), route});
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String[] path = segments(ex.getRequestURI().getPath());
        try {
            for (Object[] r : routes) {
                Map<String, String> params = r[0].equals(ex.getRequestMethod()) ? match((String[]) r[1], path) : null;
                if (params != null) {
                    REQUESTS.put(ex, new HashMap<>(params));
                    ((Route) r[2]).handle(ex);
                    return;
                }
            }
            reply(ex, 404, "Not found: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e));
        } finally {
            REQUESTS.remove(ex);
            ex.close();
        }
    }

    private static String[] segments(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("**") && i == pattern.length - 1) {
                return params;
            }
            if (i >= path.length) {
                return null;
            }
            String seg = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), seg);
            } else if (!pattern[i].equalsIgnoreCase(seg)) {
                return null;
            }
        }
        return pattern.length == path.length ? params : null;
    }

    /** Request body as JSON (JsonNull when empty); read once and kept. */
    public static JsonElement json(HttpExchange ex) throws IOException {
        Map<String, Object> req = REQUESTS.computeIfAbsent(ex, k -> new HashMap<>());
        if (!req.containsKey(" body")) {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            req.put(" body", body.isBlank() ? JsonNull.INSTANCE : parse(body));
        }
        return (JsonElement) req.get(" body");
    }

    /** Sends the status and body: byte[] as is, String as text, anything else as JSON. */
    public static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes;
        String type;
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
            type = "application/octet-stream";
        } else if (body instanceof String) {
            bytes = ((String) body).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            bytes = GSON.toJson(body instanceof JsonElement ? body : GSON.toJsonTree(body)).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A {name} segment of the matched route. */
    public static String path(HttpExchange ex, String name) {
        return (String) REQUESTS.getOrDefault(ex, Map.of()).get(name);
    }

    /** A query parameter, or null. */
    public static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                    return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) {
        StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + " (Ctrl+C stops it)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }
}
