package com.ss.android.application.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's permission groups by code (3 camera, 6 microphone) and their checks and requests.
 */
public class AppPermissions {

    public static final int CAMERA = 3;
    public static final int MICROPHONE = 6;

    public static class PermissionHelper {

        /**
         * The platform permissions of a group; empty for an unknown code.
         */
        public static String[] getPermissions(int group) {
            switch (group) {
                case CAMERA:
                    return new String[]{Manifest.permission.CAMERA};
                case MICROPHONE:
                    return new String[]{Manifest.permission.RECORD_AUDIO};
                default:
                    return new String[0];
            }
        }

        public static boolean isPermissionGranted(int group) {
            Context context = ArticleApplication.getInstance();
            String[] permissions = getPermissions(group);
            return context != null && permissions.length > 0
                    && PermissionManager.getInstance().hasPermissions(context, permissions);
        }

        /**
         * Asks for the permissions of the groups; the callback hears the result. The caller shows
         * its own explanation, so explain adds none here.
         */
        public static void requestPermissions(Activity activity, PermissionCallback callback, boolean explain, int[] groups) {
            List<String> all = new ArrayList<>();
            for (int group : groups) {
                for (String permission : getPermissions(group)) {
                    all.add(permission);
                }
            }
            PermissionManager.getInstance().requestPermissions(activity, all.toArray(new String[0]), callback);
        }
    }
}
