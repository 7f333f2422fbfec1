/*
 * Abstract base for feed cards, built on FeedItemHolder, that routes taps either to the feed
 * callback or to empty hooks that subclasses override. Its double-click listener, shared by the
 * root view and the save icon, decides by which view was tapped: play video, save video, or open
 * the item. bindArticle rebinds only when ArticleComparator reports a change from the last bound
 * article. It resolves delayed data, picks displayStyle, wires the root click, runs the
 * onBindExtras and onBindFooter hooks, and then the base bind. Large-image and pgc views are
 * inflated lazily from stubs. Recycle, detach and destroy undo this binding, with one-shot skip
 * flags for detach.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.crashlytics.android.Crashlytics;
import com.ss.android.ad.model.AdDismissParam;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.ArticleComparator;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.view.ArticleStatusHelper;
import com.ss.android.application.article.history.HistoryHelper;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.myposts.view.MyPostActionDialog;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.view.DoubleClickListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.pagenewark.config.AppConfig;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.common.util.FeedDebugHelper;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.FeedEventsV3;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.DebounceClickListener;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

public abstract class FeedItemCard extends FeedItemHolder {
    /**
     * Filled once at class load with the eight style codes 17 through 24, and shared by every
     * card.
     */
    public static final Set<Integer> visibleStyles = new ArraySet<>();
    public static boolean[] styleFlags = new boolean[4];
    /**
     * The article last fully bound; bindArticle compares against it to skip rebinding, and
     * onViewRecycled clears it so the next bind of a recycled holder runs in full.
     */
    private Article lastArticle;
    /**
     * Fetched from SubscribeManager.getInstance() on the first bindSubscribeState call that has
     * all three arguments non-null.
     */
    private SubscribeManager subscribeManager;
    /**
     * Copied from item.article at the start of every bindArticle; when it is null the bind stops
     * right there.
     */
    public Article article;
    /**
     * Chosen in bindArticle from the cell's sourceIndex, or from CellStyleHelper when that is -1;
     * style 6 makes the more button report SPECIAL_STYLE.
     */
    public int displayStyle;
    /**
     * Set only through setSelected; when true, a content tap does not mark the item read and the
     * more button opens MyPostActionDialog instead of the feed callback.
     */
    public boolean isMyPost;
    protected int extraStyle;
    /**
     * Set on every changed bind from article.isLocalOrH5VideoDetail(); onViewDetached reports the
     * article read only when it is true.
     */
    protected boolean hasPgcInfo;
    /** The cell's side padding in pixels; the cells that have one set it from a dimen. */
    protected int horizontalPadding;
    /** The image of the card's pop (action) icon, the app's own "more" icon on every card; none hides the icon. */
    public ImageInfo imageInfo = new ImageInfo("android.resource://com.ss.android.article.pagenewark/drawable/vector_detail_more_light", null);
    /**
     * One listener serves the root view and the save icon, and the single-click branch tells them
     * apart by the tapped view. Its delay is 600 ms unless setClickDelay(true) lowers it to 10 ms.
     */
    protected DoubleClickListener clickListener = new DoubleClickListener() {
        @Override
        protected boolean onDoubleClick(View view) {
            // A double tap only reports an event: article fields are added when an item is bound,
            // and the result field is always "others".
            FeedEventsV3.DoubleClickEvent doubleClickEvent = new FeedEventsV3.DoubleClickEvent();
            EventParams eventParams = new EventParams(FeedItemCard.this.feedCallback.getEventParamHelper(),
                    DoubleClickListener.class.getName());
            if (FeedItemCard.this.item != null) {
                StatisticParams.putArticleParams(eventParams, FeedItemCard.this.item.article);
            }
            eventParams.put("double_click_result", "others");
            doubleClickEvent.combineMapV3(StatisticParams.doubleClickParams(eventParams, null));
            EventReporter.onEvent(BaseApplication.getInstance(), doubleClickEvent);
            return false;
        }

        @Override
        protected void onSingleClick(View view) {
            // A tap on the cover starts playback in the large-image container; autoplay is passed
            // as true only when it is enabled and not restricted.
            if (view == FeedItemCard.this.videoViews.coverImage) {
                // With the save icon hidden by config, it is also hidden here before playback
                // starts.
                if (AppConfig.hideSaveVideoIcon) {
                    ViewUtils.setVisibility(FeedItemCard.this.videoViews.dislikeIcon, View.GONE);
                }
                boolean autoPlay = DisplaySettings.getInstance().isAutoPlayEnabled()
                        && !DisplaySettings.getInstance().isAutoPlayRestricted();
                FeedItemCard.this.feedCallback.onPlayVideo(FeedItemCard.this, FeedItemCard.this.item,
                        FeedItemCard.this.videoViews.container, FeedItemCard.this.videoViews.shareIcon, false, autoPlay);
                return;
            }
            // initLargeImageViews attaches this listener to the save icon, so this branch only
            // applies once the container exists.
            if (FeedItemCard.this.videoViews.container != null && view == FeedItemCard.this.videoViews.dislikeIcon) {
                FeedItemCard.this.feedCallback.onSaveVideo(FeedItemCard.this.item);
                return;
            }
            // A tap outside favorites edit mode and outside my-post mode marks the item read
            // before it opens.
            if (!FavorHelper.isEditing(FeedItemCard.this.feedCallback) && !FeedItemCard.this.isMyPost) {
                FeedCardUtils.markRead(FeedItemCard.this.context, FeedItemCard.this.item);
            }
            // The enter position goes into the shared event params before onItemClick, so it is
            // already there when the click is handled.
            FeedItemCard.this.feedCallback.getEventParamHelper().put("detail_content_enter_position", "content");
            FeedItemCard.this.feedCallback.onItemClick(FeedItemCard.this.item, view, (Bundle) null);
        }

        @Override
        protected boolean onMultiClick(View view) {
            return false;
        }
    };
    /**
     * Forwards to onTitleClick, which does nothing here until a subclass overrides it.
     */
    public final View.OnClickListener titleClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            FeedItemCard.this.onTitleClick(view);
        }
    };
    /**
     * Goes straight to the feed callback rather than through a hook, so subclasses cannot change
     * it by overriding a method.
     */
    public final View.OnClickListener actionClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            FeedItemCard.this.feedCallback.onItemActionClick(FeedItemCard.this.item, view, 0, null);
        }
    };
    /**
     * Forwards to the onCoverClick hook; subclasses attach this listener to their own cover views.
     */
    protected final View.OnClickListener coverClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            FeedItemCard.this.onCoverClick(view);
        }
    };
    public final View.OnClickListener secondaryClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            FeedItemCard.this.onSecondaryClick(view);
        }
    };
    /**
     * There are three outcomes. Style 6 reports SPECIAL_STYLE to the callback. Otherwise, my-post
     * mode opens the post dialog. Any other case reports NORMAL to the callback.
     */
    public final View.OnClickListener moreClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            if (FeedItemCard.this.displayStyle != 6) {
                if (FeedItemCard.this.isMyPost) {
                    // MyPostActionDialog needs an Activity. If the view's context is not one, the tap
                    // does nothing.
                    if (view.getContext() instanceof Activity) {
                        new MyPostActionDialog((Activity) view.getContext())
                                .showAt(view, FeedItemCard.this.item);
                    }
                } else {
                    FeedItemCard.this.feedCallback.onMoreClick(FeedItemCard.this.item, view,
                            FeedEventsV3.MoreActionSource.NORMAL);
                }
            } else {
                FeedItemCard.this.feedCallback.onMoreClick(FeedItemCard.this.item, view,
                        FeedEventsV3.MoreActionSource.SPECIAL_STYLE);
            }
        }
    };
    /**
     * Forwards to the onHeaderClick hook, which is empty until overridden.
     */
    protected final View.OnClickListener headerClickListener = new DebounceClickListener(600L) {
        @Override
        public void onDebouncedClick(View view) {
            FeedItemCard.this.onHeaderClick(view);
        }
    };
    /**
     * One-shot flags set by markSkipResume and markSkipPause; the next onViewDetached reads each
     * one, clears it, and skips the matching step once.
     */
    private boolean skipResume = false;
    private boolean skipPause = false;

    @Override
    public void setSelected(boolean selected) {
        this.isMyPost = selected;
    }

    /**
     * true gives the shared click listener a 10 ms delay and false gives 600 ms; nothing happens
     * while the listener is null.
     */
    public void setClickDelay(boolean shortDelay) {
        if (this.clickListener != null) {
            this.clickListener.setDelayMs(shortDelay ? 10 : 600);
        }
    }

    static {
        visibleStyles.add(Integer.valueOf(17));
        visibleStyles.add(Integer.valueOf(18));
        visibleStyles.add(Integer.valueOf(19));
        visibleStyles.add(Integer.valueOf(20));
        visibleStyles.add(Integer.valueOf(21));
        visibleStyles.add(Integer.valueOf(22));
        visibleStyles.add(Integer.valueOf(23));
        visibleStyles.add(Integer.valueOf(24));
    }

    public void onProfileUpdated(MineState profile) {
    }

    /**
     * Called by FeedItemViewHolder with true from onVisible and false from onDetached; empty here.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Told when the list scrolls while the card is shown. */
    public void onScroll() {
    }

    /**
     * Empty hooks reached through the debounced listeners; subclasses fill in the ones they use.
     */
    protected void onCoverClick(View view) {
    }

    protected void onHeaderClick(View view) {
    }

    protected void onSecondaryClick(View view) {
    }

    protected void onTitleClick(View view) {
    }

    /**
     * Stops the article's pre-roll ad and dismisses it with AdDismissParam(3). The reference is
     * dropped only when the ad reports itself released, so an unreleased ad stays for a later
     * call.
     */
    public void releaseStreamAd() {
        if (this.article != null && this.article.mStreamPreRollAd != null && (this.article.mStreamPreRollAd instanceof StateAd)) {
            StateAd stateAd = (StateAd) this.article.mStreamPreRollAd;
            stateAd.stop();
            stateAd.handleDismiss(new AdDismissParam(3));
            if (stateAd.isReleased()) {
                this.article.mStreamPreRollAd = null;
            }
        }
    }

    /**
     * Clears the cover's image-info tag and its click handling so a recycled card keeps no old
     * cover, then hides the cover content. Needs article and item set, as they are after a bind.
     */
    protected void resetCoverImage() {
        if (this.videoViews != null && this.videoViews.coverImage != null) {
            this.videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, null);
            this.videoViews.coverImage.setOnClickListener(null);
            this.videoViews.coverImage.setClickable(false);
            setCoverVisible(false);
            // Gallery articles that carry a gallery mark also have their count text hidden.
            if (this.article.isGalleryDetail() && !StringUtils.isEmpty(this.item.galleryMark)) {
                ViewUtils.setVisibility(this.videoViews.titleView, View.GONE);
            }
        }
    }

    /**
     * Default answer for every card; subclasses that support a detail view override it.
     */
    public boolean canShowDetail(CellRef cellRef) {
        return false;
    }

    // Returns true when the cell has to be bound again.
    protected boolean isArticleChanged(Article oldArticle, Article newArticle) {
        return ArticleComparator.isChanged(oldArticle, newArticle);
    }

    public FeedItemCard(ViewGroup viewGroup, ArticleListAdapter articleListAdapter, Context context, FeedItemActionListener feedItemActionListener, int position) {
        super(viewGroup, articleListAdapter, context, feedItemActionListener, position);
    }

    /**
     * Runs once per holder, because the lookup happens only while container is null. An inflated
     * ViewStub sets showBadge, which later makes initVideoCoverViews inflate the nested cover
     * stub; an already inflated layout is used as it is.
     */
    protected void initLargeImageViews() {
        if (this.videoViews.container == null) {
            View findViewById = this.mainViews.root.findViewById(R.id.large_image_layout_stub);
            if (findViewById instanceof ViewStub) {
                this.videoViews.showBadge = true;
                this.videoViews.container = (ViewGroup) ((ViewStub) findViewById).inflate();
            } else {
                this.videoViews.container = (ViewGroup) findViewById;
            }
            ViewUtils.setVisibility(this.videoViews.container, View.VISIBLE);
            this.videoViews.coverImage = (SSImageView) this.videoViews.container.findViewById(R.id.large_image);
            this.videoViews.sourceView = (TextView) this.videoViews.container.findViewById(R.id.video_cover_title);
            this.videoViews.divider = this.videoViews.container.findViewById(R.id.video_cover_time_layout);
            this.videoViews.durationView = (TextView) this.videoViews.container.findViewById(R.id.video_cover_time_txt);
            this.videoViews.playIcon = (ImageView) this.videoViews.container.findViewById(R.id.video_cover_time_icon);
            this.videoViews.viewCountView = (TextView) this.videoViews.container.findViewById(R.id.video_view_count_txt);
            this.videoViews.shareIcon = (ImageView) this.videoViews.container.findViewById(R.id.video_cover_play_icon);
            this.videoViews.dislikeIcon = (ImageView) this.videoViews.container.findViewById(R.id.feed_save_video_icon);
            // a tap on the save icon takes the click handler's save branch
            if (this.videoViews.dislikeIcon != null) {
                this.videoViews.dislikeIcon.setOnClickListener(this.clickListener);
            }
            this.videoViews.moreView = this.videoViews.container.findViewById(R.id.feed_save_video_progress);
            this.videoViews.titleView = (TextView) this.videoViews.container.findViewById(R.id.large_image_gallery_count_txt);
            this.videoViews.videoContainer = (ViewGroup) this.videoViews.container.findViewById(com.ss.android.media.R.id.fragment_container);
        }
    }

    /**
     * Inflates the pgc status stub once, while root is still null; it must run before
     * showRejectDialog, which reads countView, clickArea and iconView.
     */
    protected void initPgcViews() {
        if (this.pgcViews.root == null) {
            this.pgcViews.root = ((ViewStub) this.mainViews.root.findViewById(R.id.feed_info_pgc_process_layout_stub)).inflate();
            this.pgcViews.countView = (TextView) this.pgcViews.root.findViewById(R.id.pgc_status_tip);
            this.pgcViews.clickArea = this.pgcViews.root.findViewById(R.id.pgc_more_action);
            this.pgcViews.iconView = (IconFontImageView) this.pgcViews.root.findViewById(R.id.pgc_reject_icon);
        }
    }

    /**
     * Builds a new status helper over the pgc views on every call, then binds the status and the
     * click listeners.
     */
    public void showRejectDialog() {
        ArticleStatusHelper articleStatusHelper = new ArticleStatusHelper(this.item, this.pgcViews.countView, this.pgcViews.clickArea, this.pgcViews.iconView);
        articleStatusHelper.bindStatus();
        articleStatusHelper.bindClickListeners();
    }

    /**
     * Does nothing without video views. releaseVideo shows the cover content, while restoreVideo
     * and resetCoverImage hide it.
     */
    protected void setCoverVisible(boolean visible) {
        if (this.videoViews != null) {
            this.videoViews.setContentVisible(visible);
        }
    }

    /**
     * Does nothing when the context is invalid. The image info tagged on the cover is loaded at
     * width by height and then untagged, so a second call does not load it again. The video
     * preload runs even when no info was tagged.
     */
    protected void loadCoverImage(int width, int height) {
        if (!ActivityRouter.isInvalid(this.context)) {
            ImageInfo imageInfo = FeedCardUtils.getImageInfo(this.videoViews.coverImage);
            if (imageInfo != null) {
                if (this.videoViews.sourceView != null) {
                    this.videoViews.sourceView.setBackgroundResource(R.drawable.black_desc_gradient);
                }
                GlideImageLoader.loadImage(this.context, ImageInfoConverter.convert(imageInfo), this.videoViews.coverImage, FeedLayoutIds.simpleImageHolderDrawable(), null, width, height, false);
                this.videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, null);
            }
            VideoCacheManager.preload(this.context, this.article);
        }
    }

    /**
     * True only for a non-null article with a tag whose text is non-empty; bindSubscribeState uses
     * it to hide the follow badge.
     */
    private boolean hasArticleTag(Article article) {
        return !(article == null || article.mArticleTag == null || TextUtils.isEmpty(article.mArticleTag.text)) && true;
    }

    public void onBindExtras() {
    }

    protected void onBindFooter() {
    }

    /**
     * Makes only the next onViewDetached skip the read report.
     */
    public void markSkipResume() {
        this.skipResume = true;
    }

    /**
     * Makes only the next onViewDetached skip releasing the stream ad.
     */
    public void markSkipPause() {
        this.skipPause = true;
    }

    /**
     * Hides the view when it is missing or the author name is empty; needs article set.
     */
    protected void bindAuthorName(TextView textView) {
        if (textView == null || StringUtils.isEmpty(this.article.mAuthorName)) {
            ViewUtils.setVisibility(textView, View.GONE);
            return;
        }
        ViewUtils.setVisibility(textView, View.VISIBLE);
        textView.setText(this.article.mAuthorName);
    }

    /**
     * When SubscribeManager has data, its answer decides the badge and is also cached on
     * article.mUserSubscription. Otherwise the cached value is used, and only 1 counts as
     * subscribed. For example, a cached 2 with no data gives 0, so the badge is hidden.
     */
    protected void bindSubscribeState(TextView followedStatusView, TextView dotView, Article article) {
        if (followedStatusView != null && dotView != null && article != null) {
            if (this.subscribeManager == null) {
                this.subscribeManager = SubscribeManager.getInstance();
            }
            int subscribed;
            if (this.subscribeManager.isDataReady()) {
                subscribed = this.subscribeManager.isSubscribed(article.mMediaId) ? 1 : 0;
                article.mUserSubscription = subscribed;
            } else if (article.mUserSubscription == 1) {
                subscribed = 1;
            } else {
                subscribed = 0;
            }
            // An article tag takes precedence, so both views are hidden even for a followed
            // author.
            if (hasArticleTag(article) || subscribed == 0) {
                ViewUtils.setVisibility(followedStatusView, View.GONE);
                ViewUtils.setVisibility(dotView, View.GONE);
                return;
            }
            // Shown only when subscribed and untagged; a missing view or article leaves visibility
            // as it was.
            followedStatusView.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindArticle() {
        this.article = this.item.article;
        if (this.article == null) {
            return;
        }
        // With no change from the last bound article, all work is skipped: listeners, hooks, the
        // base divider update and lastArticle stay as they are.
        if (!isArticleChanged(this.lastArticle, this.article)) {
            return;
        }
        // Delayed parsing of the cell runs before any article field below is read.
        if (this.item.needsParse) {
            this.item.resolveDelayed();
        }
        // Delayed article info is applied at most once, because the flag and the info are cleared
        // right after filling.
        if (this.article.isDelayResolve && this.article.articleDelayInfo != null) {
            this.article.articleDelayInfo.fillArticle(this.article);
            this.article.isDelayResolve = false;
            this.article.articleDelayInfo = null;
        }
        // Example: sourceIndex 3 gives style 3 whatever the position; -1 gives a style resolved
        // from position, item and the top and bottom padding values.
        if (this.item.sourceIndex != -1) {
            this.displayStyle = this.item.sourceIndex;
        } else {
            this.displayStyle = CellStyleHelper.resolveStyle(this.position, this.item, this.topPadding, this.bottomPadding);
        }
        // The root gets the shared click listener on every changed bind; onViewRecycled removes it
        // again.
        this.mainViews.root.setOnClickListener(this.clickListener);
        this.clickListener.attachTo(this.mainViews.root);
        this.hasPgcInfo = this.article.isLocalOrH5VideoDetail();
        onBindExtras();
        onBindFooter();
        // Local pgc articles register this holder's myPostsInfo with the upload manager; any
        // exception there is logged to Crashlytics, and the bind goes on.
        if (this.article.isLocalPgc) {
            try {
                UgcManager.getInstance().getUploadManager().addCallback(this.myPostsInfo);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // The base bind runs after the subclass hooks, and lastArticle is set last, so a bind that
        // throws earlier is redone in full next time.
        super.bindArticle();
        this.lastArticle = this.article;
    }

    /**
     * Text shows only for items that are hidden and not sticky, and only when it is non-empty; for
     * any other item the view is hidden. Example: a hidden, non-sticky item with "" is hidden, but
     * its text is still set.
     */
    public void bindTextOrHide(TextView textView, String text) {
        if (textView != null) {
            if (!this.item.isSticky() && this.item.isHidden()) {
                int visibility = View.GONE;
                // XOR with true negates the check: hasText is true when text has characters.
                boolean hasText = TextUtils.isEmpty(text) ^ true;
                if (hasText) {
                    visibility = View.VISIBLE;
                }
                textView.setVisibility(visibility);
                textView.setText(text);
                return;
            }
            ViewUtils.setVisibility(textView, View.GONE);
        }
    }

    /**
     * The view and the text are shown only when the toolbar style is 0; the formatted count is set
     * even while they are hidden.
     */
    public void bindCountView(View view, TextView textView, long count) {
        int visibility = View.GONE;
        ViewUtils.setVisibility(view, this.article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);
        if (textView != null) {
            if (this.article.mToolbarStyle == 0) {
                visibility = View.VISIBLE;
            }
            ViewUtils.setVisibility(textView, visibility);
            textView.setText(ArticleUtils.formatCount(this.context, count));
        }
    }

    /**
     * Shows zero counts by default.
     */
    protected void bindActionCount(DetailActionItemView detailActionItemView, long count) {
        bindActionCount(detailActionItemView, count, true);
    }

    /**
     * Follows the same rule of toolbar style 0 for visibility; the count text and the showZero
     * setting are applied even when the view is hidden.
     */
    protected void bindActionCount(DetailActionItemView detailActionItemView, long count, boolean showZero) {
        if (detailActionItemView != null) {
            ViewUtils.setVisibility(detailActionItemView, this.article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);
            String formatCount = ArticleUtils.formatCount(count);
            detailActionItemView.setShowZero(showZero);
            detailActionItemView.setText(formatCount);
        }
    }

    /**
     * Debug info needs a bound item and is skipped without one.
     */
    public void bindSource(TextView textView) {
        FeedCardUtils.bindTitle(this, textView, this.item);
        if (this.item != null) {
            FeedDebugHelper.showDebugInfo(textView, this.item.article);
        }
    }

    /**
     * After the base removes the touch delegate, this drops the root listener, clears the cover
     * and forgets lastArticle so the next bind runs fully. EventBus is unregistered only when
     * registered.
     */
    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        this.mainViews.root.setOnClickListener(null);
        resetCoverImage();
        this.lastArticle = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unless a skip flag consumes the step, every detach reports the read (only for pgc-info
     * articles) and releases the stream ad.
     */
    @Override
    public void onViewDetached() {
        super.onViewDetached();
        if (this.skipResume) {
            this.skipResume = false;
        } else if (this.hasPgcInfo) {
            this.feedCallback.onArticleRead(this.article);
        }
        if (this.skipPause) {
            this.skipPause = false;
        } else {
            releaseStreamAd();
        }
    }

    /**
     * Ends EventBus registration on destroy, as recycling does.
     */
    @Override
    public void onViewDestroyed() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getDisplayStyle() {
        return this.displayStyle;
    }

    public void onPlayStateChanged(boolean stopped) {
    }

    /** The list's player has let go of this card's video: the cover shows again. */
    public void releaseVideo() {
        setCoverVisible(true);
    }

    /** The list's player shows this card's video again: the player covers the cover. */
    public void restoreVideo() {
        setCoverVisible(false);
    }

    /**
     * The hint shows only in favorite, history or liked lists, and only for dropped articles;
     * everywhere else the view is hidden. The string's format argument is one character built from
     * a code point.
     */
    public void bindDeletedHint(TextView textView) {
        if (this.feedCallback != null
                && (FavorHelper.isFavorList(this.feedCallback) || HistoryHelper.isHistoryList(this.feedCallback) || LikedHelper.isLikedList(this.feedCallback))
                && this.item.article != null && this.item.article.mDropped) {
            ViewUtils.setVisibility(textView, View.VISIBLE);
            textView.setText(this.context.getString(com.ss.android.R.string.deleted_favor_item, new String(Character.toChars(128584))));
        } else {
            ViewUtils.setVisibility(textView, View.GONE);
        }
    }

    /**
     * Each call builds a new helper on the app-wide AppData instance.
     */
    protected BatchActionHelper createBatchHelper() {
        return new BatchActionHelper(this.context, AppData.getInstance());
    }
}
