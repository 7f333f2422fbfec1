/*
 * Builds a text-only feed card. The constructor makes the root the contents view, sets the side
 * padding and applies the title fonts. Each bind finds the info layout if needed, writes the
 * source into the title and binds the info layout. Regular items and ads use the same layout.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.article.pagenewark.R;

public class NoImageArticleCell extends FeedItemCard {

    public NoImageArticleCell(ViewGroup container, ArticleListAdapter adapter, Context context,
                              FeedItemActionListener feedItemCallback, int displayStyle) {
        super(container, adapter, context, feedItemCallback, displayStyle);
        // The contents view and the root are the same view, since this card has no separate
        // content area.
        mainViews.contents = mainViews.root;
        horizontalPadding =
                context.getResources().getDimensionPixelSize(R.dimen.venus_cell_horizon_padding);
        FeedCardUtils.applyFontStyle(mainViews.title, R.style.venus_feed_title_regular,
                R.style.venus_feed_title_medium);
    }

    @Override
    public void onBindExtras() {
        // Looked up on first bind, before bindData needs it. Later binds reuse it.
        ensureInfoLayout();
        bindSource(mainViews.title);
        feedInfoLayout.bindData(this);
    }

    /**
     * Finds the view only while the field is null. Later binds on this holder reuse it.
     */
    private void ensureInfoLayout() {
        if (feedInfoLayout == null) {
            feedInfoLayout =
                    (FeedInfoLayoutViewVenus) mainViews.root.findViewById(R.id.no_image_info_layout);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_article_no_image_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_no_image_venus;
    }
}
