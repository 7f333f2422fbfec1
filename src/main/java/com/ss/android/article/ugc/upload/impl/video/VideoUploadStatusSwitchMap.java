package com.ss.android.article.ugc.upload.impl.video;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

/**
 * Same five statuses numbered 1 through 5, with DELETED, STOPPED and any other status reading 0.
 * The table is filled from ordinal() when the class loads, so reordering the enum is harmless.
 */
public final class VideoUploadStatusSwitchMap {

    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];

    static  {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 5;
    }

}
