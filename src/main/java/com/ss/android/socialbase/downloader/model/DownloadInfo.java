package com.ss.android.socialbase.downloader.model;

import java.io.File;

/** One download: where it is saved and how far it got. */
public class DownloadInfo {
    /** The download finished and its file is in place. */
    public static final int STATUS_SUCCESSED = -3;
    public static final int STATUS_NONE = 0;

    private final String url;
    private final String savePath;
    private final String name;
    private final int status;

    public DownloadInfo(String url, String savePath, String name, int status) {
        this.url = url;
        this.savePath = savePath;
        this.name = name;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetFilePath() {
        return new File(savePath, name).getAbsolutePath();
    }
}
