/*
 * Builds a large-image feed card with a title, source, info layout, optional gallery mark and a
 * cover that can be a playable video. onBindExtras shows either pgcViews or tagViews. It looks up
 * all cell views once, then binds the source and the info layout. onBindFooter depends on those
 * lookups: it works out the image width from the padding, shows or hides the video cover and the
 * gallery mark, and loads the cover at the chosen height. bindArticle and onIndexChanged may also
 * show a one-time topic entrance guide. The guide is added on the next pre-draw only if the whole
 * cell is visible, it is marked as shown in DisplaySettings, and it is removed when the holder
 * binds another article.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.feed.view.MileVikTopicEntranceGuideView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.feed.MileVikTopicEntranceArrowView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LargeImageArticleCell extends FeedItemCard {

    /**
     * The root view, stored on first bind. It also serves as the video container and the parent of
     * the topic guide.
     */
    protected ViewGroup cellRoot;
    private View galleryInfoLayout;
    private TextView galleryInfoText;
    /**
     * Non-null only while a guide is attached to this cell. hideTopicGuide resets it to null,
     * which pending pre-draw listeners check.
     */
    private MileVikTopicEntranceGuideView topicGuideView;
    /**
     * Guards initCellViews, so the lookups run once for each holder.
     */
    private boolean viewsBound = false;

    public LargeImageArticleCell(ViewGroup container, ArticleListAdapter adapter, Context context,
                                 FeedItemActionListener feedItemCallback, int displayStyle) {
        super(container, adapter, context, feedItemCallback, displayStyle);
        // Replaces the base padding. onBindFooter subtracts it twice from topPadding to get the
        // image width.
        horizontalPadding =
                context.getResources().getDimensionPixelSize(R.dimen.venus_cell_horizon_padding);
        FeedCardUtils.applyFontStyle(mainViews.title, R.style.venus_feed_title_regular,
                R.style.venus_feed_title_medium);
    }

    @Override
    public void onBindExtras() {
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(tagViews.root, View.GONE);
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(tagViews.root, View.VISIBLE);
        }
        // Must run before bindData, because feedInfoLayout is assigned there.
        initCellViews();
        ViewUtils.setVisibility(mainViews.title, View.VISIBLE);
        bindSource(mainViews.title);
        feedInfoLayout.bindData(this);
    }

    private void initCellViews() {
        // View lookups run once per holder. The video views share the cell root, so
        // videoViews.container is the cell's own root.
        if (!viewsBound) {
            // Set before the lookups, so any later bind skips the whole block.
            viewsBound = true;
            cellRoot = mainViews.root;
            videoViews.container = cellRoot;

            // Video Cover
            videoViews.coverImage = (SSImageView) cellRoot.findViewById(R.id.large_image);
            videoViews.titleView = (TextView) cellRoot.findViewById(R.id.video_cover_title);
            videoViews.durationView = (TextView) cellRoot.findViewById(R.id.video_cover_time_txt);
            videoViews.playIcon = (ImageView) cellRoot.findViewById(R.id.video_cover_time_icon);
            videoViews.viewCountView = (TextView) cellRoot.findViewById(R.id.video_view_count_txt);
            videoViews.playIcon = (ImageView) cellRoot.findViewById(R.id.video_cover_play_icon);
            videoViews.dislikeIcon = (ImageView) cellRoot.findViewById(R.id.feed_save_video_icon);
            videoViews.moreView = cellRoot.findViewById(R.id.feed_save_video_progress);

            // Assigned only here, which is why initCellViews must come before
            // feedInfoLayout.bindData.
            feedInfoLayout = (FeedInfoLayoutViewVenus) cellRoot.findViewById(R.id.large_image_info_layout);
            galleryInfoLayout = cellRoot.findViewById(R.id.large_gallery_info_layout);
            galleryInfoText = (TextView) cellRoot.findViewById(R.id.large_gallery_info);
        }
    }

    @Override
    protected void onBindFooter() {
        // videoViews.container is assigned in initCellViews, so this depends on onBindExtras having
        // run first.
        videoViews.container.setVisibility(View.VISIBLE);
        videoViews.container.setClickable(false);
        // Unlike setId, only the tag receives the generated id here.
        int rootLayoutId = ViewUtils.generateViewId();
        videoViews.container.setTag(rootLayoutId);
        // For example, topPadding 1080 with padding 48 gives an image width of 984.
        int width = topPadding - horizontalPadding * 2;
        int largeHeight = CellStyleHelper.getLargeImageHeight(article, width, bottomPadding);
        int coverHeight = CellStyleHelper.getVideoHeight(article, width);

        if (hasPgcInfo) {
            setCoverVisible(true);
            videoViews.bindArticle(article);

            // The cover takes clicks only when the video can play. Otherwise its listener is
            // cleared, so a recycled cover does not keep an earlier click target.
            if (FeedCardUtils.canPlayVideo(article, item)) {
                videoViews.coverImage.setOnClickListener(clickListener);
                videoViews.coverImage.setClickable(true);
                clickListener.attachTo(videoViews.coverImage);
            } else {
                videoViews.coverImage.setOnClickListener(null);
                videoViews.coverImage.setClickable(false);
            }
        } else {
            setCoverVisible(false);
        }

        // The mark appears only for gallery articles with a non-empty galleryMark. Otherwise the
        // layout is hidden and the text cleared, so a recycled cell shows no earlier mark.
        if (article.isGallery() && !StringUtils.isEmpty(item.galleryMark)) {
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE);
            galleryInfoText.setText(item.galleryMark);
        } else {
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE);
            galleryInfoText.setText("");
        }

        ImageInfo info = article.mLargeImage;
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, info);
        // The video height is used only with pgc info and a valid video size. Every other case
        // uses largeHeight, which also receives bottomPadding.
        if (hasPgcInfo && article.mVideo.isSizeValid()) {
            ViewUtils.setViewLayout(videoViews.coverImage, ViewUtils.KEEP, coverHeight);
            loadCoverImage(width, coverHeight);
        } else {
            ViewUtils.setViewLayout(videoViews.coverImage, ViewUtils.KEEP, largeHeight);
            loadCoverImage(width, largeHeight);
        }

    }

    @Override
    protected void bindArticle() {
        super.bindArticle();
        // When the guide should not show, it is removed only if one exists and a different article
        // was bound. Rebinding the same article keeps a guide that is already showing.
        if (shouldShowTopicGuide()) {
            showTopicGuide();
        } else if (topicGuideView != null && !sameArticle) {
            hideTopicGuide();
        }
    }

    @Override
    public void onIndexChanged(int index) {
        if (shouldShowTopicGuide()) {
            showTopicGuide();
        }
    }

    private boolean shouldShowTopicGuide() {
        // True only while the guide has never been marked as shown and the item exists and reports
        // its article ready.
        return !DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow() && item != null && item.isArticleReady();
    }

    private void showTopicGuide() {
        final Rect visibleRect = new Rect();
        // Waits for the next pre-draw, when the root has its size and position. Each call
        // registers its own listener, but the shown flag checked inside stops a second guide from
        // being added once the first is marked.
        mainViews.root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so each call checks visibility on one frame only.
                mainViews.root.getViewTreeObserver().removeOnPreDrawListener(this);
                // The guide is added only when the whole cell is visible
                if (mainViews.root.getLocalVisibleRect(visibleRect) && visibleRect.left == 0 && visibleRect.top == 0 && visibleRect.right == mainViews.root.getWidth() && visibleRect.bottom == mainViews.root.getHeight()) {
                    // The flag may have been set by another cell after this listener was
                    // registered.
                    if (DisplaySettings.getInstance().hasShownTopicEntranceFloatingWindow()) {
                        return true;
                    }
                    topicGuideView = new MileVikTopicEntranceGuideView(context);
                    topicGuideView.setOrientation(LinearLayout.VERTICAL);
                    // The guide wraps its content, keeps equal side margins from the same
                    // dimension, and sits at the parent's right edge above the source layout.
                    RelativeLayout.LayoutParams guideLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    guideLp.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.venus_feed_item_horizontal_margin);
                    guideLp.leftMargin = guideLp.rightMargin;
                    guideLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    guideLp.addRule(RelativeLayout.ABOVE, R.id.cell_source_layout);
                    mainViews.root.addView(topicGuideView, guideLp);
                    topicGuideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (feedCallback != null) {
                                // A tap on the guide is reported as a tag click with "group_card"
                                // as the position.
                                feedCallback.onItemTagClick(item, v, "group_card");
                            }
                        }
                    });

                    topicGuideView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // If hideTopicGuide dropped the guide before it was drawn, the
                            // listener unregisters and lets the draw go on without animating.
                            if (topicGuideView == null) {
                                mainViews.root.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                            topicGuideView.getViewTreeObserver().removeOnPreDrawListener(this);
                            MileVikTopicEntranceArrowView arrowView = (MileVikTopicEntranceArrowView) topicGuideView.findViewById(R.id.milevik_topic_entrance_tip_arrow);
                            if (arrowView != null) {
                                LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                                // The pivot sits on the guide's bottom edge, under the center of
                                // the arrow. For example, width 300, arrow right margin 20 and
                                // arrow width 16 give pivotX = 300 - (20 + 8) = 272.
                                float pivotY = topicGuideView.getHeight();
                                float pivotX = topicGuideView.getWidth() - (arrowLp.rightMargin + arrowView.getWidth() * 0.5f);
                                topicGuideView.setPivotX(pivotX);
                                topicGuideView.setPivotY(pivotY);
                            }
                            // Runs after the pivot is set, on the guide's first pre-draw, once its
                            // size is known.
                            topicGuideView.playEntranceAnimation();
                            return true;
                        }
                    });
                    // Marked as soon as the guide is added, so shouldShowTopicGuide then returns
                    // false for every cell.
                    DisplaySettings.getInstance().markTopicEntranceFloatingWindowShown();
                }
                // Returning false cancels this draw pass. That happens both after adding the guide
                // and when the cell is not fully visible.
                return false;
            }
        });


    }

    private void hideTopicGuide() {
        if (topicGuideView != null) {
            // Cancels the running animations, removes the guide from the cell and drops the
            // reference, so a pending pre-draw returns early.
            topicGuideView.cancelAnimations();
            mainViews.root.removeView(topicGuideView);
            topicGuideView = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_article_large_image_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }
}
