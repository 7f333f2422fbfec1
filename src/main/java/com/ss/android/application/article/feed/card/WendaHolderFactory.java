/*
 * Creates feed holders for the VIEW_TYPE_WENDA view types. createBaseHolder inflates the layout
 * mapped to the type and builds the matching BaseFeedHolder, and createHolder wraps that in a
 * RecyclerView holder around its root view. Types with no mapping yield null from both methods.
 * ImpressionHolder separately pairs a view with an ImpressionHelper.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.wenda.feedcell.BaseFeedHolder;
import com.ss.android.wenda.feedcell.MultiImageHolder;
import com.ss.android.wenda.feedcell.NoImageHolder;
import com.ss.android.wenda.feedcell.RightPicHolder;
import com.ss.android.wenda.feedcell.SingleImageHolder;
import com.ss.android.wenda.feedcell.SmallPicHolder;
import com.ss.android.wenda.feedcell.TextOnlyHolder;
import com.ss.android.wenda.feedcell.TripleImageHolder;

public class WendaHolderFactory {

    /**
     * RecyclerView holder that keeps the BaseFeedHolder it wraps, exposed through getFeedHolder.
     */
    public static class WendaViewHolder extends RecyclerView.ViewHolder {
        private BaseFeedHolder feedHolder;

        public WendaViewHolder(View itemView, BaseFeedHolder feedHolder) {
            super(itemView);
            this.feedHolder = feedHolder;
        }

        public BaseFeedHolder getFeedHolder() {
            return feedHolder;
        }
    }

    public static class ImpressionHolder extends RecyclerView.ViewHolder {
        private ImpressionHelper helper;

        public ImpressionHolder(View v, ImpressionHelper helper) {
            super(v);
            this.helper = helper;
        }

        public ImpressionHelper getHelper() {
            return helper;
        }
    }

    /**
     * Returns null for an unmapped view type, so callers must handle that case before giving the
     * holder to a RecyclerView. The itemView is the feed holder's root view, which ties the
     * RecyclerView holder to the inflated layout.
     */
    public static WendaViewHolder createHolder(ViewGroup parent, Context context, int viewType,
                                               FeedItemActionListener impressionHelper,
                                               int rightPicWidth, int rightPicHeight) {
        BaseFeedHolder feedHolder =
                createBaseHolder(parent, context, viewType, impressionHelper, rightPicWidth, rightPicHeight);
        if (feedHolder != null) {
            return new WendaViewHolder(feedHolder.getRootView(), feedHolder);
        } else {
            return null;
        }
    }

    /**
     * Each branch inflates with attachToRoot false, so the view takes layout params from parent
     * without being added to it; the RecyclerView adds it later. The large-image type and its ALT
     * variant share one layout and SingleImageHolder. Only the right-image type uses rightPicWidth
     * and rightPicHeight, while impressionHelper goes to every holder constructor.
     */
    private static BaseFeedHolder createBaseHolder(ViewGroup parent, Context context, int viewType,
                                                   FeedItemActionListener impressionHelper,
                                                   int rightPicWidth, int rightPicHeight) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_LARGE_IMAGE) {
            View v = inflater.inflate(R.layout.feed_item_wd_large_image, parent, false);
            return new SingleImageHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_MULTI_IMAGE) {
            View v = inflater.inflate(R.layout.feed_item_wd_multi_image, parent, false);
            return new MultiImageHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_NO_IMAGE) {
            View v = inflater.inflate(R.layout.feed_item_wd_no_image, parent, false);
            return new NoImageHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_RIGHT_IMAGE) {
            View v = inflater.inflate(R.layout.feed_item_wd_right_image, parent, false);
            return new RightPicHolder(v, rightPicWidth, rightPicHeight, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_LARGE_IMAGE_ALT) {
            View v = inflater.inflate(R.layout.feed_item_wd_large_image, parent, false);
            return new SingleImageHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_VENUS_TRIPLE_IMAGE) {
            View v = inflater.inflate(R.layout.opt_feed_item_wd_triple_image_venus, parent, false);
            return new TripleImageHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_VENUS_NO_IMAGE) {
            View v = inflater.inflate(R.layout.opt_feed_item_wd_no_image_venus, parent, false);
            return new TextOnlyHolder(v, impressionHelper);
        } else if (viewType == ArticleListAdapter.VIEW_TYPE_WENDA_VENUS_RIGHT_IMAGE) {
            View v = inflater.inflate(R.layout.opt_feed_item_wd_right_image_venus, parent, false);
            return new SmallPicHolder(v, impressionHelper);
        }
        return null;
    }
}
