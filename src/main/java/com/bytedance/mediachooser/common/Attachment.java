package com.bytedance.mediachooser.common;

import java.io.Serializable;

/** A picked media item; its path identifies it in the selection. */
public abstract class Attachment implements Serializable {

    public abstract String getAttachmentPath();
}
