package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server (replacement server, not the real one): answers the app's own
 * host names (through stubs/hosts) on 127.0.0.1, http on port 80 and https on 443, with the
 * {"result","msg","data"} envelope. State lives in memory ({@link Store}); the user comes from the
 * _accesstoken inside _tokendata. Routes are added per area by the *Routes classes.
 */
public class ApiServer {
    /** What a route answers; a returned value becomes "data" with result 1. */
    public interface Route {
        Object handle(Req req) throws Fail;
    }

    /** An error answer: result code and msg. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its parameters, the decoded _tokendata and the files of a multipart body. */
    public static class Req {
        public final Map<String, String> params;
        public final Map<String, String> token;
        public final Map<String, byte[]> files;
        public final Store store;

        Req(Map<String, String> params, Map<String, String> token, Map<String, byte[]> files, Store store) {
            this.params = params;
            this.token = token;
            this.files = files;
            this.store = store;
        }

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller, or null when the token is unknown. */
        public Store.User caller() {
            return store.userByToken(token.get("_accesstoken"));
        }

        /** The caller; an unknown token answers 4003 (log in again). */
        public Store.User user() throws Fail {
            Store.User u = caller();
            if (u == null) {
                throw new Fail(4003, "请重新登录");
            }
            return u;
        }
    }

    public static final String PASSWORD = "changeit";
    private static ApiServer sServer;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> raw = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> plain = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private volatile Store store = new Store();
    private Broker broker;

    /** Starts the server once per JVM (the ports are this machine's). */
    public static synchronized ApiServer get() throws Exception {
        if (sServer == null) {
            ApiServer server = new ApiServer();
            server.listen();
            sServer = server;
        }
        return sServer;
    }

    public static void main(String[] args) throws Exception {
        get();
        System.out.println("[server] listening on 127.0.0.1:80 and :443, MQTT on :" + Broker.PORT);
    }

    private ApiServer() {
        UserRoutes.register(this);
        FeedRoutes.register(this);
        ContentRoutes.register(this);
        PublishRoutes.register(this);
        PeopleRoutes.register(this);
        SearchRoutes.register(this);
        ShowRoutes.register(this);
        PointsRoutes.register(this);
        CommunityRoutes.register(this);
        MineRoutes.register(this);
        PageRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers path without the envelope: other hosts' APIs, and ("*.html") the web pages. */
    public void plain(String path, HttpHandler handler) {
        plain.put(path, handler);
    }

    /** Answers path with a handler of a test's own. */
    public void raw(String path, HttpHandler handler) {
        raw.put(path, handler);
    }

    /** Forgets every user, post and order, and a test's own handlers; drops the MQTT clients. */
    public void reset() {
        store = new Store();
        raw.clear();
        broker.disconnectAll();
    }

    public Store store() {
        return store;
    }

    Broker broker() {
        return broker;
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        broker = new Broker(() -> store);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().trim();
        try {
            HttpHandler handler = raw.getOrDefault(path, plain.get(path.endsWith(".html") ? "*.html" : path));
            if (handler != null) {
                handler.handle(exchange);
                return;
            }
            byte[] file = store.files.get(path);
            if (file != null) {
                // by the name's extension, else by the leading bytes (uploads have no extension)
                String type = URLConnection.guessContentTypeFromName(path);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
                }
                exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
                send(exchange, 200, file);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> token = decodeToken(params.remove("_tokendata"));
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    Object data = route.handle(new Req(params, token, files, store));
                    answer.addProperty("result", 1);
                    answer.addProperty("msg", "");
                    answer.add("data", gson.toJsonTree(data == null ? new HashMap<>() : data));
                } catch (Fail fail) {
                    answer.addProperty("result", fail.code);
                    answer.addProperty("msg", fail.getMessage());
                    answer.add("data", new JsonObject());
                }
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** _tokendata: URL-safe Base64 of a JSON object of the common parameters. */
    private Map<String, String> decodeToken(String tokendata) {
        Map<String, String> token = new HashMap<>();
        if (tokendata == null || tokendata.isEmpty()) {
            return token;
        }
        String json = new String(Base64.getUrlDecoder().decode(tokendata), StandardCharsets.UTF_8);
        JsonObject object = gson.fromJson(json, JsonObject.class);
        for (String key : object.keySet()) {
            token.put(key, object.get(key).getAsString());
        }
        return token;
    }

    static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
