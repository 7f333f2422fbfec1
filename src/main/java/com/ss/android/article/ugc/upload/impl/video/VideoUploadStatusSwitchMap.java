/*
 * Gives each UgcUploadStatus ordinal the case number a switch branches on: WAITING 1, UPLOADING 2,
 * PUBLISHING 3, FAILED 4, FINISHED 5. Every unlisted constant reads as 0.
 */
package com.ss.android.article.ugc.upload.impl.video;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

public final class VideoUploadStatusSwitchMap {

    public static final int[] CASE_BY_ORDINAL = new int[UgcUploadStatus.values().length];

    static  {
        CASE_BY_ORDINAL[UgcUploadStatus.WAITING.ordinal()] = 1;
        CASE_BY_ORDINAL[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        CASE_BY_ORDINAL[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        CASE_BY_ORDINAL[UgcUploadStatus.FAILED.ordinal()] = 4;
        CASE_BY_ORDINAL[UgcUploadStatus.FINISHED.ordinal()] = 5;
    }

}
