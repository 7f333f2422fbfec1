package com.ss.android.application.app.glide;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide models for URLs.
 */
public class GlideUrls {

    /**
     * The URL as a Glide model, or null for an empty URL (Glide then shows the error image).
     */
    public static GlideUrl fromUrl(String url) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url);
    }
}
