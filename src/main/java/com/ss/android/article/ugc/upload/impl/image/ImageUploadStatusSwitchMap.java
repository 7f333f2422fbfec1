package com.ss.android.article.ugc.upload.impl.image;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

/**
 * Maps five statuses to 1 through 5 by ordinal. DELETED, STOPPED and any other status read 0. The
 * table is filled from ordinal() when the class loads, so reordering the enum does not shift these
 * numbers.
 */
public final class ImageUploadStatusSwitchMap {

    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];

    static {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 5;
    }
}
