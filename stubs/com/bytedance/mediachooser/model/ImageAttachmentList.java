// Stands in for the maker's media chooser models (com.bytedance.mediachooser.model): the picked images and videos that a chooser returns.
package com.bytedance.mediachooser.model;

import java.io.Serializable;
import java.util.List;

/** The images of a selection, in the order they were picked. */
public class ImageAttachmentList implements Serializable {

    private final List<ImageAttachment> imageAttachments;

    public ImageAttachmentList(List<ImageAttachment> imageAttachments) {
        this.imageAttachments = imageAttachments;
    }

    public List<ImageAttachment> getImageAttachments() {
        return imageAttachments;
    }

    public int size() {
        return imageAttachments.size();
    }
}
