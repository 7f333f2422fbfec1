package com.ss.android.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    /** The app's own folder on external storage when mounted, else in internal files; "" without a context. */
    public static String getStoragePath(Context context) {
        if (context == null) {
            return "";
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The app's cache folder, external when mounted; "" without a context. */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            return "";
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
