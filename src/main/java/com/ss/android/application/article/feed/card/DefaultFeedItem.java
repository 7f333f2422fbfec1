/*
 * Supplies the plainest feed card: it adds nothing to FeedItemCard and only names the layout
 * resource to inflate, with one default item layout for both ordinary and ad cells.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;

public class DefaultFeedItem extends FeedItemCard {

    public DefaultFeedItem(
            ViewGroup container, ArticleListAdapter adapter, Context context, FeedItemActionListener listener, int displayStyle) {

        super(container, adapter, context, listener, displayStyle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_default_item_layout;
    }

    /**
     * Ad cells reuse the ordinary layout, so any change to that layout affects both kinds of cell.
     */
    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_default_item_layout;
    }

}
