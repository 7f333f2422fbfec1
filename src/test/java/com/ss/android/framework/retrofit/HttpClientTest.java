/*
 * Runs HttpClient and BaseApiClient against a LocalHttpServer started for each test, then takes
 * each request the server saw to check its method, path, query, headers and body. Plain get and
 * post calls add common query parameters and device headers, keep any parameter the url already
 * has, and throw IOException on an unsuccessful status. getDirect sends the url as given, with the
 * caller's headers. BaseApiClient holds static settings, a user agent and a url hook, which
 * tearDown resets to null so one test's setting does not leak into the next.
 */
package com.ss.android.framework.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;

import com.ss.android.framework.statistic.AppLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {

    private LocalHttpServer server;

    @Before
    public void setUp() throws IOException {
        BaseApiClient.init(RuntimeEnvironment.getApplication());
        server = new LocalHttpServer();
    }

    @After
    public void tearDown() {
        BaseApiClient.setUserAgent(null);
        BaseApiClient.setUrlInterceptor(null);
        server.close();
    }

    /** The api.base.url setting sends a request for any API host to the server it names, path and query kept. */
    @Test
    public void baseUrlSettingSendsApiHostsToTheLocalServer() throws Exception {
        server.respond(200, "{}");
        // server.url("/") is the server's base url; the property is cleared in finally so a
        // failing call cannot leave it set for later tests.
        System.setProperty("api.base.url", server.url("/"));
        try {
            // The host is swapped for the local server, while the path /api/741/stream and query
            // count=2 arrive unchanged.
            HttpClient.getInstance().getDirect("https://i.sdk-main.example/api/741/stream?count=2", null);
        } finally {
            System.clearProperty("api.base.url");
        }
        LocalHttpServer.Seen seen = server.take();
        assertEquals("/api/741/stream", seen.path);
        assertEquals("count=2", seen.rawQuery);
    }

    @Test
    public void requestsCarryCommonParamsHeadersAndBodiesAndReturnText() throws Exception {
        BaseApiClient.setUserAgent("PagenewarkTest/1.0");
        server.respond(200, "hello");

        // The url already carries app_name=mine and q=1; the common params are added alongside
        // them.
        String text = HttpClient.getInstance().get(server.url("/api/feed?app_name=mine&q=1"));

        assertEquals("hello", text);
        LocalHttpServer.Seen seen = server.take();
        assertEquals("GET", seen.method);
        assertEquals("/api/feed", seen.path);
        assertEquals("1", seen.param("q"));
        // A param the url already has is kept, not added twice.
        assertEquals(Collections.singletonList("mine"), seen.params("app_name"));
        // The next values are the fixed common params; device_id must match AppLog's value, while
        // iid and language are only checked for presence.
        assertEquals("741", seen.param("version_code"));
        assertEquals("android", seen.param("device_platform"));
        assertEquals("1342", seen.param("aid"));
        assertEquals(AppLog.getDeviceId(), seen.param("device_id"));
        assertNotNull(seen.param("iid"));
        assertNotNull(seen.param("language"));
        assertEquals("PagenewarkTest/1.0", seen.header("User-Agent"));
        // String.valueOf turns a null Build field into the text null, so both sides still compare
        // as text.
        assertEquals(String.valueOf(Build.MODEL), seen.header("X-SS-Device-Model"));
        assertEquals(String.valueOf(Build.VERSION.RELEASE), seen.header("X-SS-OS-Version"));

        // "Direct" sends the url as it is, with the caller's headers.
        HttpClient.getInstance().getDirect(server.url("/plain?a=1"), Collections.singletonMap("X-Test", "v"));
        seen = server.take();
        assertEquals("a=1", seen.rawQuery);
        assertEquals("v", seen.header("X-Test"));

        // The second argument is sent as the X-SS-Stats header; the last two are null here.
        HttpClient.getInstance().get(server.url("/stats"), "{\"s\":1}", null, null);
        assertEquals("{\"s\":1}", server.take().header("X-SS-Stats"));

        // Posts: JSON text, a form, a multipart form with a file.
        HttpClient client = HttpClient.getInstance();
        // A String body is posted as JSON, and posts get the common params too, with app_name
        // checked below.
        client.post(server.url("/json"), "{\"a\":1}");
        seen = server.take();
        assertEquals("POST", seen.method);
        assertEquals("{\"a\":1}", seen.body);
        assertTrue(seen.header("Content-Type").startsWith("application/json"));
        assertEquals("pagenewark", seen.param("app_name"));

        Map<String, String> form = new LinkedHashMap<>();
        form.put("k", "v w");
        // The null entry is left out of the form and the space is encoded as %20, giving k=v%20w.
        form.put("skipped", null);
        client.post(server.url("/form"), form);
        seen = server.take();
        assertEquals("k=v%20w", seen.body);
        assertTrue(seen.header("Content-Type").startsWith("application/x-www-form-urlencoded"));

        File file = File.createTempFile("pic", ".bin");
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("PIXELS".getBytes(StandardCharsets.UTF_8));
            }
            // With a null part name, the file goes in a part named image under its own file name.
            client.postMultipart(server.url("/upload"), file, null, Collections.singletonMap("title", "t1"));
            seen = server.take();
            assertTrue(seen.header("Content-Type").startsWith("multipart/form-data"));
            assertTrue(seen.body.contains("name=\"title\""));
            assertTrue(seen.body.contains("t1"));
            assertTrue(seen.body.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
            assertTrue(seen.body.contains("PIXELS"));

            // A missing file leaves only the text parts.
            client.postMultipart(server.url("/upload"), new File(file.getPath() + ".gone"), "f",
                    Collections.singletonMap("title", "t2"));
            seen = server.take();
            assertTrue(seen.body.contains("t2"));
            assertTrue(!seen.body.contains("filename="));
        } finally {
            // Deleted in finally so the temp file is removed even if an assertion fails.
            file.delete();
        }
    }

    /** An api client that puts the common params on through its interceptor, as the app's clients do. */
    static class InterceptingClient extends BaseApiClient {
        /**
         * commonParamsInterceptor is inherited from BaseApiClient; wrapping it in a bare
         * OkHttpClient shows what the interceptor alone does.
         */
        final OkHttpClient http = new OkHttpClient.Builder().addInterceptor(commonParamsInterceptor).build();
    }

    @Test
    public void failedStatusThrowsAndInterceptorAppliesParamsThenUrlHook() throws Exception {
        server.respond(503, "busy");
        try {
            // The 503 reply must surface as an IOException whose message holds the status code.
            HttpClient.getInstance().get(server.url("/down"));
            fail("an unsuccessful status must throw");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("503"));
        }
        // The failed request is taken off the server so the next take returns the following
        // request.
        server.take();

        server.respond(200, "ok");
        // The hook runs after the common params and sets region to ZZ, replacing the region they
        // added.
        BaseApiClient.setUrlInterceptor(builder -> builder.setQueryParameter("region", "ZZ"));
        InterceptingClient client = new InterceptingClient();
        try (Response response = client.http.newCall(
                new Request.Builder().url(server.url("/api?version_code=1")).build()).execute()) {
            assertEquals(200, response.code());
        }
        LocalHttpServer.Seen seen = server.take();
        // The url's own version_code=1 remains the only one, so the interceptor keeps existing
        // params.
        assertEquals(Collections.singletonList("1"), seen.params("version_code"));
        assertEquals("pagenewark", seen.param("app_name"));
        assertEquals(Collections.singletonList("ZZ"), seen.params("region"));

        // A hook that gives no builder leaves the url with the common params.
        BaseApiClient.setUrlInterceptor(builder -> null);
        // The response is closed at once; only the request the server saw is checked.
        client.http.newCall(new Request.Builder().url(server.url("/api")).build()).execute().close();
        seen = server.take();
        assertEquals("pagenewark", seen.param("app_name"));
        // With the hook returning null, region keeps the common params' value, the default
        // locale's country.
        assertEquals(Locale.getDefault().getCountry(), seen.param("region"));
    }
}
