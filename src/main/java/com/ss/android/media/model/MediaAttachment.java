package com.ss.android.media.model;

import com.ss.android.media.base.common.Attachment;

/** An image or video item, with the pixel size of what it shows. */
public abstract class MediaAttachment extends Attachment {

    public abstract int getWidth();

    public abstract int getHeight();
}
