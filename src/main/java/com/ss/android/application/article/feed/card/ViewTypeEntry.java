/*
 * Pairs an integer view type with the FeedItemHolder class that CardFactory instantiates
 * reflectively for that type.
 */
package com.ss.android.application.article.feed.card;

import com.ss.android.application.article.feed.FeedItemHolder;

public class ViewTypeEntry {
    public int viewType;
    public Class<? extends FeedItemHolder> holderClass;

    public ViewTypeEntry(int viewType, Class<? extends FeedItemHolder> holderClass) {
        this.viewType = viewType;
        this.holderClass = holderClass;
    }

}
