// Stands in for the maker's media chooser models (com.bytedance.mediachooser.model): the picked images and videos that a chooser returns.
package com.bytedance.mediachooser.model;

import com.bytedance.mediachooser.common.Attachment;

/** A picked image: the original file and its size, and the path of a processed copy once made. */
public class ImageAttachment extends Attachment {

    private String originImageUri;
    private String outPutPicPath;
    private int width;
    private int height;

    public String getOriginImageUri() {
        return originImageUri;
    }

    public void setOriginImageUri(String originImageUri) {
        this.originImageUri = originImageUri;
    }

    public String getOutPutPicPath() {
        return outPutPicPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String getAttachmentPath() {
        return originImageUri;
    }
}
