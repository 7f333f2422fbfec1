/*
 * Pairs a view type number with the BaseCardItem subclass to create for it. Both fields are public
 * and mutable.
 */
package com.ss.android.application.article.feed.breakingcard;

public class CardTypeSpec {

    public int viewType;
    public Class<? extends BaseCardItem> itemClass;

    public CardTypeSpec(int viewType, Class<? extends BaseCardItem> itemClass) {
        this.viewType = viewType;
        this.itemClass = itemClass;
    }
}
