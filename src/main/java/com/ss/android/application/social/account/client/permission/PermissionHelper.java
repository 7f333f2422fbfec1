package com.ss.android.application.social.account.client.permission;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The sign-in permissions the platforms granted in this process; released with the client.
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private final Set<String> granted = new HashSet<>();

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public synchronized void clear() {
        granted.clear();
    }
}
