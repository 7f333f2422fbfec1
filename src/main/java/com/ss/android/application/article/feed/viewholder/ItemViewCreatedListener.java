package com.ss.android.application.article.feed.viewholder;

import android.view.View;

/**
 * Told when a list adapter inflated its extra (footer) view, so the page can bind it.
 */
public interface ItemViewCreatedListener {
    void onViewCreated(View view);
}
