package com.ss.android.framework.image;

/**
 * Picks the url to load an image from.
 */
public interface ImageAdapter {
    /** The url to load, or null when this adapter has none for the image. */
    String getUrl(ImageInfo info);
}
