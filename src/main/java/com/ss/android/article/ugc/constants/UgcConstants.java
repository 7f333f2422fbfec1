/*
 * UGC video directory paths, built under the app files directory.
 */
package com.ss.android.article.ugc.constants;

import com.ss.android.article.ugc.core.files.AppFilesDir;

public interface UgcConstants {
    /**
     * Evaluated once, when UgcConstants is first initialized, so AppFilesDir.application must be
     * set by then.
     */
    String BASE_URL = AppFilesDir.getFilesPath();
    String UGC_VIDEO_DIR = BASE_URL + "/ugc_video/";
    String SSVIDEO_DIR = UGC_VIDEO_DIR + ".ssvideo/";
}
