/*
 * A Robolectric test that drives NetworkUtils through a shadowed ConnectivityManager. It swaps the
 * active NetworkInfo between Wi-Fi, several mobile subtypes, Ethernet, disconnected and null. For
 * each, it checks the NetworkType enum, the isWifi, is4G and isNetworkAvailable predicates, and
 * the access-type string. The expected mappings are LTE to "4g", HSPAP to "3g", EDGE to "2g", NR
 * to plain "mobile", and Ethernet to MOBILE.
 */
package com.ss.android.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces what getActiveNetworkInfo returns, so each call switches the network for the checks
     * that follow.
     */
    private void activeNetwork(int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state and the state are both set from connected; the true argument marks
        // the network as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void readsTheActiveNetworkTypeAndTheAccessTypeSentWithRequests() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(NetworkUtils.NetworkType.WIFI, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isWifi(context));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        assertEquals("wifi", NetworkUtils.getNetworkAccessType(context));

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(NetworkUtils.NetworkType.MOBILE_4G, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.is4G(context));
        assertFalse(NetworkUtils.isWifi(context));
        assertEquals("4g", NetworkUtils.getNetworkAccessType(context));

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true);
        assertEquals("3g", NetworkUtils.getNetworkAccessType(context));
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals("2g", NetworkUtils.getNetworkAccessType(context));
        // NR falls in none of the 2g, 3g or 4g groups and comes back as plain "mobile".
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true);
        assertEquals("mobile", NetworkUtils.getNetworkAccessType(context));
        activeNetwork(ConnectivityManager.TYPE_ETHERNET, 0, true);
        // Ethernet is reported as MOBILE, not as WIFI.
        assertEquals(NetworkUtils.NetworkType.MOBILE, NetworkUtils.getNetworkType(context));

        // A Wi-Fi network that is present but disconnected counts as NONE, and its access type is
        // the empty string.
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isWifi(context));
        assertEquals("", NetworkUtils.getNetworkAccessType(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all, and even with a null context, the type is NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.getNetworkType(context));
        assertEquals(NetworkUtils.NetworkType.NONE, NetworkUtils.getNetworkType(null));
    }
}
