/*
 * Holds the views of a video or GIF cover overlay and changes their visibility and content for
 * each article. bindItem fills the overlay for a cell with the title, the view count, and either
 * the formatted duration or the play icon. When FeatureFlags enables it, bindItem also shows a GIF
 * cache indicator. bindArticle picks a GIF layout that shows only the GIF icon, or a video layout
 * with count and duration. hideAll and setContentVisible only change visibility. These methods may
 * run in any order on a reused holder, and each call overrides what the earlier ones set.
 */
package com.ss.android.application.article.feed.viewholder;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.view.DoubleTapClickListener;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class CellViewHolder {
    public ViewGroup container;
    public SSImageView coverImage;
    public TextView titleView;
    public ImageView playIcon;
    public TextView viewCountView;
    public ImageView dislikeIcon;
    public View moreView;
    public TextView sourceView;
    public View divider;
    public TextView durationView;
    public ImageView shareIcon;
    public ViewGroup infoContainer;
    public ViewGroup videoContainer;

    public boolean showBadge;

    /**
     * Expects cellRef.article and its mVideo to be non-null. When the GIF cache flag is on,
     * dislikeIcon is used without a null check.
     */
    public void bindItem(CellRef cellRef, DoubleTapClickListener dislikeClick) {
        Article article = cellRef.article;
        ViewUtils.setVisibility(sourceView, View.VISIBLE);
        ViewUtils.setVisibility(shareIcon, View.VISIBLE);
        // Here the share icon gets the play icon; bindArticle and hideAll may set the GIF icon
        // instead.
        VideoIconHelper.setPlayIcon(shareIcon);
        ViewUtils.setVisibility(viewCountView, View.VISIBLE);
        bindViewCount(viewCountView, article);
        bindTitle(cellRef);
        ViewUtils.setVisibility(divider, View.VISIBLE);
        // A positive duration replaces the play icon with the duration text. A zero or negative
        // duration shows the play icon alone.
        if (article.mVideo.duration > 0) {
            ViewUtils.setVisibility(playIcon, View.GONE);
            ViewUtils.setVisibility(durationView, View.VISIBLE);
            ViewUtils.setText(durationView, FeedCardUtils.formatDurationValue(article.mVideo.duration));
        } else {
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ViewUtils.setVisibility(durationView, View.GONE);
        }

        if (FeatureFlags.gifCacheEnabled) {
            // Only cache state 2 counts as cached here. With the flag on, the more view is hidden
            // and the dislike icon shows the cache state. The icon takes dislikeClick only when
            // the GIF is not cached.
            boolean gifCached = VideoCacheManager.getCacheState(article.getVideoKey()) == 2;
            ViewUtils.setVisibility(moreView, View.GONE);
            ViewUtils.setVisibility(dislikeIcon, View.VISIBLE);
            VideoIconHelper.setGifState(dislikeIcon, gifCached);
            dislikeIcon.setOnClickListener(gifCached ? null : dislikeClick);
        }
    }

    public void bindArticle(Article article) {
        // Both isGif and isGifVideo take this branch. It hides every text and shows only the GIF
        // icon, the same result as hideAll.
        if (article.mVideo.isGif() || article.mVideo.isGifVideo()) {
            ViewUtils.setVisibility(sourceView, View.GONE);
            ViewUtils.setVisibility(divider, View.GONE);
            ViewUtils.setVisibility(playIcon, View.GONE);
            ViewUtils.setVisibility(durationView, View.GONE);
            ViewUtils.setVisibility(viewCountView, View.GONE);
            ViewUtils.setVisibility(shareIcon, View.VISIBLE);
            VideoIconHelper.setGifIcon(shareIcon);
        } else {
            // The video branch hides the source but shows the divider, count and duration. The
            // duration check below then narrows the play icon and duration; for example, a
            // duration of 0 shows the play icon and hides the duration.
            ViewUtils.setVisibility(sourceView, View.GONE);
            ViewUtils.setVisibility(divider, View.VISIBLE);
            ViewUtils.setVisibility(durationView, View.VISIBLE);
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ViewUtils.setVisibility(shareIcon, View.VISIBLE);
            ViewUtils.setVisibility(viewCountView, View.VISIBLE);
            bindViewCount(viewCountView, article);
            VideoIconHelper.setPlayIcon(shareIcon);
            if (article.mVideo.duration > 0) {
                ViewUtils.setVisibility(playIcon, View.GONE);
                ViewUtils.setVisibility(durationView, View.VISIBLE);
                ViewUtils.setText(durationView, FeedCardUtils.formatDurationValue(article.mVideo.duration));
            } else {
                ViewUtils.setVisibility(playIcon, View.VISIBLE);
                ViewUtils.setVisibility(durationView, View.GONE);
            }
        }
    }

    public void hideAll() {
        ViewUtils.setVisibility(sourceView, View.GONE);
        ViewUtils.setVisibility(divider, View.GONE);
        ViewUtils.setVisibility(playIcon, View.GONE);
        ViewUtils.setVisibility(durationView, View.GONE);
        ViewUtils.setVisibility(viewCountView, View.GONE);
        ViewUtils.setVisibility(shareIcon, View.VISIBLE);
        VideoIconHelper.setGifIcon(shareIcon);
    }

    public void setContentVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so hidden views keep their space and the layout does
        // not shift.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setVisibility(shareIcon, visibility);
        ViewUtils.setVisibility(sourceView, visibility);
        ViewUtils.setVisibility(divider, visibility);
        ViewUtils.setVisibility(durationView, visibility);
        ViewUtils.setVisibility(playIcon, visibility);
        ViewUtils.setVisibility(shareIcon, visibility);
        ViewUtils.setVisibility(viewCountView, visibility);
    }

    /**
     * Formats the count with the view_count string and ArticleUtils, then hides the view when the
     * article's showViewCount is false. A caller that made the view visible first still ends up
     * with it hidden.
     */
    private void bindViewCount(TextView countView, Article article) {
        if (countView == null) {
            return;
        }
        String countStr = String.format(countView.getContext().getString(R.string.view_count), ArticleUtils.formatCount(countView.getContext(), article.mViewCount));
        countView.setText(countStr);
        if (!article.showViewCount) {
            countView.setVisibility(View.GONE);
        }
    }

    private void bindTitle(CellRef mRef) {
        if (sourceView == null) {
            return;
        }

        ViewUtils.updateViewState(sourceView, View.VISIBLE);

        // AppData selects a medium-weight title. Lollipop and later use the sans-serif-medium
        // family; older versions fall back to the default bold typeface.
        if (AppData.getInstance().isVideoListTitleRobot()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sourceView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                sourceView.setTypeface(null, Typeface.BOLD);
            }
        } else {
            // Resets to the default typeface, so a reused view drops any earlier style.
            sourceView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        FeedCardUtils.bindTitle(null, sourceView, mRef);
    }

}
