/*
 * Maps each UgcUploadStatus ordinal to a switch case number: WAITING 1, UPLOADING 2, PUBLISHING 3,
 * FAILED 4, FINISHED 5. Any constant not listed here keeps Java's default array value, 0.
 */
package com.ss.android.article.ugc.upload.impl.image;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

public final class ImageUploadStatusSwitchMap {

    public static final int[] CASE_BY_ORDINAL = new int[UgcUploadStatus.values().length];

    static {
        CASE_BY_ORDINAL[UgcUploadStatus.WAITING.ordinal()] = 1;
        CASE_BY_ORDINAL[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        CASE_BY_ORDINAL[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        CASE_BY_ORDINAL[UgcUploadStatus.FAILED.ordinal()] = 4;
        CASE_BY_ORDINAL[UgcUploadStatus.FINISHED.ordinal()] = 5;
    }
}
