package com.ss.android.framework.image;

/**
 * The image's main url: the first of its url list, else its direct url.
 */
public class PrimaryImageAdapter implements ImageAdapter {
    @Override
    public String getUrl(ImageInfo info) {
        return ImageInfo.getUrlFromImageInfo(info, false);
    }
}
