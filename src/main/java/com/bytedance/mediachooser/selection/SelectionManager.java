/*
 * Holds one process-wide list of chosen media. Images are wrapped into new image attachments,
 * videos are added as given, and entries are removed by key, all through the list returned by
 * getAttachments.
 */
package com.bytedance.mediachooser.selection;

import com.bytedance.common.utility.Logger;
import com.bytedance.mediachooser.album.AlbumHelper;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;

public class SelectionManager {
    private static final String TAG = "a";
    private static SelectionManager instance;
    private MediaAttachmentList attachments = new MediaAttachmentList();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    private SelectionManager() {
    }

    /**
     * Empties the existing list instead of replacing it, so callers holding that list see it
     * emptied.
     */
    public void clear() {
        if (this.attachments != null) {
            this.attachments.clear();
        }
        Logger.debug(TAG, "clear");
    }

    /**
     * The image must be non-null. Its display path becomes the origin URI, and its width and
     * height are copied.
     */
    public void addImage(AlbumHelper.ImageInfo image) {
        ImageAttachment imageAttachment = new ImageAttachment();
        imageAttachment.setOriginImageUri(image.getShowImagePath());
        imageAttachment.setWidth(image.getImageWidth());
        imageAttachment.setHeight(image.getImageHeight());
        getAttachments().getMediaAttachments().add(imageAttachment);
    }

    public void addVideo(VideoAttachment videoAttachment) {
        // A null video is skipped.
        if (videoAttachment != null) {
            getAttachments().getMediaAttachments().add(videoAttachment);
        }
    }

    public Attachment removeAttachment(String key) {
        return getAttachments().remove(key);
    }

    public MediaAttachmentList getAttachments() {
        // Creates a new list if the field is null, so callers never receive null.
        if (this.attachments == null) {
            this.attachments = new MediaAttachmentList();
        }
        return this.attachments;
    }
}
