package com.bytedance.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.a.c;
import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.c.a_2;
import com.google.gson.JsonObject;
import com.ss.android.application.article.feed.IArticleApiServiceForTTNet;
import com.ss.android.framework.retrofit.LocalHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitForkTest {

    private LocalHttpServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Adds a header and a query param to each request and keeps each response it sees. */
    static class RecordingInterceptor implements a_2 {
        final List<t> responses = new ArrayList<>();

        @Override
        public c a(c request) {
            List<b_2> headers = new ArrayList<>(request.c());
            headers.add(new b_2("X-Intercepted", "yes"));
            String sep = request.b().contains("?") ? "&" : "?";
            return new c(request.a(), request.b() + sep + "iid=42", headers, request.d(), request.e());
        }

        @Override
        public void a(c request, t response) {
            responses.add(response);
        }
    }

    @Test
    public void appServiceCallGoesOverOkHttpThroughInterceptors() throws Exception {
        server.respond(200, "{\"message\":\"success\"}", "application/json");
        RecordingInterceptor interceptor = new RecordingInterceptor();
        IArticleApiServiceForTTNet service = new o(server.base(), new OkHttpClient(),
                Collections.singletonList(interceptor)).create(IArticleApiServiceForTTNet.class);

        JsonObject body = new JsonObject();
        body.addProperty("group_id", 123);
        t<String> response = service.postNotificationRead(5, body).a();

        LocalHttpServer.Seen seen = server.take();
        assertEquals("POST", seen.method);
        assertEquals("/api/5/notification/read", seen.path);
        assertEquals("iid=42", seen.rawQuery);
        assertEquals("yes", seen.header("X-Intercepted"));
        assertTrue(seen.header("Content-Type").startsWith("application/json"));
        assertEquals("{\"group_id\":123}", seen.body);

        assertEquals(200, response.b());
        assertTrue(response.d());
        assertEquals("{\"message\":\"success\"}", response.e());
        assertEquals(1, interceptor.responses.size());
        assertSame(response, interceptor.responses.get(0));
        boolean served = false;
        for (b_2 header : response.c()) {
            served |= "X-Served-By".equalsIgnoreCase(header.a()) && "local".equals(header.b());
        }
        assertTrue(served);

        // A GET with a query map; the real retrofit2 @GET/@Path annotations work as well.
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("count", 20);
        query.put("skip", null);
        service.getNotificationInfo(2, query).execute();
        seen = server.take();
        assertEquals("GET", seen.method);
        assertEquals("/api/2/notification/info", seen.path);
        assertEquals("20", seen.param("count"));
        assertEquals(Collections.emptyList(), seen.params("skip"));

        service.getUserAttribute(3, Collections.<String, Object>singletonMap("lang", "en")).execute();
        seen = server.take();
        assertEquals("/api/3/interest/list", seen.path);
        assertEquals("en", seen.param("lang"));
    }

    /** An answer model that the fork fills with Gson. */
    static class Item {
        String name;
        int count;
        List<String> tags;
    }

    interface ItemApi {
        @h(a = "/items/{id}")
        com.bytedance.retrofit2.b_2<Item> item(@w(a = "id") String id);

        @h(a = "/items/{id}")
        com.bytedance.retrofit2.b_2<String> itemText(@w(a = "id") String id);
    }

    @Test
    public void answerIsConvertedWithGsonAndFailuresKeepTheirText() throws Exception {
        ItemApi api = new o(server.base() + "/", (OkHttpClient) null, null).create(ItemApi.class);

        server.respond(200, "{\"name\":\"n1\",\"count\":3,\"tags\":[\"a\",\"b\"]}", "application/json");
        t<Item> response = api.item("a b").a();
        assertEquals("/items/a%20b", server.take().path);
        Item item = response.e();
        assertEquals("n1", item.name);
        assertEquals(3, item.count);
        assertEquals(java.util.Arrays.asList("a", "b"), item.tags);

        // On an error status a model call gets no body; a String call gets the error text.
        server.respond(404, "{\"error\":\"gone\"}", "application/json");
        t<Item> missing = api.item("x").a();
        assertEquals(404, missing.b());
        assertTrue(!missing.d());
        assertNull(missing.e());
        assertEquals("{\"error\":\"gone\"}", api.itemText("x").a().e());
    }

    @Test
    public void responseInterceptorCanFailTheCall() throws Exception {
        server.respond(200, "{}");
        a_2 rejecting = new a_2() {
            @Override
            public c a(c request) {
                return null;
            }

            @Override
            public void a(c request, t response) throws Exception {
                throw new IllegalStateException("rejected " + response.b());
            }
        };
        IArticleApiServiceForTTNet service = new o(server.base(), new OkHttpClient(),
                Collections.singletonList(rejecting)).create(IArticleApiServiceForTTNet.class);
        try {
            service.getSplashAd(1).a();
            fail("the interceptor's exception must fail the call");
        } catch (IllegalStateException e) {
            assertEquals("rejected 200", e.getMessage());
        }
        // The request interceptor returned null: the request went out unchanged.
        LocalHttpServer.Seen seen = server.take();
        assertEquals("/api/1/ad/splash", seen.path);
        assertNull(seen.rawQuery);
    }
}
