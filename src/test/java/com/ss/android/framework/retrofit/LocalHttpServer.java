/*
 * Runs a JDK HttpServer on the loopback address at a port the system picks, and sends every path
 * to handle. For each exchange, handle reads the whole body, copies the headers, queues a Seen
 * record and then writes the status, text and content type currently set. Tests read the recorded
 * requests in arrival order through take, which waits up to 5 s, and can check nothingMore
 * afterwards. The reply settings are volatile fields shared between the test thread and the
 * server's thread, so call respond before sending the request it should answer.
 */
package com.ss.android.framework.retrofit;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A test http server on 127.0.0.1 (a free port): records each request and answers with the
 * status and text set by respond(). Close it at the end of the test.
 */
public final class LocalHttpServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static final class Seen {
        public final String method;
        /**
         * Taken from getRawPath, so percent escapes are left as they arrived.
         */
        public final String path;
        /**
         * Still percent-encoded; null when the URL has no query at all.
         */
        public final String rawQuery;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        /**
         * Decoded as ISO-8859-1, which maps each byte to exactly one char, so a non-text body
         * keeps its byte values.
         */
        public final String body;

        Seen(String method, String path, String rawQuery, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.headers = headers;
            this.body = body;
        }

        /** The decoded values of the query parameter, in order. */
        public List<String> params(String name) {
            List<String> values = new ArrayList<>();
            // A request with no query yields an empty list, never null.
            if (rawQuery == null) {
                return values;
            }
            // A pair without '=' counts as that key with an empty value: for "a&b=2&a=x%20y",
            // params("a") gives ["", "x y"].
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                // The key is decoded before it is compared, so an encoded name still matches a
                // plain one.
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (key.equals(name)) {
                    values.add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            return values;
        }

        /** The one value of the query parameter, or null when absent. */
        public String param(String name) {
            // When the parameter repeats, only the first occurrence is returned.
            List<String> values = params(name);
            return values.isEmpty() ? null : values.get(0);
        }

        public String header(String name) {
            // Lookup is case-insensitive because names were stored lower-cased; Locale.US keeps
            // the case mapping the same under any default locale. A repeated header comes back as
            // one comma-joined string.
            return headers.get(name.toLowerCase(Locale.US));
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    private final HttpServer server;
    /**
     * Unbounded; filled on the server thread and drained by take on the test thread.
     */
    private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<>();
    /**
     * volatile so that a value written by respond on the test thread is seen by the server thread.
     */
    private volatile int status = 200;
    private volatile String reply = "ok";
    private volatile String contentType = "text/plain; charset=utf-8";

    public LocalHttpServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The "/" context matches every request path.
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read to the end before any response is sent.
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                // All values of a header are joined with commas under its lower-cased name.
                headers.put(h.getKey().toLowerCase(Locale.US), String.join(",", h.getValue()));
            }
            // The record is queued before the response goes out, so once a client call has
            // returned, take finds its request without waiting.
            seen.add(new Seen(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), headers,
                    new String(body.toByteArray(), StandardCharsets.ISO_8859_1)));
            // Encoded as UTF-8 to match the default content type; the length sent is the byte
            // count, not the char count.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.getResponseHeaders().set("X-Served-By", "local");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A length of -1 tells HttpServer that no body follows, which is what a HEAD response
            // requires.
            exchange.sendResponseHeaders(status, head ? -1 : out.length);
            if (!head) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
        } finally {
            // Closing in finally ends the exchange even when reading or writing throws, so the
            // client is not left waiting.
            exchange.close();
        }
    }

    /** The answer to the next requests. */
    public void respond(int status, String reply) {
        // Only requests handled after this call are affected; records already queued stay as they
        // are.
        this.status = status;
        this.reply = reply;
    }

    public void respond(int status, String reply, String contentType) {
        // The content type stays in force for later calls to the two-argument respond, because
        // that method never resets it.
        this.contentType = contentType;
        respond(status, reply);
    }

    /** The base url, e.g. http://127.0.0.1:1234 (no trailing slash). */
    public String base() {
        // getAddress reports the port that was actually bound, not the 0 that was requested.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String pathAndQuery) {
        // pathAndQuery needs a leading '/' because base has no trailing slash.
        return base() + pathAndQuery;
    }

    /** The next request seen; fails after 5 s without one. */
    public Seen take() throws InterruptedException {
        // poll returns null when the timeout passes, and assertNotNull turns that into a test
        // failure carrying the message.
        Seen next = seen.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the local server", next);
        return next;
    }

    /** Whether no request is waiting to be taken. */
    public boolean nothingMore() {
        // Counts only requests already recorded; one still being read by handle is not yet in the
        // queue.
        return seen.isEmpty();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
