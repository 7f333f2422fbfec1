// Stand-in for the app's API servers (which can't be had): a small local HTTP server on the JDK's
// com.sun.net.httpserver. It answers the endpoints that the app calls from ApiStore, and serves the
// placeholder images, videos and pages that the store's data names. Start it with start(0) (any free
// port) or `main`; point the app at it with the system property api.base.url = baseUrl().
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {
    /** The setting that the app's API clients read: the base URL every API host is sent to. */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    private final HttpServer http;
    private final ApiStore store;

    private ApiServer(HttpServer http, ApiStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free one), with the data of stubs/server/data.json. */
    public static ApiServer start(int port) throws IOException {
        // The server listens on the loopback address only, so only programs on the same machine
        // reach it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        ApiServer server = new ApiServer(http, new ApiStore(new File("stubs/server/data.json"), base));
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return server;
    }

    /** Starts a server and sets the app's setting to it. */
    public static ApiServer startForApp() throws IOException {
        ApiServer server = start(0);
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return store.base;
    }

    public ApiStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String path = request.path;
            if (path.startsWith("/img/")) {
                // Every /img/ path answers 200 with a generated 160 by 90 PNG, whatever the name,
                // so no image is ever missing here.
                reply(exchange, 200, "image/png", placeholderImage(path));
            } else if (path.startsWith("/uploads/")) {
                byte[] image = store.upload(path.substring("/uploads/".length()));
                reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else if (path.startsWith("/video/")) {
                // an uploaded video's bytes, or the placeholder file for the data's videos
                byte[] video = store.upload(path.substring("/video/".length()).replace(".mp4", ""));
                // A video that was never uploaded still answers 200 with the frameless
                // placeholder, never 404, so the name after /video/ need not exist.
                reply(exchange, 200, "video/mp4", video == null ? placeholderVideo() : video);
            } else if (path.startsWith("/audio/")) {
                // Every /audio/ path gets the same silent MP3; the name after /audio/ is ignored.
                reply(exchange, 200, "audio/mpeg", silentMp3());
            } else if (path.equals("/api/741/search")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        store.searchPage(request.param("query")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ad/")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        store.adPage(path.substring("/ad/".length())).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(privacy|useragreement|cookies)/.*")) {
                reply(exchange, 200, "text/html; charset=utf-8", store.legalPage(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/feedback/")) {
                reply(exchange, 200, "text/html; charset=utf-8", store.feedbackPage().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/741/tpoints/") && (path.matches(".*_page(_v2)?/?") || path.endsWith("paypal_link"))) {
                reply(exchange, 200, "text/html; charset=utf-8", store.tpointPage(path, request).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/741/auth/web_login")) {
                String page = store.webLogin(request);
                if (page.startsWith("snssdk")) {
                    // the session cookie, which the web view keeps and the app's uploads send
                    exchange.getResponseHeaders().set("Set-Cookie", "sessionid=" + page.replaceAll(".*session_key=([^&]*).*", "$1") + "; Path=/");
                    exchange.getResponseHeaders().set("Location", page);
                    reply(exchange, 302, "text/html", new byte[0]);
                } else {
                    reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/s/")) {
                // a short link (short_url/create) sends on to its long URL
                exchange.getResponseHeaders().set("Location", store.longUrl(path.substring("/s/".length())));
                reply(exchange, 302, "text/html", new byte[0]);
            } else if (path.startsWith("/page/")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        store.page(path.substring("/page/".length())).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement answer = store.answer(request);
                // Unlike the web sign-in, whose cookie carries the session_key from the store's
                // redirect, this cookie is a fresh random UUID that is not passed to the store.
                if (path.startsWith("/passport/mobile/quick_login") && answer != null && answer.toString().startsWith("{\"message\":\"success\"")) {
                    // the phone sign-in's session cookie, as the web sign-in sets it
                    exchange.getResponseHeaders().set("Set-Cookie", "sessionid=" + java.util.UUID.randomUUID() + "; Path=/");
                }
                // a path that the server doesn't serve: an error that names it
                JsonElement reply = answer != null ? answer
                        : ApiStore.obj("message", "error", "data", ApiStore.obj("description", "no such path: " + path));
                reply(exchange, answer != null ? 200 : 404, "application/json; charset=utf-8",
                        reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // A RuntimeException from any handler still answers with status 200, a "message" of
            // "error" and the exception's text, so a client that checks only the status sees
            // success.
            JsonObject error = new JsonObject();
            error.addProperty("message", "error");
            error.addProperty("error_message", String.valueOf(e.getMessage()));
            reply(exchange, 200, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A solid picture, its colour taken from the name, so that different images tell apart. */
    private static byte[] placeholderImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A placeholder video file: an MP4 file-type box, then a free box; it holds no frames. */
    private static byte[] placeholderVideo() {
        byte[] video = new byte[1024];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, video, 0, ftyp.length);
        byte[] free = {0, 0, (byte) ((video.length - 24) >> 8), (byte) (video.length - 24), 'f', 'r', 'e', 'e'};
        System.arraycopy(free, 0, video, 24, free.length);
        return video;
    }

    /** A short silent MP3: frames of MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, with empty audio data. */
    private static byte[] silentMp3() {
        int frame = 417;
        byte[] audio = new byte[frame * 10];
        for (int at = 0; at < audio.length; at += frame) {
            audio[at] = (byte) 0xFF;
            audio[at + 1] = (byte) 0xFB;
            audio[at + 2] = (byte) 0x90;
            audio[at + 3] = (byte) 0x64;
        }
        return audio;
    }

    /** One request: its method, path, query and form parameters, JSON body and uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json = new JsonObject();
        /** The body as text (but a multipart one). */
        public String body = "";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath());
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            } else if (body.length > 0) {
                request.json = parseJson(new String(body, StandardCharsets.UTF_8));
            }
            if (!type.startsWith("multipart/")) {
                request.body = new String(body, StandardCharsets.UTF_8);
            }
            return request;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json.has(name) && json.get(name).isJsonPrimitive()) {
                value = json.get(name).getAsString();
            }
            return value;
        }

        public long longParam(String name, long fallback) {
            try {
                String value = param(name);
                if (value == null || value.isEmpty()) {
                    return fallback;
                }
                return value.matches("-?\\d+") ? Long.parseLong(value) : (long) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                int nameAt = headers.indexOf("name=\"");
                if (nameAt < 0) {
                    continue;
                }
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    String value = new String(bytes, StandardCharsets.UTF_8);
                    params.put(name, value);
                    if (value.startsWith("{")) {
                        json = parseJson(value);
                    }
                }
            }
        }

        private static JsonObject parseJson(String text) {
            try {
                JsonElement element = new JsonParser().parse(text);
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        private static void parseForm(String form, Map<String, String> into) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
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
