/*
 * An ImageViewTouch that loads a Uri into itself through GlideImageLoader and relays the load
 * outcome to an ImageLoadCallback.
 */
package com.ss.android.ugc.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.bytedance.mediachooser.image.ImageLoadCallback;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageViewTouch;

public class MCImageViewTouch extends ImageViewTouch {

    public MCImageViewTouch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The callback may be null. On success the width and height are passed through unchanged; on
     * failure no details are forwarded.
     */
    public void loadImage(Uri uri, final ImageLoadCallback callback) {
        GlideImageLoader.loadImage(getContext(), uri, this, new GlideImageLoader.GlideLoadCallback() {
            @Override
            public void onImageLoaded(int width, int height) {
                if (callback != null) {
                    callback.onImageLoaded(width, height);
                }
            }

            @Override
            public void onImageFailed() {
                if (callback != null) {
                    callback.onImageFailed();
                }
            }
        });
    }
}
