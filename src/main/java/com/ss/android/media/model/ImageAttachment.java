/*
 * Carries a picked image's source uri and dimensions, and reports itself as an image attachment.
 */
package com.ss.android.media.model;

/** A picked image: its original file and pixel size. */
public class ImageAttachment extends MediaAttachment {

    /**
     * Pinned so Java serialization of saved attachments does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    private String originImageUri;
    private int width;
    private int height;

    public String getOriginImageUri() {
        return originImageUri;
    }

    public void setOriginImageUri(String originImageUri) {
        this.originImageUri = originImageUri;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getAttachmentType() {
        // 1 marks an image; videos report 2.
        return 1;
    }

    /**
     * Holds nothing but fields, so there is nothing to drop.
     */
    @Override
    public void clearCache() {
    }
}
