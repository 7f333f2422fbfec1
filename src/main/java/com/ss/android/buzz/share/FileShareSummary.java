package com.ss.android.buzz.share;

import android.net.Uri;

import com.ss.android.share.IShareSummary;

/**
 * A share of a file (the app's own APK, type 31) through WhatsApp: the file's content URI goes out
 * as the share's stream, with an optional text.
 */
public class FileShareSummary extends IShareSummary {
    public static final int SHARE_TYPE_FILE = 31;

    public FileShareSummary(Uri fileUri, String shareText, boolean restricted) {
        super(SHARE_TYPE_FILE, "share_apk", null, null, null, null, shareText, null, null, "wa",
                restricted, false, null, null, null, null, 0, false, null, null, 0, null, 0, null,
                null, 0, 0, null, 0, null);
        setSourcePath(fileUri != null ? fileUri.toString() : null);
    }
}
