package com.ss.android.application.ugc;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.article.ugc.upload.service.ImageLoadService;
import com.ss.android.uilib.base.SSImageView;

/**
 * Targets that are not an SSImageView are ignored without error.
 */
public class UgcImageLoader implements ImageLoadService {
    @Override
    public void loadImage(Object context, Object placeholder, Object imageView, int i) {
        if (imageView instanceof SSImageView) {
            GlideImageLoader.load(context, placeholder, (SSImageView) imageView, i);
        }
    }
}
