// Stands in for the media SDK's sticker render callback (native engine not on this device).
package com.ss.android.medialib;

public interface StickerInterface {
    void onRenderImageCallback(int textureId, int width, int height);
}
