package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

/**
 * Looks up downloads by url and folder. A download counts as finished when the file the url
 * names (its last path segment) is in the folder.
 */
public class Downloader {
    private static volatile Downloader sInstance;

    private Downloader() {
    }

    public static Downloader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Downloader.class) {
                if (sInstance == null) {
                    sInstance = new Downloader();
                }
            }
        }
        return sInstance;
    }

    /** The download of url into dir, or null when there is none. */
    public DownloadInfo getDownloadInfo(String url, String dir) {
        String name = DownloadUtils.getFileName(url);
        if (name == null || dir == null) {
            return null;
        }
        if (!DownloadUtils.isDownloadedFileExist(dir, name, true)) {
            return null;
        }
        return new DownloadInfo(url, dir, name, DownloadInfo.STATUS_SUCCESSED);
    }
}
