/*
 * Shows one child article of a multi-article feed cell as a fixed-size image card with its title
 * and a formatted view count. The adapter builds it with precomputed pixel sizes, calls
 * bindArticle with the parent cell, the child cell and the child's position, and starts and ends
 * its impression around that bind. Each bind first rebinds the holder's ImpressionHelper to the
 * new child's stay event. A tap opens the parent cell, not the child, after storing the tapped
 * position in the parent's loadedIndex.
 */
package com.ss.android.application.article.feed.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.impression.ListImpressionEvent;
import com.ss.android.uilib.base.SSImageView;

public class ArticleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View itemView;
    private SSImageView imageView;
    private TextView titleView;
    private TextView viewCountView;
    /**
     * The parent cell that a click opens; the child being shown is only read while binding.
     */
    private CellRef article;
    /**
     * One helper per holder, reused across binds: reportStay rebinds it to each new child, and the
     * adapter starts or ends it.
     */
    private ImpressionHelper impressionHelper = new ImpressionHelper();
    private FeedItemActionListener listener;
    private int position;

    public ArticleItemViewHolder(View itemView, int imageWidthPx, int imageHeightPx, FeedItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;
        imageView = (SSImageView) itemView.findViewById(R.id.article_multi_item_img);
        titleView = (TextView) itemView.findViewById(R.id.article_multi_item_title);
        viewCountView = (TextView) itemView.findViewById(R.id.article_multi_item_view_count);

        // Both the image and the card take the width the adapter passes in, so every card in the
        // list is equally wide; the card's height wraps its content.
        ViewGroup.LayoutParams imageViewVal = imageView.getLayoutParams();
        imageViewVal.width = imageWidthPx;
        imageViewVal.height = imageHeightPx;
        imageView.setLayoutParams(imageViewVal);

        ViewGroup.LayoutParams itemViewVal = itemView.getLayoutParams();
        itemViewVal.width = imageWidthPx;
        itemViewVal.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(itemViewVal);

        itemView.setOnClickListener(this);
    }

    public void bindArticle(CellRef article, CellRef item, int position) {
        // Runs before the fields change, but it reads only the new child cell, so the impression
        // describes the item about to be shown.
        reportStay(item);

        this.article = article;
        this.position = position;

        Article subArticle = item.article;
        titleView.setText(subArticle.mTitle);

        GlideImageLoader.loadImage(imageView.getContext(),
            ImageInfo.getUrlFromImageInfo(item.article.mLargeImage, false), imageView);

        // The count is first shortened by ArticleUtils.formatCount and then placed into the
        // view_count format string.
        String viewCountStr = String.format(itemView.getContext().getResources().getString(com.ss.android.R.string.view_count),
            ArticleUtils.formatCount(itemView.getContext(), subArticle.mViewCount));
        viewCountView.setText(viewCountStr);
    }

    public void attachImpression(ImpressionRecyclerAdapter adapter) {
        adapter.startImpression(impressionHelper);
    }

    public void detachImpression(ImpressionRecyclerAdapter adapter) {
        adapter.endImpression(impressionHelper);
    }

    @Override
    public void onClick(View view) {
        // Stores the tapped child's index on the parent cell and sets the enter-position parameter
        // before onItemDetailOpen is called with the parent.
        article.loadedIndex = position;
        listener.getEventParamHelper().putString("detail_content_enter_position", "content");
        listener.onItemDetailOpen(article, view, (Bundle) null);
    }

    private void reportStay(CellRef cellRef) {
        final Article article = cellRef.article;
        final String log_extra = article.getLogExtra();

        // Merges the listener's logger, the article's own impression event and a new Article Stay
        // event with the cell's log extras, then copies feed fields such as log_pb, impression id,
        // class, media id and the joined topic ids.
        ListImpressionEvent event = new ListImpressionEvent();
        event.combineEvent(listener == null ? null : listener.getEventLogger());
        event.combineEvent(article.getImpressionEvent());
        event.combineEvent(AppLog.createEvent(itemView.getContext(), "Article Stay"));
        event.combineJsonObject(cellRef.logExtra);
        event.mLogPb = article.mLogPb;
        event.mImprId = article.mImprId;
        event.mArticleClass = article.mArticleClass;
        event.mArticleSubClass = article.mArticleSubClass;
        event.mMediaId = String.valueOf(article.mMediaId);
        event.mEnterFrom = listener.getEventParamHelper().getStringOr("enter_from", "");
        event.mTopicId = BuzzEventFieldBuilder.joinTopicIds(article.mTopicList);

        // Binds the event to the helper with the article's log extra and group id, passing item id
        // and aggregation type as labelled values.
        impressionHelper.bindImpression(1,
            log_extra, String.valueOf(article.mGroupId),
            "",
            "Item ID", article.mItemId, "Aggr Type", article.mAggrType, event);
    }
}
