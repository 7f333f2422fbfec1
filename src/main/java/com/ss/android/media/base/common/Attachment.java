package com.ss.android.media.base.common;

import java.io.Serializable;

/**
 * A picked or recorded media item. createType says where it came from ("localfile", "other", a
 * capture); getAttachmentType is its kind (1 image, 2 video).
 */
public abstract class Attachment implements Serializable {

    protected String createType;

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public abstract int getAttachmentType();

    /** Drops what the item keeps in memory (decoded covers and the like). */
    public abstract void clearCache();
}
