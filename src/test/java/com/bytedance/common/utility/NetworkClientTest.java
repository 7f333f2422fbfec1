package com.bytedance.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ss.android.framework.retrofit.LocalHttpServer;
import com.ss.android.network.AbsNetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkClientTest {

    @Test
    public void appClientGetsAndPostsThroughOkHttpAndFailsOnErrorStatus() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            HttpClient client = AbsNetworkClient.getDefault();
            assertSame(client, NetworkClient.getDefault());

            server.respond(200, "pong");
            assertEquals("pong", client.get(server.url("/ping?x=1"), Collections.singletonMap("X-A", "b")));
            LocalHttpServer.Seen seen = server.take();
            assertEquals("GET", seen.method);
            assertEquals("x=1", seen.rawQuery);
            assertEquals("b", seen.header("X-A"));

            ((AbsNetworkClient) client).post(server.url("/save"), "{\"k\":\"v\"}", null);
            seen = server.take();
            assertEquals("POST", seen.method);
            assertEquals("{\"k\":\"v\"}", seen.body);
            assertTrue(seen.header("Content-Type").startsWith("application/json"));

            server.respond(403, "denied");
            try {
                client.get(server.url("/secret"));
                fail("a 403 must throw");
            } catch (CommonHttpException e) {
                assertEquals(403, e.getResponseCode());
            }
        }
    }

    private static void setActive(Context context, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static NetworkInfo connected(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() {
        Context context = RuntimeEnvironment.getApplication();

        setActive(context, connected(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals(NetworkUtils.NetworkType.WIFI, NetworkUtils.e(context));
        assertTrue(NetworkUtils.isNetworkAvailable(context));

        setActive(context, connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals(NetworkUtils.NetworkType.MOBILE_4G, NetworkUtils.e(context));
        setActive(context, connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals(NetworkUtils.NetworkType.MOBILE_3G, NetworkUtils.e(context));
        setActive(context, connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals(NetworkUtils.NetworkType.MOBILE_2G, NetworkUtils.e(context));
        setActive(context, connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals(NetworkUtils.NetworkType.MOBILE, NetworkUtils.e(context));

        setActive(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.e(context));
        assertTrue(!NetworkUtils.c(context));

        setActive(context, null);
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.e(context));
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.e(null));
    }
}
