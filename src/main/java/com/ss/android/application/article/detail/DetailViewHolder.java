/*
 * Finds and binds the views below the detail page body: the gif header, the dig, bury, favorite
 * and share row, related news with ads, the comment entry and the follow bar. The constructor
 * looks up views in the three containers passed in. bindArticle and bindDetail then fill them from
 * an Article and a DetailModel. bindDetail also stores the event reporter that refreshAds and
 * related ad items depend on. Related items are added as RelativeLayout children, each placed
 * below the one before. The release, pause and resume methods pass the lifecycle on to the ad
 * views.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.view.ThumbAnimationView;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.detail.newdetail.DetailActionHelper;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.collection.WeakContainer;

import java.lang.ref.WeakReference;

/**
 * 负责文章详情inflate和viewholder归属
 */

public class DetailViewHolder {
    /**
     * Shown only while at least one related item is bound.
     */
    private View relatedDivider;

    final Activity activity;
    final AppData appCore;
    final LayoutInflater inflater;

    final int layoutMode;
    final int detailStyle;
    final int itemStyle;
    final int adStyle;
    final int relatedStyle;
    ColorFilter grayFilter;

    final View gifContainer;
    final View bottomContainer;
    final View commentContainer;

    public TextView gifTitle;
    public ViewGroup gifViewHolder;
    public SSImageView gifBackground;
    public SSImageView gifPlayIcon;

    public View likeShareLayout;
    public DetailActionItemView digView;
    public DetailActionItemView buryView;
    public DetailActionItemView favorView;

    public ViewGroup relatedNewsLayout;
    public RelativeLayout relatedNews;
    public CommonAdView topAdView;
    public CommonAdView bottomAdView;
    TextView loadMoreText;
    RelativeLayout loadMoreSection;

    /**
     * Related ad views made by bindRelatedItems, so releaseAds can release them along with the top
     * and bottom ads.
     */
    private WeakContainer<CommonAdView> adViews = new WeakContainer<>();

    private String hintText;
    public View commentHeadEntry;
    public SSImageView commentAvatar;
    public View commentBottomSpace;

    public View subscribeLayout;
    private SSImageView subscribeIcon;
    public ShiningView shiningView;
    private TextView subscribeTitle;
    public CircularProgressView progressView;
    public TextView followText;
    public TextView followCountText;

    public Article article;
    public DetailModel detailData;
    private ThumbAnimationView diggEffect;
    /**
     * Set by bindDetail. Ad binding needs its referent, so ads are skipped once it is gone.
     */
    private WeakReference<StatisticEventReporter> actionListener;

    /**
     * Each container must hold the ids looked up below. showPublishCommentButton chooses whether
     * commentBottomSpace is the write-comment entry's spacer or the sofa layout.
     */
    public DetailViewHolder(
            Activity activity,
            LayoutInflater inflater,
            View gifContainer,
            View bottomContainer,
            View commentContainer,
            int detailStyle,
            int itemStyle,
            int adStyle,
            int relatedStyle,
            int layoutType,
            boolean showPublishCommentButton) {
        this.activity = activity;
        this.appCore = AppData.getInstance();
        this.inflater = inflater;
        this.gifContainer = gifContainer;
        this.bottomContainer = bottomContainer;
        this.commentContainer = commentContainer;
        this.layoutMode = layoutType;
        this.detailStyle = detailStyle;
        this.itemStyle = itemStyle;
        this.adStyle = adStyle;
        this.relatedStyle = relatedStyle;

        this.grayFilter = AppData.getInstance().getDefaultColorFilter();

        //gif head view
        gifTitle = gifContainer.findViewById(R.id.gif_title);
        gifViewHolder = gifContainer.findViewById(R.id.gif_view_holder);
        gifBackground = gifContainer.findViewById(R.id.gif_bg_img);
        gifPlayIcon = gifContainer.findViewById(R.id.gif_play_icon);

        //action header
        likeShareLayout = DetailActionHelper.addActionViews(
                bottomContainer.findViewById(R.id.like_share_layout_container), false);
        digView = bottomContainer.findViewById(R.id.detail_dig_view);
        buryView = bottomContainer.findViewById(R.id.detail_bury_view);
        favorView = bottomContainer.findViewById(R.id.detail_favor_view);

        //RelatedNews
        relatedNewsLayout = bottomContainer.findViewById(R.id.related_news_layout);
        relatedNews = bottomContainer.findViewById(R.id.related_news);
        loadMoreText = bottomContainer.findViewById(R.id.footer_load_more);
        loadMoreSection = bottomContainer.findViewById(R.id.footer_load_more_section);
        topAdView = bottomContainer.findViewById(R.id.detail_ad_holder);
        bottomAdView = bottomContainer.findViewById(R.id.detail_ad_holder_bottom);
        relatedDivider = bottomContainer.findViewById(R.id.related_header_divider);

        //comment Header
        if (showPublishCommentButton) {
            // TextUtils.isEmpty also covers null, so a missing setting falls back to the
            // write_comment string.
            hintText = DisplaySettings.getInstance().commentConfig.getWriteCommentHint();
            if (TextUtils.isEmpty(hintText)) {
                hintText = activity.getString(com.ss.android.R.string.write_comment);
            }
            commentHeadEntry = commentContainer.findViewById(R.id.comment_head_entry);
            commentHeadEntry.setVisibility(View.VISIBLE);
            ((TextView) commentHeadEntry.findViewById(R.id.header_text_hint)).setText(hintText);
            commentAvatar = commentHeadEntry.findViewById(R.id.avatar_icon);
            // The avatar is loaded only for a logged-in user; otherwise the layout's own image
            // stays.
            if(AccountManager2.getInstance().isLoggedIn()){
                GlideImageLoader.loadWithPlaceholder(activity,
                        AccountManager2.getInstance().getAvatarUrl(), commentAvatar,
                        com.ss.android.media.R.drawable.headportrait_loading);
            }
            commentBottomSpace = commentContainer.findViewById(R.id.comment_head_entry_bottom_space);
        } else {
            commentBottomSpace = commentContainer.findViewById(R.id.sofa_layout);
        }

        // The article field is still null here; bindArticle binds the share items again with the
        // real article.
        DetailActionHelper.bindShareItems(likeShareLayout, false,
                Article.createShareProvider(article, new String[]{"facebook_story"}));
        diggEffect = new ThumbAnimationView(activity);
    }

    public void bindArticle(Article article) {
        this.article = article;
        // bindShareItems shows the layout; the visibility set from the bound model is kept.
        int shareVisibility = likeShareLayout.getVisibility();
        DetailActionHelper.bindShareItems(likeShareLayout, false,
                Article.createShareProvider(article, new String[]{"facebook_story"}));
        likeShareLayout.setVisibility(shareVisibility);
        // When the model belongs to another group, or either side is missing, related news and the
        // comment spacer are hidden, so content from an earlier article is not shown.
        if (detailData == null
                || article == null
                || detailData.groupId != article.mGroupId) {
            relatedNewsLayout.setVisibility(View.GONE);
            if (commentBottomSpace != null) {
                commentBottomSpace.setVisibility(View.GONE);
            }
        }
        updateActionCounts(false);
        // For these three app ids the bury button replaces the favorite button.
        boolean showBury = AppLog.getAppId() == 1131 || AppLog.getAppId() == 1211 || AppLog.getAppId() == 1132;
        if (showBury) {
            ViewUtils.setViewVisibility(buryView, View.VISIBLE);
            ViewUtils.setViewVisibility(favorView, View.GONE);
        }
    }

    public void setCommentSpaceVisible(boolean visible) {
        if (commentBottomSpace != null) {
            commentBottomSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新点赞按钮文案
     *
     * @param animate
     */
    public void updateActionCounts(boolean animate) {
        // Does nothing until bindDetail sets detailData. The dig count comes from the model and
        // the bury count from the bound article (0 without one). A count of 0 or less shows the
        // empty label instead of a number.
        DetailModel data = detailData;
        if (data == null) {
            return;
        }

        digView.setSelected(data.isVideo);
        if (data.isVideo && animate) {
            diggEffect.attachToActivity(this.activity);
        }
        final int digCount = data.diggCount;
        digView.setText(
                digCount > 0 ?
                        ArticleUtils.formatCount(activity, digCount) :
                        activity.getString(com.ss.android.R.string.action_forall_digg_empty));

        int buryCount = article != null ? article.mBuryCount : 0;
        buryView.setText(
                buryCount > 0 ?
                        ArticleUtils.formatCount(activity, buryCount) :
                        activity.getString(com.ss.android.R.string.action_forall_bury_empty));
    }

    /**
     * 更新点赞按钮状态
     */
    private void updateActionButtons() {
        // No-op without a model. Dig and favorite follow isActionVisible, and favorite stays
        // hidden for the bury app ids. The share row then follows the dig button, so
        // isActionVisible false hides the whole row.
        DetailModel data = this.detailData;
        if (data == null) {
            return;
        }
        boolean isActionVisible = data.isActionVisible;
        ViewUtils.setViewVisibility(digView, isActionVisible ? View.VISIBLE : View.GONE);
        boolean showBury = AppLog.getAppId() == 1131 || AppLog.getAppId() == 1211 || AppLog.getAppId() == 1132;
        if (showBury) {
            ViewUtils.setViewVisibility(favorView, View.GONE);
        } else {
            ViewUtils.setViewVisibility(favorView, isActionVisible ? View.VISIBLE : View.GONE);
        }
        updateActionCounts(false);

        if (digView.getVisibility() != View.VISIBLE) {
            likeShareLayout.setVisibility(View.GONE);
        } else {
            likeShareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * relatedNews可见性
     *
     * @param visible
     */
    private void setRelatedVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        ViewUtils.setViewVisibility(relatedNewsLayout, visibility);
    }

    //绑定RelatedViews
    public void bindDetail(final DetailModel detailModel, View.OnClickListener relatedClickListener, StatisticEventReporter actionListener) {
        // Related news is hidden first, and a null model leaves it hidden. For example, relatedMax
        // 3 with 5 items binds 3 and shows load-more. Tapping it reports an unfold event, binds
        // again with no limit and hides the row. relatedMax 0 binds everything with no row.
        this.detailData = detailModel;
        this.actionListener = new WeakReference<>(actionListener);
        setRelatedVisible(false);
        if (detailModel == null) {
            return;
        }

        // update action buttons
        updateActionButtons();

        final int MAX = detailModel.relatedMax > 0 ? detailModel.relatedMax : Integer.MAX_VALUE;
        bindRelatedItems(detailModel, relatedClickListener, MAX);

        if (relatedNews.getChildCount() > 0 && MAX < detailModel.relatedItems.size()) {
            String moreText = activity.getResources().getString(com.ss.android.R.string.related_load_more);
            loadMoreText.setText(moreText);
            loadMoreSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StatisticEventReporter appCore = null;

                    if (DetailViewHolder.this.actionListener != null) {
                        appCore = DetailViewHolder.this.actionListener.get();
                    }

                    if (appCore != null) {
                        appCore.reportEvent(new ArticleEvents.ArticleRelatedUnfoldEvent(), null, null);
                    }
                    // Binding starts again at the current child count, so existing rows are kept
                    // and new ones are appended.
                    bindRelatedItems(detailModel, relatedClickListener, Integer.MAX_VALUE);
                    ViewUtils.setViewVisibility(loadMoreSection, View.GONE);
                }
            });
            ViewUtils.setViewVisibility(loadMoreSection, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(loadMoreSection, View.GONE);
        }
    }

    /**
     * Must run before bindSubscribeInfo, which returns early while subscribeLayout is null.
     */
    public void bindSubscribeViews(View mRootView) {
        subscribeLayout = mRootView.findViewById(R.id.subscribe_layout);
        subscribeIcon = mRootView.findViewById(R.id.subscribe_icon);
        shiningView = mRootView.findViewById(R.id.shining_view);
        subscribeTitle = mRootView.findViewById(R.id.subscribe_title);
        progressView = mRootView.findViewById(R.id.loading_progress_view);
        followText = mRootView.findViewById(R.id.subscribe_follow);
        followCountText = mRootView.findViewById(R.id.follows_and_post_count);
    }

    /**
     * Also reads detailData.isFollowing, so bindDetail must have run with a model. The follower
     * and post line is set only when both counts are above 0; otherwise its previous text stays.
     * The avatar loads with 15dp corners.
     */
    public void bindSubscribeInfo(SubscribeItem subscribeInfo) {
        if (subscribeInfo == null) {
            return;
        }
        if(subscribeLayout == null){
            return;
        }
        ViewUtils.setViewVisibility(subscribeLayout, View.VISIBLE);
        subscribeTitle.setText(subscribeInfo.getName());
        followText.setText(detailData.isFollowing ? com.ss.android.R.string.subscribe_following : com.ss.android.R.string.subscribe_follow);
        followText.setSelected(detailData.isFollowing);
        if (subscribeInfo.getFollowersCount() > 0
                && subscribeInfo.getPostsCount() > 0) {
            String format = activity.getString(com.ss.android.R.string.followers_count_and_posts_count);
            format = String.format(format, String.valueOf((subscribeInfo.getFollowersCount())), String.valueOf(subscribeInfo.getPostsCount()));
            followCountText.setText(format);
        }
        followText.setTextColor(ContextCompat.getColor(activity,
                detailData.isFollowing ? com.ss.android.media.R.color.c1 : com.ss.android.media.R.color.c7));
        GlideImageLoader.loadRoundCorner(subscribeLayout.getContext(), subscribeInfo.getAvatarUrl(), subscribeIcon, (int) ViewUtils.dip2Px(activity, 15));
    }

    /**
     * 绑定relatedItem
     *
     * @param clickListener
     */
    private void bindRelatedItems(DetailModel p, View.OnClickListener clickListener, int maximum) {
        // Adds children from index count up to limit = min(maximum, items). For example, 2
        // children, maximum MAX_VALUE and 5 items give N = 5, so indexes 2 to 4 are added. A limit
        // of 0 hides the divider and returns without touching the section's visibility.
        int count = relatedNews.getChildCount();
        int limit = Math.min(maximum, p.relatedItems.size());


        if (limit <= 0) {
            ViewUtils.setViewVisibility(relatedDivider, View.GONE);
            return;
        }
        setRelatedVisible(true);
        ViewUtils.setViewVisibility(relatedDivider, View.VISIBLE);

        final int N = Math.max(count, limit);

        // When appending after existing rows and the last one is an ad view, its divider is
        // switched on to separate it from the new rows.
        if (count < N && count > 0) {
            View previousItemView = relatedNews.getChildAt(count - 1);
            if (previousItemView instanceof CommonAdView) {
                ((CommonAdView) previousItemView).setShowDivider(true);
            }
        }

        for (int i = count; i < N; i++) {
            RelatedItem item = p.relatedItems.get(i);
            if (i >= limit) {
                continue;
            }

            // Article rows keep their RelatedArticleView as the view tag for the shared click
            // listener. Ad rows need a live reporter. Items that are neither add no view.
            if (item.hasArticle()) {
                //RelatedNews的itemLayout
                View view = inflater.inflate(R.layout.related_news_item_venus, relatedNews, false);
                addRelatedView(view, false);
                RelatedArticleView articleView = new RelatedArticleView(activity, detailStyle, itemStyle, adStyle, relatedStyle);
                articleView.initStubs(view);
                view.setTag(articleView);
                view.setOnClickListener(clickListener);
                articleView.bind(i, item.article);

            } else if (item.hasAd() && actionListener.get() != null) {
                CommonAdView adView = new CommonAdView(activity);
                addRelatedView(adView, true);
                adView.bind(item.adInfo, actionListener.get());
                adViews.add(adView);
            }
        }
    }


    /**
     * Each view gets a generated id so the next one can be laid out below it.
     */
    private void addRelatedView(View view, boolean isAd) {
        if (relatedNews != null && view != null) {
            int childCount = relatedNews.getChildCount();
            view.setId(ViewUtils.generateViewId());
            boolean isFirst = !(childCount > 0);
            // ViewGroup.getChildAt returns null for -1 on an empty layout; isFirst covers that
            // case.
            View childViewAt = relatedNews.getChildAt(childCount - 1);
            RelativeLayout.LayoutParams relativeLp = createRelatedParams(view, isFirst, childViewAt, isAd);
            relatedNews.addView(view, relativeLp);
        }
    }

    // 添加LayoutParams
    private RelativeLayout.LayoutParams createRelatedParams(View view, boolean isFirst,
                                                            View prev, boolean isAd) {
        // Full width, with WRAP_CONTENT height (-2), or 1 for ads. Every child aligns to the
        // parent's left (rule 9). The first child aligns to the top (rule 10), and each later one
        // goes BELOW (rule 3) the previous child's id.
        if (view != null) {
            int height = -2;
            if (isAd) {
                height = 1;
            }

            RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            relativeLp.addRule(9);
            if (isFirst) {
                relativeLp.addRule(10);
            }

            if (prev != null
                    && !isFirst) {
                relativeLp.addRule(3, prev.getId());
            }
            return relativeLp;
        }
        return null;
    }

    /**
     * Binds the top and bottom ads only while the reporter is alive and a model is bound; missing
     * ad data leaves that view as it was.
     */
    public void refreshAds() {

        StatisticEventReporter statisticEventReporter = actionListener != null ? actionListener.get() : null;
        if (statisticEventReporter != null && detailData != null) {
            if (detailData.topAdData != null && topAdView != null) {
                topAdView.bind(detailData.topAdData, statisticEventReporter);
            }

            if (detailData.bottomAdData != null && bottomAdView != null) {
                bottomAdView.bind(detailData.bottomAdData, statisticEventReporter);
            }
        }

    }

    /**
     * Releases the top, bottom and every related ad view made so far.
     */
    public void releaseAds() {
        if (topAdView != null) {
            topAdView.release();
        }
        if (bottomAdView != null) {
            bottomAdView.release();
        }
        for (CommonAdView adView : adViews) {
            if (adView != null) {
                adView.release();
            }
        }
    }

    public void resumeTopAd() {
        if (topAdView != null) {
            topAdView.resume();
        }

    }

    public void pauseTopAd() {
        if (topAdView != null) {
            topAdView.pause();
        }
    }

    public void resumeBottomAd() {
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }

    public void pauseBottomAd() {
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
    }

    /**
     * Both containers use the same contents_wrapper id, so each lookup stays within its own
     * container.
     */
    public void setCommentContentsVisibility(int visibility) {
        ViewUtils.setViewVisibility(commentContainer.findViewById(R.id.contents_wrapper), visibility);
    }

    public void setBottomContentsVisibility(int visibility) {
        ViewUtils.setViewVisibility(bottomContainer.findViewById(R.id.contents_wrapper), visibility);
    }
}
