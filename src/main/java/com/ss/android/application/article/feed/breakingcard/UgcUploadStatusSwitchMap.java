/*
 * A lookup table from each UgcUploadStatus constant's ordinal to a fixed case number from 1 to 7,
 * so that code can switch on an int and select a case for a status.
 */
package com.ss.android.application.article.feed.breakingcard;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

/**
 * Maps each {@link UgcUploadStatus} to its switch case index.
 */
final public class UgcUploadStatusSwitchMap {
    /**
     * The array has one slot per enum constant. For example, FAILED maps to 5, and any constant
     * not listed below keeps the value 0.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];

    static {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.STOPPED.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.DELETED.ordinal()] = 7;
    }
}
