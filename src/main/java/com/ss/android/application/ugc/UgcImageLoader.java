/*
 * report loads an image rather than sending an event: an SSImageView target goes to
 * GlideImageLoader with its placeholder, and any other target is ignored.
 */
package com.ss.android.application.ugc;

import android.content.Context;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.article.ugc.upload.service.EventReporter;
import com.ss.android.uilib.base.SSImageView;

public class UgcImageLoader implements EventReporter {
    @Override
    public void report(Object context, Object model, Object imageView, int placeholderResId) {
        if (imageView instanceof SSImageView) {
            // context must be a Context, or the cast throws ClassCastException.
            GlideImageLoader.load((Context) context, model, (SSImageView) imageView, placeholderResId);
        }
    }
}
