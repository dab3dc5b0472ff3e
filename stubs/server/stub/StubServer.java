/*
 * Stand-in for the app's content server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the REST API under /rest-api/v130/ from data.json beside this folder, and
 * serves /uploads/ (streams as WAV tones, images, pages, subtitles) from uploads/. It keeps what
 * the app posts until it stops. The port is the system property stub.port (default 8765).
 *
 * Each area of the API is a route file (CatalogRoutes, UserRoutes, LoginRoutes, BillingRoutes,
 * DetailsRoutes, FavoriteRoutes, DeviceRoutes) with a static register() that start() calls; each
 * reads its own top-level sections of data.json.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Answers one request with a body that is sent as JSON with code 200, or with a Reply. */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** A JSON body with another status code. */
    public static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The query, form and multipart parameters of a request. */
    public static class Request {
        /** This server's own address as the app reached it, ending with "/". */
        public final String base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
            }
        }

        /** The parameter, or "" when it is missing. */
        public String get(String name) {
            return params.getOrDefault(name, "");
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void parseForm(String form) {
            if (form == null) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String body, String boundary) {
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (file.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DIR = System.getProperty("stub.dir", "stubs/server");
    static final int PAGE_SIZE = 15;
    private static final String API = "/rest-api/v130/";
    private static final Map<String, Route> ROUTES = new HashMap<>();
    /** Files the app uploaded, served under uploads/ by name. */
    static final Map<String, byte[]> UPLOADED = new HashMap<>();
    /** Names asked for under uploads/, in order (the player's stream requests). */
    public static final List<String> FETCHED = new CopyOnWriteArrayList<>();
    /** The data set, loaded afresh by each start(); routes change it in place. */
    public static JsonObject data;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        try (Reader reader = Files.newBufferedReader(new File(DIR, "data.json").toPath())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        UPLOADED.clear();
        ROUTES.clear();
        route("test", StubServer::test);
        FavoriteRoutes.register();
        CatalogRoutes.register();
        UserRoutes.register();
        LoginRoutes.register();
        BillingRoutes.register();
        DetailsRoutes.register();
        DeviceRoutes.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext(API, StubServer::api);
        server.createContext("/uploads/", StubServer::upload);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    public static int port() {
        return Integer.getInteger("stub.port", 8765);
    }

    /** The address the app is to be given as its domain. */
    public static String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Serves path (relative to rest-api/v130/) with route. */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** The splash screen's domain probe: it also hands out this server as every domain. */
    private static Object test(Request request) {
        JsonObject reply = status("success", "");
        reply.addProperty("domain_version", "1");
        for (int i = 1; i <= 5; i++) reply.addProperty("domain_" + i, request.base);
        return reply;
    }

    private static void api(HttpExchange exchange) throws IOException {
        Route route = ROUTES.get(exchange.getRequestURI().getPath().substring(API.length()));
        Object body;
        int code = 200;
        String base = url();
        try {
            Request request = new Request(exchange);
            base = request.base;
            body = route == null ? new Reply(404, status("error", "not found")) : route.answer(request);
        } catch (RuntimeException e) {
            body = new Reply(500, status("error", String.valueOf(e)));
        }
        if (body instanceof Reply) {
            code = ((Reply) body).code;
            body = ((Reply) body).body;
        }
        String json = GSON.toJson(body).replace("{server}", base);
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/uploads/".length());
        FETCHED.add(name);
        File file = new File(DIR + "/uploads", name);
        byte[] bytes = UPLOADED.get(name);
        if (bytes == null && !name.contains("..") && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : type, bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Helpers for the route files.

    /** A reply with status and message; the message is also given as data. */
    static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.addProperty("data", message);
        return reply;
    }

    static Reply error(int code, String message) {
        return new Reply(code, status("error", message));
    }

    /** A top-level list of data.json, made empty when it is missing. */
    static JsonArray list(String section) {
        if (!data.has(section)) data.add(section, new JsonArray());
        return data.getAsJsonArray(section);
    }

    static JsonArray where(String section, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonElement item : list(section)) {
            if (test.test(item.getAsJsonObject())) found.add(item);
        }
        return found;
    }

    /** The first record of the section that passes test, or null. */
    static JsonObject find(String section, Predicate<JsonObject> test) {
        JsonArray found = where(section, test);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** A string field, or "" when it is missing. */
    static String str(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Whether the list field key holds value. */
    static boolean has(JsonObject item, String key, String value) {
        JsonArray values = item.getAsJsonArray(key);
        for (int i = 0; values != null && i < values.size(); i++) {
            if (values.get(i).getAsString().equals(value)) return true;
        }
        return false;
    }

    /** Page number page (from 1) of items, PAGE_SIZE a page. */
    static JsonArray page(JsonArray items, int page) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < items.size() && i < page * PAGE_SIZE; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** One more than the highest numeric id field key of the section. */
    static String nextId(String section, String key) {
        int max = 0;
        for (JsonElement item : list(section)) max = Math.max(max, Integer.parseInt(str(item.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }
}
