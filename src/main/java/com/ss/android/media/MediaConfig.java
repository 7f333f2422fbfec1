/*
 * Static paths for UGC video files and live-stream music, plus the upload timeout, all computed
 * once at class load.
 */
package com.ss.android.media;

import android.os.Environment;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.core.files.AppFilesDir;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;

public class MediaConfig {

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String appRootDir = AppFilesDir.getFilesPath();

    public static final String ugcVideoDir = appRootDir + "/ugc_video/";
    public static final String ssVideoDir = ugcVideoDir + ".ssvideo/";
    public static final String ssVideoCacheDir = ugcVideoDir + ".ssvideo_cache/";
    /**
     * The video directories sit under the app files path, but the live-stream paths sit under
     * external storage.
     */
    public static final String liveStreamDir = externalStorageDir + "/livestream";
    public static final String bgmDir = liveStreamDir + "/bgm/";

    /**
     * 上传超时时间
     */
    public static final int uploadTimeoutMs = getUploadTimeout();

    /**
     * Retry count times 1000 is used only when it is above 3000 ms; otherwise, or with no config,
     * 30000 is returned. Example: 5 gives 5000, while 3 gives 3000, which is not above 3000, so
     * 30000.
     */
    public static int getUploadTimeout() {
        UgcUploadConfig ugcUploadConfig = UgcManager.getInstance().getUploadConfig();
        int ms = 0;
        if (ugcUploadConfig != null) {
            ms = ugcUploadConfig.getRetryCount() * 1000;
            if (ms > 3000)
                return ms;
        }

        return 30000;
    }
}
