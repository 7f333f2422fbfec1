/*
 * Sets the simple image placeholder as the default drawable. Subclasses that assign placeholderRes
 * in their own constructors override it, because this constructor runs first.
 */
package com.ss.android.application.article.ad.view.card2;

import android.content.Context;

import com.ss.android.application.article.ad.view.BaseAdView;
import com.ss.android.article.pagenewark.R;

/**
 * AdView with the simple image placeholder
 */
public abstract class PlaceholderAdView extends BaseAdView {
    public PlaceholderAdView(Context context) {
        super(context);
        placeholderRes = R.drawable.venus_default_simple_image_placeholder;
    }
}
