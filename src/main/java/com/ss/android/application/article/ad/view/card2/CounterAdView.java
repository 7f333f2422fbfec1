/*
 * Fills the title and body text views directly from the bound ad's title and body strings. The
 * card variants that extend it all get their text this way.
 */
package com.ss.android.application.article.ad.view.card2;

import android.content.Context;

import com.ss.android.uilib.utils.ViewUtils;

/**
 * Layout binding title and body text
 */
public abstract class CounterAdView extends PlaceholderAdView {
    public CounterAdView(Context context) {
        super(context);
    }

    @Override
    protected void bindBody() {
        ViewUtils.setText(bodyView, adData.getBody());
    }

    @Override
    protected void bindTitle() {
        ViewUtils.setText(titleView, adData.getTitle());
    }
}
