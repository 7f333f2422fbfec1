package com.ss.android.socialbase.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class DownloadUtils {
    /** True when savePath/name is a file; with checkNotEmpty, also when it holds something. */
    public static boolean isDownloadedFileExist(String savePath, String name, boolean checkNotEmpty) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return false;
        }
        File file = new File(savePath, name);
        return file.isFile() && (!checkNotEmpty || file.length() > 0);
    }

    /** The file name a url downloads to: its last path segment. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(segment) ? null : segment;
    }
}
