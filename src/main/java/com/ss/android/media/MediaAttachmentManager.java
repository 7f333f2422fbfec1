/*
 * Lazily created singleton that holds one MediaAttachmentList of video attachments, which callers
 * add to and clear.
 */
package com.ss.android.media;

import com.ss.android.media.model.MediaAttachmentList;
import com.ss.android.media.model.VideoAttachment;

public class MediaAttachmentManager {
    private static final String TAG = "b";
    private static MediaAttachmentManager instance;
    private MediaAttachmentList attachmentList = new MediaAttachmentList();

    private MediaAttachmentManager() {

    }

    /**
     * Synchronised on the class, so concurrent first calls create one instance.
     */
    public synchronized static MediaAttachmentManager getInstance() {
        if (instance == null) {
            instance = new MediaAttachmentManager();
        }

        return instance;
    }

    /**
     * Only clearVideo is called, and the list object itself is kept.
     */
    public void clearAttachments() {
        if (attachmentList != null) {
            attachmentList.clearVideo();
        }
    }

    /**
     * Null attachments are ignored. Others go through getAttachmentList, which recreates the list
     * if it is null.
     */
    public void addAttachment(VideoAttachment attachment) {
        if (attachment != null) {
            getAttachmentList().getMediaAttachments().add(attachment);
        }
    }

    public MediaAttachmentList getAttachmentList() {
        if (attachmentList == null) {
            attachmentList = new MediaAttachmentList();
        }

        return attachmentList;
    }
}
