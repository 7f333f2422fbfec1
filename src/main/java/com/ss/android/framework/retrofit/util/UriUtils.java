package com.ss.android.framework.retrofit.util;

import android.net.Uri;

/**
 * Uri helpers.
 */
public class UriUtils {

    /** True when both uris have a host and it is the same, ignoring case. */
    public static boolean isSameHost(Uri uri1, Uri uri2) {
        if (uri1 == null || uri2 == null) {
            return false;
        }
        String host1 = uri1.getHost();
        String host2 = uri2.getHost();
        return host1 != null && host1.equalsIgnoreCase(host2);
    }
}
