// Stands in for the maker's media chooser models (com.bytedance.mediachooser.model): the picked images and videos that a chooser returns.
package com.bytedance.mediachooser.model;

import java.io.Serializable;
import java.util.List;

/** The videos of a selection, in the order they were picked. */
public class VideoAttachmentList implements Serializable {

    private final List<VideoAttachment> videoAttachments;

    public VideoAttachmentList(List<VideoAttachment> videoAttachments) {
        this.videoAttachments = videoAttachments;
    }

    public List<VideoAttachment> getVideoAttachments() {
        return videoAttachments;
    }

    public int size() {
        return videoAttachments.size();
    }
}
