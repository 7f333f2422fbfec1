package com.bytedance.mediachooser.image;

/**
 * Told how loading a picture ended: onLoaded with its size, or onReset when it failed and the
 * view goes back to its placeholder. The loader reports through onImageLoaded and onImageFailed.
 */
public interface ImageLoadCallback {

    void onLoaded(int width, int height);

    void onReset();

    default void onImageLoaded(int width, int height) {
        onLoaded(width, height);
    }

    default void onImageFailed() {
        onReset();
    }
}
