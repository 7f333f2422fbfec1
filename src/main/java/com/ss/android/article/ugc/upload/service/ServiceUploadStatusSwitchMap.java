/*
 * Two int tables indexed by UgcUploadStatus ordinal give the case numbers for switches over upload
 * status. Both list the same seven statuses with the same numbers, from WAITING 1 through STOPPED
 * 7. Any unlisted constant reads as 0.
 */
package com.ss.android.article.ugc.upload.service;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

public final class ServiceUploadStatusSwitchMap {

    /**
     * Sized from values().length, so each constant's ordinal is a valid index, including statuses
     * not listed below.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$;

    static {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 4;
        // For example, DELETED.ordinal() indexes to 5 and FAILED.ordinal() to 6, and both tables
        // give the same values.
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.DELETED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.STOPPED.ordinal()] = 7;
        // The blank final second table is created here, after the first is filled and before its
        // own entries are written.
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$ = new int[UgcUploadStatus.values().length];
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.FINISHED.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.DELETED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.FAILED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.STOPPED.ordinal()] = 7;
    }
}
