package com.ss.android.media.base.common;

import java.util.List;

/** A list of picked media items. */
public interface IAttachmentList {

    int size();

    List<Attachment> getAllAttachments();
}
