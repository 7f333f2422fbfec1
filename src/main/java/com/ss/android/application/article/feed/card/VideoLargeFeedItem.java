/*
 * Binds a feed card that shows one large video with an author and action row beneath it.
 * onBindExtras looks up the row's views once, then shows either the own-post layout or the dig,
 * bury, comment and share controls as AppData flags allow. onBindFooter sizes the cover to the
 * screen width and loads it. When the play-blast setting is on, tryShowPlayBlast runs on
 * visibility changes, derives a share index from the author area's width and stores it in
 * item.startIndex. A nonzero index hides the author views in favour of the exposed share row, and
 * onScroll resets it to zero near the list edges.
 */
package com.ss.android.application.article.feed.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.share.ExposedShareView;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.CircularImageView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;

public class VideoLargeFeedItem extends FeedItemCard {

    /**
     * Root of the action row. It stays null until findVideoInfoViews runs, and once it is set the
     * view lookups are not repeated on later binds.
     */
    public View videoInfoLayout;
    public View authorLayout;
    public View avatarInfo;
    public CircularImageView authorAvatar;
    public DetailActionItemView followView;
    public TextView authorName;
    public ShiningView shiningView;
    public DetailActionItemView digView;
    public DetailActionItemView buryView;
    public View shareWrapper;
    public DetailActionItemView commentView;
    public TextView shareCountView;

    /**
     * Looked up only if play blast was enabled at the first findVideoInfoViews call. Methods that
     * use it check for null first, or are reached only after such a check.
     */
    public ExposedShareView exposedShareView;
    /**
     * Scratch rectangle reused by each onScroll call to receive the share row's on-screen bounds.
     */
    protected Rect visibleRect = new Rect();

    public VideoLargeFeedItem(ViewGroup viewGroup, ArticleListAdapter p, Context c, FeedItemActionListener listener, int style) {
        super(viewGroup, p, c, listener, style);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_item_video_large_new;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_video_large;
    }

    /**
     * Resets play blast when the share row comes within 20 px of touchRect's top or bottom. For
     * example, with touchRect.top at 100, a row whose top is at 115 is reset, since 115 <= 120.
     * Resetting sets startIndex to 0, hides the row and shows the author views again through
     * onPlayStateChanged(true).
     */
    @Override
    public void onScroll() {
        if (exposedShareView != null) {
            exposedShareView.getGlobalVisibleRect(this.visibleRect);
            // near the list edges the exposed share row is reset
            if (visibleRect.top <= this.touchRect.top + 20 || visibleRect.bottom >= this.touchRect.bottom - 20) {
                visibleRect.set(0,0,0,0);
                item.startIndex = 0;
                this.exposedShareView.hideExposedShare(item.startIndex);
                onPlayStateChanged(true);
            }
        }
    }

    @Override
    protected void onTitleClick(View view) {
        feedCallback.onItemClick(item, view, (Bundle) null);
    }

    /**
     * Only dig and bury react here. The boolean is true when dig was tapped and false for bury,
     * and both views are passed to the callback.
     */
    @Override
    protected void onSecondaryClick(View view) {
        if (view == this.digView || view == this.buryView) {
            feedCallback.canSwipeItem(this, item, this.digView, this.buryView, view == this.digView, false);
        }
    }

    /**
     * Wired to shareWrapper in onBindExtras, so tapping the share control shares the item with the
     * VIDEO_LIST target.
     */
    @Override
    protected void onCoverClick(View coverView) {
        feedCallback.onItemShare(item, coverView, EventHelper.ShareTargets.VIDEO_LIST);
    }

    /**
     * findVideoInfoViews must run first, because every view field used below is filled there.
     * bindFollowButton runs last in both branches and sets the bury view's visibility again, so
     * its choice overrides the one made here.
     */
    @Override
    public void onBindExtras() {
        findVideoInfoViews();
        bindSource(this.mainViews.title);
        ViewUtils.setVisibility(this.mainViews.divider, View.GONE);
        if (this.isMyPost) {
            initLargeImageViews();
            ViewUtils.setVisibility(this.pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(videoInfoLayout, View.GONE);

            showRejectDialog();
        } else {
            ViewUtils.setVisibility(this.pgcViews.root, View.GONE);
            ViewUtils.setVisibility(videoInfoLayout, View.VISIBLE);
            bindActionCount(this.digView, this.article.mDiggCount);
            digView.setActionState(article.mUserDigg, false);
            boolean showBury = AppData.getInstance().isShowUndigForListVideo();
            // Bury is shown only when the flag is on and the view exists. A shown bury gets the
            // same secondary click listener as dig.
            if (!showBury || buryView == null) {
                ViewUtils.setVisibility(buryView, View.GONE);
            } else {
                ViewUtils.setVisibility(buryView, View.VISIBLE);
                bindActionCount(this.buryView, this.article.mBuryCount);
                this.buryView.setActionState(article.mUserBury, false);
                this.buryView.setOnClickListener(secondaryClickListener);
            }
            boolean showComment = AppData.getInstance().isShowCommentForListVideo();
            if (showComment) {
                ViewUtils.setVisibility(this.commentView, View.VISIBLE);
                bindActionCount(this.commentView, this.article.mCommentCount);
                commentView.setOnClickListener(actionClickListener);
            } else {
                ViewUtils.setVisibility(this.commentView, View.GONE);
            }
            ViewUtils.setVisibility(authorLayout, View.VISIBLE);
            ViewUtils.setVisibility(avatarInfo, View.VISIBLE);
            FeedCardUtils.loadFaceImage(this.context, this.article.mAuthorAvatar, this.authorAvatar);
            ShiningBinder.bind(this.shiningView, this.article.authorVerifyInfo);
            bindAuthorName(this.authorName);
            // bindAuthorClick may hide the author views again based on item.startIndex. It must
            // therefore come after they are made visible above.
            bindAuthorClick();
            this.digView.setOnClickListener(secondaryClickListener);

            if (shareWrapper != null) {
                shareWrapper.setOnClickListener(coverClickListener);
            }
            bindShareCount();

            // A stored nonzero startIndex makes bindExposedShareLayout keep the author layout
            // hidden, leaving its place to the share row.
            if (isPlayBlastEnabled()) {
                bindExposedShareLayout();
            }
        }

        bindFollowButton();
    }

    private boolean isPlayBlastEnabled() {
        return DisplaySettings.getInstance().playBlastSettings.isEnabled();
    }

    /**
     * A fresh view id serves as both the container's tag and the inner video container's id,
     * linking the two for this bind. The cover is clickable only when the article can play and the
     * autoplay preference equals 2. Otherwise its listener is cleared, so no click from an earlier
     * bind remains.
     */
    @Override
    protected void onBindFooter() {
        initLargeImageViews();
        this.videoViews.container.setVisibility(View.VISIBLE);
        this.videoViews.container.setClickable(false);

        int tag = ViewUtils.generateViewId();
        this.videoViews.container.setTag(tag);
        this.videoViews.videoContainer.setId(tag);

        int width = this.computeImageWidth();
        initVideoCoverViews();
        int height = CellStyleHelper.getLargeImageHeight(article, width, bottomPadding);
        setCoverVisible(true);

        if (this.videoViews.container != null) {
            this.videoViews.bindItem(item, clickListener);
        }

        boolean canPlayVideo = FeedCardUtils.canPlayVideo(this.article, item)
                && AppData.getInstance().getVideoAutoplayPref() == 2;
        if (canPlayVideo) {
            this.videoViews.coverImage.setOnClickListener(clickListener);
            this.videoViews.coverImage.setClickable(true);
            this.clickListener.attachTo(this.videoViews.coverImage);
        } else {
            this.videoViews.coverImage.setOnClickListener(null);
            this.videoViews.coverImage.setClickable(false);
        }

        ViewUtils.setLayoutSize(this.videoViews.coverImage, ViewUtils.KEEP, height);
        // Clearing the drawable before tagging the new ImageInfo means no earlier cover stays on
        // screen while loadCoverImage fetches this one at the computed size.
        final ImageInfo imageInfo = article.mLargeImage;
        // reset image and set image info
        this.videoViews.coverImage.setImageDrawable(null);
        this.videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, imageInfo);

        this.loadCoverImage(width, height);
    }

    /**
     * Acts only when the feed callback is an ArticleListFragment; under any other callback a tap
     * on follow does nothing.
     */
    protected final View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (feedCallback instanceof ArticleListFragment) {
                feedCallback.bindDetailAction(article, followView);
            }
        }
    };

    /**
     * Cell type 30 shows the follow button and always hides bury. The button is selected and
     * labelled as following when mUserSubscription is 1. Any other cell type hides follow and
     * re-applies the bury flag.
     */
    private void bindFollowButton() {
        if(followView == null){
            return;
        }
        followView.setOnClickListener(followClickListener);

        if (item.cellType == 30) {
            boolean followed = this.article.mUserSubscription == 1;
            ViewUtils.setVisibility(followView, View.VISIBLE);
            followView.setSelected(followed);
            followView.setText(followed ?
                    this.context.getString(com.ss.android.R.string.subscribe_following) :
                    this.context.getString(com.ss.android.R.string.subscribe_follow));
            ViewUtils.setVisibility(buryView, View.GONE);
        } else {
            ViewUtils.setVisibility(buryView, AppData.getInstance().isShowUndigForListVideo() ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(followView, View.GONE);
        }
    }

    /**
     * The share row's layout params are cast to RelativeLayout.LayoutParams, so its parent must be
     * a RelativeLayout. The ALIGN_START rule exists only from API 17, so older devices keep the
     * layout's own alignment. The row starts GONE until play blast shows it.
     */
    private void findVideoInfoViews() {
        if (this.videoInfoLayout == null) {
            this.videoInfoLayout = this.mainViews.root.findViewById(R.id.video_info_layout_stub);
            this.authorLayout = videoInfoLayout.findViewById(R.id.author_layout);
            this.avatarInfo = videoInfoLayout.findViewById(R.id.avatar_info);
            this.authorAvatar = videoInfoLayout.findViewById(R.id.video_author_avator);
            this.followView = videoInfoLayout.findViewById(R.id.video_follow_img);
            this.authorName = videoInfoLayout.findViewById(R.id.video_author_name);
            this.shiningView = videoInfoLayout.findViewById(R.id.shining_view);
            this.digView = videoInfoLayout.findViewById(R.id.video_dig_img);
            this.buryView = videoInfoLayout.findViewById(R.id.video_bury_img);
            this.shareWrapper = videoInfoLayout.findViewById(R.id.video_share_img_wrapper);
            if(isPlayBlastEnabled()) {
                this.exposedShareView = videoInfoLayout.findViewById(R.id.video_info_exposed_share_view);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.exposedShareView.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.author_layout);
                }
                exposedShareView.setLayoutParams(layoutParams);
                exposedShareView.setVisibility(View.GONE);
            }
            this.commentView = videoInfoLayout.findViewById(R.id.video_comment_img);
            this.shareCountView = videoInfoLayout.findViewById(R.id.video_share_count);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Visibility changes are the only trigger in this class that computes play blast.
        this.tryShowPlayBlast(isVisible);
    }

    /**
     * The count is shown only when AppData allows it. bindCountView receives null as its first
     * view and only the text view.
     */
    protected void bindShareCount() {
        boolean canShowShareCount = AppData.getInstance().isShowVideoShareCount();

        if (canShowShareCount) {
            ViewUtils.setVisibility(shareCountView, View.VISIBLE);
            bindCountView(null, shareCountView, article.mShareCount);
        } else {
            ViewUtils.setVisibility(shareCountView, View.GONE);
        }
    }

    /**
     * A nonzero startIndex means the share index was already computed for this item. The author
     * layout is therefore hidden at once when the view is rebound.
     */
    protected void bindExposedShareLayout() {
        if (item.startIndex != 0) {
            ViewUtils.setVisibility(authorLayout, View.INVISIBLE);
        }
        initExposedShare();
    }

    /**
     * Either hides the row or starts exposure at the given index. The listener fades the author
     * layout and avatar out the first time exposure is nonzero. fadeStarted belongs to each new
     * listener, so each startExposure call can fade once.
     */
    protected void setExposedShare(boolean visible, int availiable) {
        if (!visible) {
            exposedShareView.hideExposedShare(availiable);
        } else {
            exposedShareView.startExposure(availiable, new ExposedShareView.ExposureListener() {
                private boolean fadeStarted = false;

                @Override
                public void onExposureStart(int availiable) {}

                @Override
                public void onExposureStop(int exposure) {}

                @Override
                public void onExposureChanged(int exposure) {
                    if (!fadeStarted && exposure != 0) {
                        fadeStarted = true;
                        VideoLargeFeedItem.this.fadeViews(authorLayout, avatarInfo, 1.0f, 0.0f);
                    }
                }
            });
        }
    }

    /**
     * true shows the author layout and avatar; false makes them INVISIBLE so they keep their
     * space. The method returns early only when both author fields are null.
     */
    @Override
    public void onPlayStateChanged(boolean stopped) {
        if (authorLayout == null && authorAvatar == null) {
            return;
        }
        if (stopped) {
            ViewUtils.setVisibility(authorLayout, View.VISIBLE);
            ViewUtils.setVisibility(avatarInfo, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(authorLayout, View.INVISIBLE);
            ViewUtils.setVisibility(avatarInfo, View.INVISIBLE);
        }
    }

    /**
     * Returns without binding anything when buryView or context is null. Otherwise the author
     * views are shown only when startIndex is 0. For the avatar click, jump type 0 opens the
     * item's detail page and any other value opens the author's profile. The avatar URL is null
     * when the article has no avatar image.
     */
    private void bindAuthorClick() {
        if (buryView == null || this.context == null) {
            return;
        }

        onPlayStateChanged(item.startIndex == 0);
        if (authorAvatar != null) {
            authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int videoAvatorClickJumpType = DisplaySettings.getInstance().getVideoAvatorClickJumpType();
                    if (videoAvatorClickJumpType == 0) {
                        feedCallback.onItemDetailOpen(item, view, (Bundle) null);
                    } else {
                        EventParams eventParams =
                                new EventParams(feedCallback.getEventParamHelper(), VideoLargeFeedItem.class.getName());
                        String avatar = article.mAuthorAvatar != null ? article.mAuthorAvatar.mImageInfoUrl : null;
                        MyProfileChecker.getInstance().openProfile(context, article.mMediaId, avatar, article.mAuthorName,
                                "cell_bottom", "channel", eventParams);
                    }
                }
            });
        }
    }

    /**
     * Animates both views' alpha linearly over 200 ms. On end or cancel, alpha returns to
     * alphaFrom while the first view becomes GONE and the second INVISIBLE, so both are hidden but
     * fully opaque if shown again later. With the 1 to 0 call above, the author layout gives up
     * its space and the avatar keeps it.
     */
    private void fadeViews(final View view, final View view2, final float alphaFrom, final float alphaTo) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
        valueAnimator.setDuration(200);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null) {
                    view.setAlpha(alphaFrom);
                    ViewUtils.setVisibility(view, View.GONE);
                }

                if (view2 != null) {
                    view2.setAlpha(alphaFrom);
                    ViewUtils.setVisibility(view2, View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (view != null) {
                    view.setAlpha(alphaFrom);
                    ViewUtils.setVisibility(view, View.GONE);
                }
                if (view2 != null) {
                    view2.setAlpha(alphaFrom);
                    ViewUtils.setVisibility(view2, View.INVISIBLE);
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float alpha = (Float) animation.getAnimatedValue();
                if (view != null) {
                    view.setAlpha(alpha);
                }
                if (view2 != null) {
                    view2.setAlpha(alpha);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Gives the row the stored startIndex and a share provider for the article with the listed
     * channel, and routes its share taps to shareFromPlayBlast.
     */
    protected void initExposedShare() {
        if(exposedShareView == null) {
            return;
        }
        exposedShareView.setShareData(item.startIndex,
                Article.createShareProvider(article, new String[]{"facebook_story"}));
        exposedShareView.setOnShareClickCallback(new ExposedShareView.OnShareClickCallback() {
            @Override
            public void onShareClick(View view, DetailActionData data) {
                shareFromPlayBlast(data);
            }
        });
    }

    /**
     * Stops early when a nonzero startIndex is already stored or the item is expanded. The index
     * comes from the author layout's current width, which is 0 before layout. It is stored even
     * when the item is not visible; the row is then hidden, and later calls stop at the startIndex
     * check. A result of 0 leaves startIndex at 0, so the next visibility change computes and
     * reports again.
     */
    private void tryShowPlayBlast(boolean isVisibleToUser) {
        if (exposedShareView == null || videoInfoLayout == null ||
                item == null || authorLayout == null) {
            return;
        }

        // 已经有playblast值
        if (item.startIndex != 0) {
            return;
        }

        if (item.isExpanded) {
            return;
        }

        int authorWidth = authorLayout.getWidth();
        int availiable = exposedShareView.getExposedIndex(authorWidth);

        item.startIndex = availiable;
        setExposedShare(isVisibleToUser, availiable);
        EventHelper.ShareIconExposedEvent
                event = new EventHelper.ShareIconExposedEvent();
        event.mPosition = "video_play_blast_show";
        // The event records 1 with the index as its type when the index is nonzero, and 0
        // otherwise.
        if(availiable != 0) {
            event.mExposed = 1;
        } else {
            event.mExposed = 0;
        }
        event.mExposedType = availiable;
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    private void shareFromPlayBlast(DetailActionData detailActionData) {
        if(item == null || item.article == null || detailActionData == null) {
            return;
        }
        Activity activeActivity = AppData.getInstance().getTopActivity();
        DetailActionInfo shareInfo = EventHelper.ShareTargets.VIDEO_PLAY_BLAST;
        // Gives 200 only when the top activity is not the main activity and its class is exactly
        // DetailPageActivity. A null top activity, the main activity or any other class gives 201.
        int enterFrom = InitChecker.isMainActivity(activeActivity) ? 201 :
                (activeActivity == null || activeActivity.getClass() != DetailActivities.DetailPageActivity) ?
                                                                          201 : 200;

        EventParams extraParams = null;
        // The share event inherits the feed's event parameters when there is a feed.
        if (feedCallback != null) {
            extraParams = new EventParams(feedCallback.getEventParamHelper(), getClass().getName());
        } else {
            extraParams = new EventParams(getClass().getName());
        }
        StatisticParams.addItemIds(extraParams, item.article);

        // context must be an AbsActivity for this cast to succeed.
        ArticleShareHelper shareHelper = new ArticleShareHelper((AbsActivity) this.context, extraParams,
                createBatchHelper(), enterFrom);
        shareHelper.bindAppCore(detailState);
        shareHelper.shareWithChannel(item.article,detailActionData.getActionType(), shareInfo);
    }

    private int computeImageWidth() {
        // For example, a 1080 px screen with horizontalPadding 32 gives 1080 - 64 = 1016.
        return ViewUtils.getScreenWidth(this.context) - this.horizontalPadding * 2;
    }
}
