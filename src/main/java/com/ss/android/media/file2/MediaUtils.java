/*
 * Standalone storage and media helpers with no shared state: a free-space check on external
 * storage, the app cache path, a media-scanner broadcast for one file, and a float round-up.
 */
package com.ss.android.media.file2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;

public class MediaUtils {

    private static final String TAG = "f";

    public static boolean hasEnoughStorage() {
        boolean rv = false;
        if (MediaFileUtils.isStorageMounted()) {
            final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The block size is cast to long before multiplying so large volumes do not overflow
            // int; the threshold is 10 MiB, e.g. with 4096-byte blocks at least 2560 must be free.
            final long space = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            rv = space >= 1024 * 1024 * 10;
        }
        return rv;
    }

    /**
     * 获取应用程序缓存文件夹路径
     *
     * @param context 上下文
     * @return 缓存文件夹路径
     * @throws NullPointerException 上下文不能为NUll
     */
    public static String getCacheDirPath(Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("Context is NUll");
        }
        String cachePath = null;

        try {
            if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                File cacheFile = context.getCacheDir();
                if (cacheFile != null) {
                    cachePath = cacheFile.getPath();
                }

            }
        } catch (Throwable e) {
            // an unavailable cache dir is reported below
        }
        // Both a null context and a missing cache path end in NullPointerException; any error
        // thrown while reading getCacheDir is swallowed and reported as this second case.
        if (StringUtils.isEmpty(cachePath)) {
            throw new NullPointerException("Cannot Create Cache Dir");
        }
        return cachePath;
    }

    public static void notifyMediaScanner(Context mContext, String filePath) {
        try {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);

            // Failures, such as a null filePath or context, are logged as warnings and not
            // rethrown.
            mContext.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri));

        } catch (Exception ex) {
            Logger.w("ToolUtils", "add image media exception: " + ex);
        }
    }

    /**
     * Adds 0.999 and truncates, e.g. 1.2 becomes 2.199 and truncates to 2, while 3.0 becomes 3.999
     * and stays 3.
     */
    public static int ceilToInt(float num) {
        return (int) (num + 0.999f);
    }
}
