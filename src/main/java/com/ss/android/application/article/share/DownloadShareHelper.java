package com.ss.android.application.article.share;

import android.os.Environment;

/**
 * The save entry of the share panel, which downloads the item's video to the device.
 */
public class DownloadShareHelper {

    /** Offered while shared storage can be written. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
