// Stands in for the maker's media chooser models (com.bytedance.mediachooser.model): the picked images and videos that a chooser returns.
package com.bytedance.mediachooser.model;

import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.IAttachmentList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The picked media, images and videos in one list in picking order; it is what the chooser returns. */
public class MediaAttachmentList implements IAttachmentList, Serializable {

    private final ArrayList<Attachment> mediaAttachments = new ArrayList<>();

    public static MediaAttachmentList createFromVideoAttachment(VideoAttachment attachment) {
        MediaAttachmentList list = new MediaAttachmentList();
        if (attachment != null) {
            list.mediaAttachments.add(attachment);
        }
        return list;
    }

    /** The list itself: adding to it adds to the selection. */
    public List<Attachment> getMediaAttachments() {
        return mediaAttachments;
    }

    @Override
    public List<Attachment> getAllAttachments() {
        return new ArrayList<>(mediaAttachments);
    }

    @Override
    public int size() {
        return mediaAttachments.size();
    }

    public void clear() {
        mediaAttachments.clear();
    }

    /** Removes the first item with that path and returns it; null when there is none. */
    public Attachment remove(String path) {
        for (int i = 0; i < mediaAttachments.size(); i++) {
            if (path != null && path.equals(mediaAttachments.get(i).getAttachmentPath())) {
                return mediaAttachments.remove(i);
            }
        }
        return null;
    }

    public ImageAttachmentList getImageAttachmentList() {
        List<ImageAttachment> images = new ArrayList<>();
        for (Attachment a : mediaAttachments) {
            if (a instanceof ImageAttachment) {
                images.add((ImageAttachment) a);
            }
        }
        return new ImageAttachmentList(images);
    }

    public VideoAttachmentList getVideoAttachmentList() {
        List<VideoAttachment> videos = new ArrayList<>();
        for (Attachment a : mediaAttachments) {
            if (a instanceof VideoAttachment) {
                videos.add((VideoAttachment) a);
            }
        }
        return new VideoAttachmentList(videos);
    }
}
