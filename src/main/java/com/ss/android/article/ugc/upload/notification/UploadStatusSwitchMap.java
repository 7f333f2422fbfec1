/*
 * Holds three int tables indexed by UgcUploadStatus ordinal, each giving the case number that a
 * switch over an upload status branches on. Every table is sized from values().length, so each
 * constant has a slot. Any constant that a table does not list reads as 0.
 */
package com.ss.android.article.ugc.upload.notification;

import com.ss.android.article.ugc.upload.UgcUploadStatus;

public final class UploadStatusSwitchMap {
    /**
     * Lists seven statuses with FAILED first. For example, FAILED maps to 1, FINISHED to 2 and
     * STOPPED to 7.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus = new int[UgcUploadStatus.values().length];
    /**
     * Holds the same seven statuses in a different order, so FAILED maps to 6 here instead of 1.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$;
    /**
     * Lists only WAITING, UPLOADING and PUBLISHING, as 1 to 3. FAILED, FINISHED, DELETED and
     * STOPPED all read as 0 in this table.
     */
    public static final int[] $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$$;

    static {
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FAILED.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.FINISHED.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.WAITING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.UPLOADING.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.PUBLISHING.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.DELETED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus[UgcUploadStatus.STOPPED.ordinal()] = 7;
        // Java requires each blank final field to be assigned exactly once in this block. Creating
        // the array before writing its entries keeps those writes off a null array.
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$ = new int[UgcUploadStatus.values().length];
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.DELETED.ordinal()] = 4;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.STOPPED.ordinal()] = 5;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.FAILED.ordinal()] = 6;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$[UgcUploadStatus.FINISHED.ordinal()] = 7;
        // Created only after the second table is filled. Its three entries leave every other
        // ordinal at 0.
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$$ = new int[UgcUploadStatus.values().length];
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$$[UgcUploadStatus.WAITING.ordinal()] = 1;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$$[UgcUploadStatus.UPLOADING.ordinal()] = 2;
        $SwitchMap$com$ss$android$article$ugc$upload$UgcUploadStatus$$[UgcUploadStatus.PUBLISHING.ordinal()] = 3;
    }
}
