package com.ss.android.application.app.core.prefs;

import java.lang.reflect.Method;

/**
 * Sets a file's Unix mode, owner and group through the platform's hidden FileUtils. A uid or gid
 * of -1 leaves that id unchanged.
 */
public class FilePermissions {

    private static Method setPermissions;

    public static int setPermissions(String file, int mode, int uid, int gid) {
        try {
            if (setPermissions == null) {
                Class<?> fileUtils = Class.forName("android.os.FileUtils");
                setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
            }
            Object result = setPermissions.invoke(null, file, mode, uid, gid);
            return result instanceof Integer ? (Integer) result : 0;
        } catch (Throwable e) {
            // Without the hidden API the file keeps the mode the process umask gave it.
            return -1;
        }
    }
}
