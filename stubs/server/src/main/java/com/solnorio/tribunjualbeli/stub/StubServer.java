// Stand-in for the app's three HTTP backends (catalogue/blog API, SSO sign-in, social sign-in):
// one loopback server on com.sun.net.httpserver that routes to Catalogue and Accounts and serves
// the placeholder images its JSON points at.
package com.solnorio.tribunjualbeli.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String TJB = "/tribunjualbeli/api/index.php/v1/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An HTTP status with its JSON body. */
    static final class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }

        static Reply error(int code, String status, String message) {
            return new Reply(code, obj("status", status, "message", message));
        }
    }

    /** A JSON object from name/value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String k = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final PrintStream log;
    private final String apiKey;
    private final Catalogue catalogue;
    private final Accounts accounts;

    private StubServer(int port, PrintStream log) throws IOException {
        this.log = log;
        this.apiKey = System.getProperty("stub.api_key", "tjb-local-api-key");
        this.catalogue = new Catalogue();
        this.accounts = new Accounts(catalogue.seed(), log);
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) and returns once bound. */
    public static StubServer start(int port, PrintStream log) {
        try {
            StubServer s = new StubServer(port, log);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The port actually bound (useful after start(0, …)). */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 8089), System.out);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int code = 500;
        try {
            if (path.startsWith("/images/")) {
                code = sendImage(ex, path.substring("/images/".length()));
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            Reply reply;
            try {
                if (path.startsWith(TJB)) {
                    if (!"GET".equals(method)) {
                        reply = Reply.error(405, "error", "Method not allowed");
                    } else if (!apiKey.equals(ex.getRequestHeaders().getFirst("x-api-token"))) {
                        reply = Reply.error(401, "error", "Invalid x-api-token");
                    } else {
                        reply = catalogue.handle(path.substring(TJB.length()), params, baseUrl(ex));
                    }
                } else {
                    if ("POST".equals(method)) {
                        params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                    }
                    reply = accounts.handle(method, path, params);
                }
                if (reply == null) reply = Reply.error(404, "error", "Not found");
            } catch (IllegalArgumentException e) {
                reply = Reply.error(400, "error", e.getMessage());
            }
            code = reply.code;
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace(log);
            try {
                send(ex, 500, "application/json; charset=utf-8", "{\"status\":\"error\",\"message\":\"Server error\"}".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone away
            }
        } finally {
            log.println(method + " " + path + " " + code);
            ex.close();
        }
    }

    private int sendImage(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[a-z0-9-]+\\.png") ? StubServer.class.getResourceAsStream("/images/" + name) : null;
        if (in == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        try (InputStream i = in) {
            send(ex, 200, "image/png", readAll(i));
        }
        return 200;
    }

    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses a query string or form body; the first value of a repeated name wins. */
    static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.putIfAbsent(k, v);
        }
        return map;
    }
}
