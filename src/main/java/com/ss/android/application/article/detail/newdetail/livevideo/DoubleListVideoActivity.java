/*
 * Shows a full-screen pager of video and ad cards taken from a feed list, and plays only the card
 * the user has settled on. onInitViews reads the intent and filters the feed into items, which
 * sets the starting currentIndex. The first onResume then binds that card to the player, and each
 * later scroll that comes to rest on a new card moves currentIndex and rebinds. Most handlers act
 * on the card at currentIndex: reporting events, like, bury, repin, share, download, comments and
 * dislike. They share the single player and the mutable eventParams. More pages are requested as
 * the user nears the end and are announced through LoadMoreEvent. Stay time and impressions are
 * counted per card and reported on pause. On exit, the feed position of the last card is returned
 * to the caller.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapTipManager;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.event.DislikeEvent;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.RefreshSettings;
import com.ss.android.application.app.view.InterceptableRelativeLayout;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.LastReadDataManager;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.VideoDownloadController;
import com.ss.android.application.article.video.VideoDownloadHelper;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.view.LiveVideoSwipeIntroView;
import com.ss.android.application.article.video.view.DoubleListVideoSecondSwipeViewHorizontal;
import com.ss.android.application.article.video.view.LiveVideoFirstSwipeIntroView;
import com.ss.android.application.article.video.view.LiveVideoFirstSwipeIntroViewHorizontal;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticItem;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkStatusMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.videoCore.event.DownloadProgressEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoubleListVideoActivity extends AbsSlideBackActivity implements StatisticEventReporter, DetailCommentPresenter.ItemProvider, CommentSectionFragment.CommentHost, DetailCommentHost, FeedLoadListener, SlideBackLayout.OnSlideBackListener {
    /**
     * Counts first resumes across every instance in the process, because the field is static.
     * onStart in bindVideoCard compares it with secondSwipeGuideMinShowCount before it shows the
     * second swipe guide.
     */
    private static int resumeCount;
    /**
     * The filtered list of cards on screen. It holds only non-deleted video cells that have an
     * article, and ad cells that pass isValidItem. Adapter positions are indices into this list,
     * and the same list object is handed to the adapter through setItems.
     */
    private List<CellRef> items = new ArrayList<>();
    /**
     * Index in items of the card that owns the player and receives actions. It moves when
     * scrolling settles on a new card, and is clamped after removals, where it can drop to -1. For
     * that reason, most readers check its bounds first.
     */
    private int currentIndex = 0;
    /**
     * Stays -1 until the first swipe. getSourceParam uses it to decide how the source of each
     * event is described.
     */
    private int previousIndex = -1;
    private DoubleListVideoAdapter adapter;
    private int listType;
    private boolean loadingMore;
    private boolean reachedEnd;
    /**
     * Incremented for every request and copied into the query as reqId. onFeedLoaded drops any
     * result whose reqId no longer matches.
     */
    private int requestSeq;
    private RecyclerView recyclerView;
    private FeedState feedList;
    /**
     * The only player instance. Each bind releases the previous player before it creates a new
     * one, so at most one card plays at a time.
     */
    private VideoDetailHost activeAdOrVideoView;
    private final FeedHandler eventHandler = new FeedHandler(this);
    /**
     * Held weakly. cancelRefreshTask cancels the thread only if it can still be reached.
     */
    private WeakReference<ArticleQueryThread> refreshTask;
    /**
     * Set at most once each, because both are guarded by a value of 0 or less, and only from
     * batches that count as a pull refresh.
     */
    private long firstMatchedTime;
    private long lastMatchedTime;
    private String loadMoreCategory;
    private String categoryConfigMark;
    private BatchActionHelper actionHelper;
    private ArticleShareHelper shareHelper;
    private boolean isHorizontal = false;
    private boolean firstResume = true;
    /**
     * Distance the guide animation has already scrolled the list. Each frame scrolls by the
     * difference, so the total scroll always equals the animated value.
     */
    private int scrollOffset = 0;
    /**
     * True from the start of the guide animation until dismissSecondSwipe runs. Because
     * dismissSecondSwipe returns early once this is false, a second dismissal reports nothing.
     */
    private boolean swipeAnimating = false;
    private AppData appCore;
    private AnimatorSet swipeAnimator;
    private View secondSwipeView;
    private DetailCommentPresenter commentHelper;
    private ViewGroup commentContainer;
    /**
     * Keyed by article group id, with one record per article. Stay time builds up across repeat
     * visits, and all records are sent together in reportAllImpressions.
     */
    private Map<Long, ImpressionRecord> impressions;
    /**
     * The card the page was opened on. It keeps the incoming enter_from value, while cards reached
     * by swiping report "click_double_list_video".
     */
    private int initialIndex;
    /**
     * Comes from the intent. When the page opens from a feed cell it becomes the starting offset
     * among that cell's sub cells. reportAllImpressions also reads it to pick the first group id.
     */
    private int clickIndex;
    private boolean fromFeed;
    private String detailSource;
    private String category;
    private String logExtra;
    private String currentGroupId;
    private long stayStartTime;
    private String categoryParameter;
    private String enterFrom;
    /**
     * refreshCursorB and refreshCursorA are copied from result.cursor and result.seq. Only queries
     * for list type 13 send them back.
     */
    private int refreshCursorB;
    private int refreshCursorA;
    private boolean hasLoadedMore;
    private VideoDownloadController downloadService;
    /**
     * Maps a video id to the holder that was current when its download started, so progress
     * updates reach that card's views. It is emptied in onDestroy.
     */
    private Map<String, RecyclerView.ViewHolder> viewHolderByGroup = new ArrayMap<>();

    /**
     * Forwards controller progress callbacks to updateDownloadProgress, the same handler that
     * DownloadProgressEvent uses.
     */
    private VideoDownloadController.TopicCategoryListener downloadProgressListener = new VideoDownloadController.TopicCategoryListener() {
        @Override
        public void onDownloadProgress(boolean isDownloadByThis, String groupId, int finishedCount, int totalCount) {
            updateDownloadProgress(isDownloadByThis, groupId, finishedCount, totalCount);
        }
    };

    /**
     * Finds the card by the id it was stored under. It ignores updates not started by this page,
     * and updates with a zero or negative count. While a download runs it shows the progress view
     * and hides the icon; when the finished count equals the total it swaps back to the icon with
     * the downloaded glyph. For example, 3 of 10 shows progress, and 10 of 10 shows the downloaded
     * icon.
     */
    private void updateDownloadProgress(boolean isDownloadByThis, String groupId, int finishedCount, int totalCount) {
        if (recyclerView == null) {
            return;
        }
        final LiveVideoViewHolder holder;
        final RecyclerView.ViewHolder viewHolder = viewHolderByGroup.get(groupId);
        if (!(viewHolder instanceof LiveVideoViewHolder)) {
            Logger.debug("DoubleListVideoActivity", "Download ViewHolder is None");
            return;
        } else {
            holder = (LiveVideoViewHolder) viewHolder;
        }
        if (!isDownloadByThis || finishedCount <= 0 || totalCount <= 0) {
            return;
        }
        ViewUtils.setVisibility(holder.downloadProgress, View.VISIBLE);
        ViewUtils.setVisibility(holder.downloadIcon, View.GONE);
        // The hidden icon is reset to the plain save glyph on every update, so only the completed
        // branch below leaves the downloaded glyph in place.
        holder.downloadIcon.setImageDrawable(IconFontBuilder.create(this, com.ss.android.media.R.style.FontIcon_DoubleList_SaveVideo));
        if (finishedCount == totalCount) {
            ViewUtils.setVisibility(holder.downloadProgress, View.GONE);
            ViewUtils.setVisibility(holder.downloadIcon, View.VISIBLE);
            holder.downloadIcon.setImageDrawable(IconFontBuilder.create(this, com.ss.android.media.R.style.FontIcon_DoubleList_SaveVideoDownloaded));
        }
    }

    /**
     * Bound only through VideoDownloadHelper.checkNetworkAndDownload. On connect it keeps the
     * controller, downloads the card that is current at that moment, and records that card's
     * holder for progress updates. unbindDownloadService releases it in onDestroy.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The connection arrives asynchronously, and by then the list may have shrunk or
                // the index may be -1.
                if (currentIndex < 0 || currentIndex >= items.size()) {
                    return;
                }
                final Article article = items.get(currentIndex).article;
                downloadService = ((VideoDownloadService.DownloadBinder) iBinder).getController();
                downloadService.download(article);
                final RecyclerView.ViewHolder w = recyclerView.findViewHolderForAdapterPosition(currentIndex);
                viewHolderByGroup.put(article.getVideoId(), w);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

    /**
     * Removes the comment section only when the fragment under the tag is a
     * LiveVideoCommentFragment, and returns whether it did. commitAllowingStateLoss lets the
     * removal go through even after the state has been saved, for example while the page is
     * closing.
     */
    private boolean hideCommentFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("comment_section_fragment");
        if (fragment instanceof LiveVideoCommentFragment) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.ss.android.article.pagenewark.R.anim.card_slide_in_from_bottom, com.ss.android.article.pagenewark.R.anim.card_slide_out_to_bottom).remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Writes like_by into the shared eventParams before performDigg, so the event built afterwards
     * carries it. When performDigg returns false, the method returns true and reports nothing.
     * Otherwise mUserDigg already holds the new state: true sends a like event, false sends a
     * cancel event. Each is reported twice, once through reportEvent and once in its V3 form. The
     * double-tap handler uses the result to choose between "like" and "others".
     */
    private boolean diggCurrent(boolean isDoubleClick) {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        // Null when the current card is not laid out. In that case nothing is reported and the
        // method returns false.
        if (holder == null) {
            return false;
        }
        eventParams.putString("like_by", isDoubleClick ? "double_click" : "click_button");
        if (!holder.performDigg(isDoubleClick)) {
            return true;
        }
        if (holder.article == null) {
            return false;
        }
        if (holder.article.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event diggV3Event = new ArticleEvents.ArticleDiggV2Event();
            diggV3Event.likeBy = eventParams.getStringOr("like_by", "");
            reportEvent(diggV3Event, holder.article, null);
            EventReporter.report(BaseApplication.getInstance2(), diggV3Event.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event cancelDiggEvent = new ArticleEvents.ArticleCancelDiggV2Event();
            reportEvent(cancelDiggEvent, holder.article, null);
            EventReporter.report(BaseApplication.getInstance2(), cancelDiggEvent.toV3(eventParams));
        }

        return true;
    }

    /**
     * Mirrors diggCurrent for bury. After holder.handleBackPressed returns true, mUserBury decides
     * between a bury event and a cancel-bury event, each sent through reportEvent and in V3 form.
     * When it returns false, the method returns true and reports nothing.
     */
    private boolean buryCurrent() {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder == null) {
            return false;
        }
        if (!holder.handleBackPressed()) {
            return true;
        }
        if (holder.article == null) {
            return false;
        }
        if (holder.article.mUserBury) {
            ArticleEvents.ArticleBuryEvent buryEvent = new ArticleEvents.ArticleBuryEvent();
            reportEvent(buryEvent, holder.article, null);
            EventReporter.report(BaseApplication.getInstance2(), buryEvent.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelBuryEvent cancelBuryEvent = new ArticleEvents.ArticleCancelBuryEvent();
            reportEvent(cancelBuryEvent, holder.article, null);
            EventReporter.report(BaseApplication.getInstance2(), cancelBuryEvent.toV3(eventParams));
        }

        return true;
    }

    /**
     * Toggles the repin flag and moves the count with it, never below zero: a count of 0 that is
     * unrepinned stays 0. It records the repin time and dispatches action 4 when the item is now
     * repinned and 5 otherwise.
     */
    private void repinCurrent() {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder == null) {
            return;
        }
        final Article item = holder.article;
        if (item == null) {
            return;
        }
        item.mUserRepin = !item.mUserRepin;
        if (item.mUserRepin) {
            item.mRepinCount++;
        } else {
            item.mRepinCount = Math.max(0, item.mRepinCount - 1);
        }
        appCore.setLastRepinTime(System.currentTimeMillis());
        actionHelper.dispatchAction(item.mUserRepin ? 4 : 5, item);
    }

    /**
     * The adapter routes child clicks here by view id. Back, more, author, and download use the
     * clicked position. Digg, bury, comment, comment area and repost act on currentIndex.
     */
    private ListCallback itemCallback = new ListCallback() {
        @Override
        public boolean canSwipeNext() {
            // True while a load is in flight, or while the feed has articles and more pages
            // remain. With hasMore false and no load running it returns false.
            return loadingMore || feedList != null && feedList.articles != null && !feedList.articles.isEmpty() && feedList.hasMore;
        }

        @Override
        public void onItemChildClick(View view, int position) {
            if (view.getId() == com.ss.android.module.verify.R.id.back) {
                hideCommentFragment();
                // setActivityResult runs inside logBackAndFinish, before finish, so the result
                // reaches the caller.
                logBackAndFinish("back_button");
                finish();
            } else if (view.getId() == com.ss.android.article.buzz.base.R.id.more) {
                // On ad cards the more button opens the dislike flow instead of the share menu.
                if (items.get(position).isAdCell()) {
                    DoubleListVideoActivity.this.dislikeCurrent();
                    return;
                }
                DoubleListVideoActivity.this.hideCommentFragment();
                shareHelper.setShareExtraJson(currentGroupId);
                if (FeatureFlags.enableVideoDownload) {
                    // The menu variant depends on the cached download status: 8 when the status is
                    // 2, and 7 otherwise. With downloads disabled the variant is always 0.
                    boolean isDownload = VideoCacheManager.getDownloadStatus(items.get(position).article.getVideoId()) == 2 ? true : false;
                    shareHelper.showActionMenuAt(items.get(position).article, EventHelper.ShareTargets.NAVIGATION_BAR, isDownload ? 8 : 7);
                } else {
                    shareHelper.showActionMenuAt(items.get(position).article, EventHelper.ShareTargets.NAVIGATION_BAR, 0);
                }
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.author_avatar || view.getId() == com.ss.android.article.pagenewark.R.id.author_name) {
                Article article = items.get(position).article;
                String avatarUrl = null;
                if (article.mAuthorAvatar != null) {
                    avatarUrl = article.mAuthorAvatar.mImageInfoUrl;
                }
                eventParams.putString("log_extra_v1", currentGroupId);
                MyProfileChecker.getInstance().openProfile(DoubleListVideoActivity.this, article.mMediaId, avatarUrl, article.mAuthorName, "detail_page_source", "detail", eventParams);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.digg_layout) {
                diggCurrent(false);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.write_comment_layout) {
                // Works on a copy, so the comment position keys do not stay in the shared
                // eventParams.
                final EventParams commentEventParams = new EventParams(eventParams, getClass().getName());
                commentEventParams.putString("comment_write_position", "bottom_bar");
                commentEventParams.putString("comment_view_position", "comment_area");
                final ArticleEvents.ArticleWriteCommentV2Event commentWriteEvent = new ArticleEvents.ArticleWriteCommentV2Event(commentEventParams);
                commentWriteEvent.mLevel = 0;
                reportEvent(commentWriteEvent, items.get(currentIndex).article, null);
                EventReporter.report(BaseApplication.getInstance2(), commentWriteEvent.toV3(commentEventParams));
                // Passes an empty initial text, with "bottom_bar" as the position, to the comment
                // presenter.
                commentHelper.postComment("", "bottom_bar");
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.action_view_container) {
                showCommentFragment();
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.bury_img) {
                buryCurrent();
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.action_repost) {
                shareHelper.setShareExtraJson(currentGroupId);
                shareHelper.showActionMenuAt(items.get(currentIndex).article, EventHelper.ShareTargets.TOOL_BAR, 3);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.download_icon) {
                final Article article = items.get(position).article;
                // Acts only when the download status is not 2. Without a controller the bind is
                // asynchronous, and onServiceConnected then downloads whatever card is current at
                // that time. A download also repins the card if it is not repinned yet.
                if (VideoCacheManager.getDownloadStatus(article.getVideoId()) != 2) {
                    if (downloadService == null) {
                        VideoDownloadHelper.checkNetworkAndDownload(DoubleListVideoActivity.this, downloadConnection);
                    } else {
                        downloadService.download(article);
                        final RecyclerView.ViewHolder w = recyclerView.findViewHolderForAdapterPosition(currentIndex);
                        viewHolderByGroup.put(article.getVideoId(), w);
                    }
                    if (!article.mUserRepin) {
                        repinCurrent();
                    }
                    reportDownloadPosition("bottom_bar");
                }
            }
        }
    };

    /**
     * downloadService is set only in onServiceConnected, so unbinding happens only after a
     * connection was made.
     */
    private void unbindDownloadService() {
        if (downloadService != null) {
            unbindService(downloadConnection);
            downloadService = null;
        }
    }

    private void reportDownloadPosition(String position) {
        final EventHelper.RtDownloadEvent event = new EventHelper.RtDownloadEvent();
        // Every network type other than Wi-Fi is reported as "4g".
        event.mNetwork = NetworkUtils.getNetworkType(this) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
        eventParams.putString("download_position", position);
        event.combineMapV3(StatisticParams.downloadParams(eventParams, null));
        EventReporter.report(this, event);
    }

    /**
     * Adds the comment fragment only when none exists under the tag, so repeated taps do not stack
     * copies. The container is made visible every time. The second argument to newInstance is true
     * when the card has no comments.
     */
    private void showCommentFragment() {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder == null) {
            return;
        }
        ViewUtils.setVisibility(commentContainer, View.VISIBLE);
        eventParams.putString("enter_profile_position", "detail");
        if (getSupportFragmentManager().findFragmentByTag("comment_section_fragment") == null) {
            final String enterFrom;
            if (currentIndex == initialIndex) {
                enterFrom = this.enterFrom;
            } else {
                enterFrom = "click_double_list_video";
            }
            // The opening card passes the incoming enter_from. Cards reached by swiping pass
            // "click_double_list_video".
            final LiveVideoCommentFragment fragment = LiveVideoCommentFragment.newInstance(holder.article, holder.article.mCommentCount == 0, currentGroupId, enterFrom, category);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.ss.android.article.pagenewark.R.anim.card_slide_in_from_bottom, com.ss.android.article.pagenewark.R.anim.card_slide_out_to_bottom)
                    .add(com.ss.android.article.pagenewark.R.id.comment_fragment_container, fragment, "comment_section_fragment").commitAllowingStateLoss();
        }
    }

    @Override
    protected void enableWindowFeatures() {
        super.enableWindowFeatures();
        // Sets the fullscreen window flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        logBackAndFinish("physical_back_button");
        finish();
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        rootView.setFitsSystemWindows(false);
        appCore = AppData.getInstance();
        if (!parseIntent()) {
            finish();
            return;
        }
        // Read once. It sets the layout orientation, picks the guide view classes, and decides
        // whether slide-back is limited to the first card.
        isHorizontal = AppData.getInstance().isDoubleListHorizontal();
        impressions = new ArrayMap<>();
        enterFrom = eventParams.getStringOr("enter_from", "");
        eventParams.putString("double_click_position", "detail");
        recyclerView = findViewById(com.ss.android.detailaction.R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(isHorizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Makes each fling settle on exactly one card, which the idle handler below depends on
        // through findFirstCompletelyVisibleItemPosition.
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new DoubleListVideoAdapter(this, itemCallback, eventParams, FeatureFlags.enableVideoDownload);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();

        InterceptableRelativeLayout contentLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.content_layout);
        // Any touch-down in the content closes the comment fragment and the input panel. Returning
        // false lets the touch continue to the children.
        contentLayout.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    hideCommentFragment();
                    if (commentHelper != null && commentHelper.isPanelShowing()) {
                        commentHelper.dismissPanel();
                    }
                }

                return false;
            }
        });
        commentContainer = findViewById(com.ss.android.article.pagenewark.R.id.comment_fragment_container);

        // When the current card's view leaves the window, for example when it is scrolled off or
        // recycled, the player is released so playback stops along with the view.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (recyclerView.getChildAdapterPosition(view) == currentIndex) {
                        if (activeAdOrVideoView != null && !activeAdOrVideoView.isReleased()) {
                            activeAdOrVideoView.release(true);
                        }
                    }
                }

                @Override
                public void onChildViewAttachedToWindow(View view) {
                }
            });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when a different card is fully visible, so a scroll that snaps back to
                // the same card changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (firstVisibleItemPos == currentIndex) {
                        return;
                    }

                    // Called before currentIndex changes, because reportStayTime reports the card
                    // at currentIndex, which is still the old one here.
                    reportStayTime();

                    previousIndex = currentIndex;
                    currentIndex = firstVisibleItemPos;
                    currentGroupId = currentGroupIdOrNull();

                    final EventHelper.DoubleListVideoGestureEvent swipeEvent = new EventHelper.DoubleListVideoGestureEvent();
                    // Uses the index change, not the axis: moving from card 3 to card 4 reports
                    // "up" even in horizontal mode.
                    swipeEvent.mSwipeBy = previousIndex < currentIndex ? "up" : "down";
                    EventReporter.report(DoubleListVideoActivity.this, swipeEvent);

                    eventParams.putString("enter_from", "click_double_list_video");
                    eventParams.putString("comment_click_by", "click_list_page");
                    eventParams.putString("video_position", "double_list_video");
                    eventParams.putString("action_position", "double_list_video");

                    // The old card's impression must stop before the new one starts, so time is
                    // not counted for both at once.
                    pauseImpression(previousIndex);
                    if (currentIndex >= 0 && currentIndex < items.size()) {
                        StatisticParams.putArticle(eventParams, items.get(currentIndex).article);
                        stayStartTime = SystemClock.elapsedRealtime();
                        final ArticleEvents.ArticleDetailEnterV2Event enterV2Event = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
                        reportEvent(enterV2Event, items.get(currentIndex).article, null);
                        EventReporter.report(DoubleListVideoActivity.this, enterV2Event.toV3(eventParams));
                        resumeImpression(currentIndex);
                        bindCardAt(currentIndex);
                    }

                    if (isHorizontal) {
                        // In horizontal mode, slide-back is enabled only on the first card. On
                        // later cards, a rightward swipe scrolls the list back instead of closing
                        // the page.
                        setSlideBackEnabled(currentIndex == 0);
                    }

                    maybeLoadMore();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (swipeAnimator != null && swipeAnimator.isRunning()) {
                        dismissSecondSwipe("swipe");
                    }
                    if (appCore.isShowLiveVideoLocalSwitch()) {
                        appCore.setShowLiveVideoLocalSwitch(false);
                    }
                }
            }
        });
        actionHelper = new BatchActionHelper(this, appCore);
        shareHelper = new ArticleShareHelper(this, eventParams, actionHelper, 200);
        shareHelper.bindAppCore((StatisticEventReporter) this);
        shareHelper.setShareExtraJson(currentGroupId);
        shareHelper.bindDetailPage((DetailCommentHost) this);
        commentHelper = new DetailCommentPresenter(this, eventParams, null, actionHelper, this, this);
        commentHelper.setActionListener(this);
        currentGroupId = currentGroupIdOrNull();
        // If the opening card is within five of the end, a load starts straight away.
        maybeLoadMore();
        // Registered last, after the list and helpers that the handlers use exist. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the extras and accepts only list types 1, 2, 3, 5, 7 and 13. In feed mode the cell at
     * the feed's offset must have cellType 11. Its sub cells replace the articles of the FeedState
     * returned by appCore, and the offset becomes clickIndex.
     */
    private boolean parseIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        if (extras.containsKey("detail_source")) {
            detailSource = extras.getString("detail_source");
        }
        fromFeed = extras.getBoolean("double_list_from_feed", false);
        clickIndex = extras.getInt("double_list_from_feed_click_index", RecyclerView.NO_POSITION);
        category = extras.getString("category");
        loadMoreCategory = extras.getString("loadmore_category");
        categoryConfigMark = extras.getString("category_config_mark");
        logExtra = extras.getString("log_extra");
        categoryParameter = extras.getString("category_parameter", "");
        listType = extras.getInt("list_type", 0);
        if (listType != 1 &&
                listType != 2 &&
                listType != 3 &&
                listType != 5 &&
                listType != 7 &&
                listType != 13) {
            return false;
        }
        final FeedState items = appCore.getFeedState(listType, category);
        if (fromFeed) {
            // A negative offset is clamped to 0, so an offset of -1 opens the first cell.
            final int position = Math.max(0, items.offset);
            if (position >= items.articles.size()) {
                return false;
            }
            final CellRef article = items.articles.get(position);
            if (article.cellType != 11) {
                return false;
            }
            // A new ArrayList, so later appends in onFeedLoaded do not touch the parent cell's
            // subCells list.
            items.articles = new ArrayList<>(article.subCells);
            items.offset = Math.max(0, clickIndex);
        }
        feedList = items;
        if (feedList == null) {
            return false;
        }
        final List<CellRef> articles = feedList.articles;
        if (articles == null || articles.isEmpty()) {
            return false;
        }
        return fillItemsFromFeed(true);
    }

    /**
     * Rebuilds items from feedList.articles. It skips null and deleted cells, and keeps only video
     * cells with an article and valid ad cells. With init true, currentIndex becomes the last kept
     * index once the cell at the feed offset has been checked. For example, with [video, text,
     * video] and offset 2, items becomes [video, video] and currentIndex is 1. With offset 1 (the
     * text cell) currentIndex is 0, and a dropped cell at offset 0 gives -1 and a false result.
     */
    private boolean fillItemsFromFeed(boolean init) {
        items.clear();
        for (int i = 0; i < feedList.articles.size(); i++) {
            CellRef article = feedList.articles.get(i);
            if (article == null || article.deleted) {
                continue;
            }
            if (article.isVideo() && article.article != null) {
                items.add(article);
            } else if (isValidItem(article)) {
                items.add(article);
            }
            if (init && feedList.offset == i) {
                currentIndex = items.size() - 1;
                initialIndex = currentIndex;
            }
        }
        return currentIndex >= 0 && !items.isEmpty();
    }

    private boolean isValidItem(final CellRef item) {
        // An ad cell is kept only when it has a positive ad id and ad info.
        return item.isAdCell() && item.adId > 0 && item.adInfo != null;
    }

    /**
     * Chooses video or ad binding from the cell type. Cells that are neither video nor ad get no
     * player.
     */
    public void bindCardAt(final int index) {
        if (items == null || items.isEmpty() || index >= items.size()) {
            return;
        }
        final CellRef card = items.get(index);
        if (card.isVideo()) {
            bindVideoCard(card, index);
        } else if (card.isAdCell()) {
            bindAdCard(card, index);
        }
    }

    /**
     * Binds the ad card. Only playable video ads get a player: type 5, with sound, looping,
     * autostart, and no controls. The player is sized from the container's layout params.
     */
    private void bindAdCard(final CellRef card, final int index) {
        final ArticleAd ad = card.adInfo;
        if (ad == null) {
            return;
        }
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (!(viewHolder instanceof DoubleListAdViewHolder)) {
            return;
        }
        final DoubleListAdViewHolder holder = (DoubleListAdViewHolder) viewHolder;
        holder.bind(card);
        if (AdTypes.isVideoAd(ad) && AdTypes.isVideoPlayable(ad)) {
            final ViewGroup container = holder.getPinView();
            if (container == null) {
                return;
            }
            // Releases the previous player before replacing it, which keeps playback to a single
            // player.
            if (activeAdOrVideoView != null && !activeAdOrVideoView.isReleased()) {
                activeAdOrVideoView.release(true);
            }
            activeAdOrVideoView = VideoCenter.getInstance().createPlayer(5);
            PlaybackParams.VideoPlayerBuilder videoPlayerBuilder = new PlaybackParams.VideoPlayerBuilder();
            videoPlayerBuilder.setContainer(container)
                    .setLayoutType(7)
                    .setSource("AD", null, "video")
                    .setMuted(false)
                    .setLooping(true)
                    .setAutoStart(true)
                    .setShowFullscreenButton(false)
                    .setShowControls(false)
                    .setListener(new VideoDetailHost.EmptySeekBarListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the ad video runs the ad's click handling and then its
                            // click tracking.
                            final InhouseAdModel inhouseAd = (InhouseAdModel) ad.getBaseAd();
                            inhouseAd.handleClick();
                            inhouseAd.trackClick();
                        }
                    });
            activeAdOrVideoView.init(this, videoPlayerBuilder.build());
            activeAdOrVideoView.loadAdVideo(ad, true, false, container.getLayoutParams().width, container.getLayoutParams().height);
        }
    }

    /**
     * Binds the video card's article to a new type 6 player with no controls. The native player is
     * used when downloads are enabled. The listener turns taps into double-click reports, and
     * shows or hides the card's loading view as the player reports visibility.
     */
    private void bindVideoCard(final CellRef cellRef, final int index) {
        final Article article = cellRef.article;
        if (article == null) {
            return;
        }
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (!(viewHolder instanceof LiveVideoViewHolder)) {
            return;
        }
        final LiveVideoViewHolder holder = (LiveVideoViewHolder) viewHolder;
        final ViewGroup container = holder.videoContainer;
        if (activeAdOrVideoView != null && !activeAdOrVideoView.isReleased()) {
            activeAdOrVideoView.release(true);
        }
        activeAdOrVideoView = VideoCenter.getInstance().createPlayer(6);
        PlaybackParams.VideoPlayerBuilder videoPlayerBuilder = new PlaybackParams.VideoPlayerBuilder();
        videoPlayerBuilder.setContainer(container)
                .setLayoutType(7)
                .setSource(article.mVideo.type, article.mVideo.site, "small_video")
                .setShowFullscreenButton(false)
                .setShowControls(false)
                .setUseNativePlayer(FeatureFlags.enableVideoDownload)
                .setListener(new VideoDetailHost.EmptySeekBarListener() {
                    @Override
                    public boolean onTouch(View v) {
                        boolean diggSuccess = false;
                        // A like happens only when DoubleTapTipManager is forced. A double-click
                        // event is reported either way, with result "like" or "others".
                        if (DoubleTapTipManager.getInstance().isForced()) {
                            diggSuccess = diggCurrent(true);
                            if (diggSuccess) {
                                DoubleTapTipManager.getInstance().markTriggered();
                            }
                        }

                        final EventHelper.DoubleClickEvent event = new EventHelper.DoubleClickEvent();
                        eventParams.putString("double_click_result", diggSuccess ? "like" : "others");
                        event.combineMapV3(StatisticParams.doubleClickParams(eventParams, null));
                        EventReporter.report(DoubleListVideoActivity.this, event);
                        return diggSuccess;
                    }

                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        ViewUtils.setVisibility(holder.loadingView, visible ? View.VISIBLE : View.GONE);
                    }
                });
        activeAdOrVideoView.init(this, videoPlayerBuilder.build());
        activeAdOrVideoView.bindArticle(this, article);
        activeAdOrVideoView.setProgressListener(new VideoDetailHost.ProgressListener() {
            // The second swipe guide shows at most once. It needs the local switch, the guide
            // enabled, the secondary flag unset, and resumeCount at least the minimum. Setting the
            // flag afterwards blocks any later playback from showing it again.
            @Override
            public void onStart() {
                if (appCore.isShowLiveVideoLocalSwitch()) {
                    if (appCore.isSecondSwipeGuideEnabled() && !appCore.getSecondaryFlag()) {
                        if (resumeCount >= appCore.secondSwipeGuideMinShowCount) {
                            showSecondSwipeAnimation();
                            appCore.setSecondaryFlag(true);
                        }
                    }
                }
            }

            @Override
            public void onProgress(long progress, long duration) {

            }

            @Override
            public void onEnd() {

            }
        });
        activeAdOrVideoView.loadVideo(article, container.getLayoutParams().width,
                container.getLayoutParams().height, true, null);
    }

    /**
     * The first resume reports the enter event, counts itself in resumeCount, and binds the card
     * through a post. The post lets the RecyclerView lay out first, since before layout
     * findViewHolderForAdapterPosition finds no holder. Later resumes only resume a player that
     * has not been released. Every resume restarts the impression and the stay clock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final boolean validIndex = items != null && !items.isEmpty() && currentIndex >= 0 && currentIndex < items.size();
        if (firstResume) {
            firstResume = false;
            if (validIndex) {
                StatisticParams.putArticle(eventParams, items.get(currentIndex).article);
                eventParams.putString("video_position", "double_list_video");
                eventParams.putString("action_position", "double_list_video");
                eventParams.putString("favor_position", "double_list_video");
                final ArticleEvents.ArticleDetailEnterV2Event enterV2Event = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
                reportEvent(enterV2Event, items.get(currentIndex).article, null);
                EventReporter.report(DoubleListVideoActivity.this, enterV2Event.toV3(eventParams));
            }
            resumeCount++;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindCardAt(currentIndex);
                }
            }, 0);
            if (appCore.isLiveVideoIntroEnabled() && appCore.isShowLiveVideoIntro()) {
                // The flag is cleared before the intro shows, so the intro appears only once.
                appCore.setShowLiveVideoIntro(false);
                showFirstSwipeIntro();
            }
            if (isHorizontal) {
                setSlideBackEnabled(currentIndex == 0);
            }
        } else if (activeAdOrVideoView != null) {
            if (!activeAdOrVideoView.isReleased()) {
                activeAdOrVideoView.onResume(this);
            }
        }
        resumeImpression(currentIndex);
        if (validIndex) {
            stayStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The intro is added to the decor view so it covers the whole window. Any failure is
     * swallowed, and the page shows without the intro.
     */
    private void showFirstSwipeIntro() {
        try {
            RelativeLayout introView;
            if (isHorizontal) {
                introView = new LiveVideoFirstSwipeIntroViewHorizontal(this);
            } else {
                introView = new LiveVideoFirstSwipeIntroView(this);
            }
            final ViewGroup root = (ViewGroup)getWindow().getDecorView();
            root.addView(introView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Throwable t) {

        }
    }

    @Override
    protected void onPause() {
        // Pauses the player, and releases it if the page is finishing. It then closes out the
        // impression, sends every impression record built so far, and reports stay time.
        // reportStayTime zeroes the clock, so the next resume starts a fresh interval.
        super.onPause();
        if (activeAdOrVideoView != null) {
            activeAdOrVideoView.onPause(this);
            if (isFinishing()) {
                activeAdOrVideoView.release(true);
            }
        }
        pauseImpression(currentIndex);
        reportAllImpressions();
        reportStayTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping removes a running guide and reports the reason "exit_page".
        dismissSecondSwipe("exit_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDownloadService();
        EventBus.getDefault().unregister(this);
        viewHolderByGroup.clear();
    }

    /**
     * Loads when the current card is within five of the end. With 12 items, index 7 gives 12 >= 12
     * and loads, while index 6 gives 11 and does not.
     */
    private void maybeLoadMore() {
        if (currentIndex + 5 >= items.size()) {
            loadList(6);
        }
    }

    /**
     * Allows one request at a time, using loadingMore. When online with no more pages, it posts an
     * unsuccessful LoadMoreEvent and clears the flag. Offline, the hasMore check is skipped and
     * the query is marked network-unavailable. refreshType 2 is logged as "Auto" and 6 as "Load
     * More", and any other value throws.
     */
    private void loadList(final int refreshType) {
        if (loadingMore) {
            // already loading
            return;
        }
        loadingMore = true;
        boolean networkUnavailable = !NetworkStatusMonitor.getInstance().isNetworkOn();
        if (!networkUnavailable) {
            if (!feedList.hasMore) {
                // reached end of list, so update event has been posted immediately
                EventBus.getDefault().post(new LoadMoreEvent(false, null));
                loadingMore = false;
                return;
            }
        }

        requestSeq++;
        long maxBehotTime = 0;
        int listCount = feedList.articles.size();
        if (listCount > 0) {
            maxBehotTime = feedList.articles.get(listCount - 1).behotTime;
        }
        // The feed's maxBehotTime is used when it is positive and either lower than the last
        // article's time or that time is missing. With the last article at 500, a feed value of
        // 400 gives 400, while 600 keeps 500.
        if (feedList.maxBehotTime > 0 && (feedList.maxBehotTime < maxBehotTime || maxBehotTime <= 0)) {
            maxBehotTime = feedList.maxBehotTime;
        }

        // Asks for local data only when online, with an empty list, before any local load, and
        // with no minBehotTime.
        boolean loadLocal = !networkUnavailable && feedList.articles.isEmpty() && !reachedEnd && feedList.minBehotTime <= 0;
        String refreshBy;
        if (2 == refreshType) {
            refreshBy = "Auto";
        } else if (6 == refreshType) {
            refreshBy = "Load More";
        } else {
            throw new RuntimeException("Wrong refresh from type: " + refreshType);
        }
        if (!StringUtils.isEmpty(refreshBy)) {
            Logger.debug("Refresh", "refreshBy:" + refreshBy);
            logRefresh(refreshBy);
        }
        logRefresh(refreshBy);

        ArticleQueryObj articleQueryObj;
        if (listType == 13) {
            articleQueryObj = new ArticleQueryObj(13,
                    requestSeq, loadMoreCategory, maxBehotTime, refreshCursorB, 20, refreshCursorA);
            // A list of type 13 sends its paging cursor as "cursor".
            articleQueryObj.cursor = refreshCursorB;
        } else {
            articleQueryObj = new ArticleQueryObj(1,
                    requestSeq, !StringUtils.isEmpty(loadMoreCategory) ? loadMoreCategory : "350",
                    categoryConfigMark, networkUnavailable, 0, maxBehotTime, 20,
                    loadLocal, false, null, null, null, categoryParameter, "General");
            // Non-13 queries mark a feed-cell entry with storyEntry 1, and any other entry with 2.
            if (fromFeed) {
                articleQueryObj.storyEntry = 1;
            } else {
                articleQueryObj.storyEntry = 2;
            }
        }
        articleQueryObj.hasLocalLoaded = reachedEnd;
        articleQueryObj.forceRefreshAfterLocalLoaded = false;

        // Cancels the earlier thread before starting a new one. requestSeq also drops any late
        // result from it.
        cancelRefreshTask();
        // Cached results are handled synchronously, and onFeedLoaded can call loadList again, so
        // the chain can go deep. A StackOverflowError falls back to message 10 on the handler,
        // which carries the query, and the error is logged to Crashlytics.
        if (ArticleQueryThread.useCachedResult(articleQueryObj)) {
            try {
                onFeedLoaded(true, articleQueryObj);
            } catch (StackOverflowError error) {
                Message msg = eventHandler.obtainMessage(10);
                msg.obj = articleQueryObj;
                msg.sendToTarget();
                Crashlytics.logException(error);
            }
        } else {
            ArticleQueryThread t = new ArticleQueryThread(DoubleListVideoActivity.this, eventHandler, articleQueryObj);
            t.start();
            refreshTask = new WeakReference<>(t);
        }
    }

    private void cancelRefreshTask() {
        // 尝试取消前一次刷新
        final ArticleQueryThread previous = refreshTask != null ? refreshTask.get() : null;
        if (previous != null) {
            previous.cancel();
        }
        refreshTask = null;
    }

    /**
     * Merges source params, stat params, the article's params and the current log extra JSON, then
     * reports. A null article falls back to the current card. Callers also send the V3 form
     * themselves.
     */
    @Override
    public void reportEvent(StatisticEvent event, Article article, Map<String, Object> customParams) {
        event.combineEvent(getSourceParam(), getStatParam(true));
        if (article == null && currentIndex >= 0 && currentIndex < items.size()) {
            article = items.get(currentIndex).article;
        }
        if (article != null) {
            event.combineEvent(article.getStatisticParams());
        }
        event.combineJsonObject(currentGroupId);
        EventReporter.report(this, event);
    }

    @Override
    public void onFeedLoaded(boolean success, ArticleQueryObj result) {
        loadingMore = false;
        if (!isViewValid()) {
            return;
        }
        boolean reachEnd = false;

        if (success && result != null && requestSeq == result.reqId) {
            // The force-refresh setting is cleared once a result actually came from the API.
            if (RefreshSettings.getInstance().forceRefresh.getValue()) {
                if (result.didRequestApi) {
                    RefreshSettings.getInstance().forceRefresh.setValue(false);
                }
            }

            if (result.hasLocalLoaded) {
                reachedEnd = true;
            }

            // A local load that returned no data while online starts an Auto request straight
            // away.
            if (result.hasLocalLoaded && result.data == null &&
                    NetworkStatusMonitor.getInstance().isNetworkOn()) {
                loadList(2);
                return;
            }

            // A first page (no time bounds) is a pull refresh.
            final boolean isPullRefresh = result.minBehotTime > 0L || result.maxBehotTime <= 0L;
            final LastReadDataManager.LastReadEntry lastRead = appCore.getFeedSettingsCache().getEntry(category);
            // With last-read refresh on, a pull-refresh batch sets reachEnd. Further down, while
            // online, this starts another Auto load and returns before the items are refilled.
            if (appCore.isLastReadRefreshEnabled() && isPullRefresh) {
                reachEnd = true;
            }

            refreshCursorA = result.seq;
            refreshCursorB = result.cursor;

            // Converts the result data into cells. mergeFeedLists decides which of them are
            // appended below.
            List<CellRef> newBatch = appCore.fillCachedArticles(result.data);
            if (newBatch != null && !newBatch.isEmpty() && isPullRefresh) {
                if (firstMatchedTime <= 0) {
                    final LastReadDataManager.LastReadEntry entry = lastRead;
                    if (entry != null && !TextUtils.isEmpty(entry.cellKey)) {
                        for (final CellRef cell : newBatch) {
                            if (cell != null && entry.cellKey.equals(cell.cellKey)) {
                                firstMatchedTime = cell.behotTime;
                                break;
                            }
                        }
                    }
                }

                if (lastMatchedTime <= 0) {
                    lastMatchedTime = lastRead != null ? lastRead.time : 0L;
                }
            }
            boolean localCachedData = result.dataFromLocal || isPullRefresh;
            final List<CellRef> refreshedBatch = ArticleListUtils.mergeFeedLists(feedList.articles, newBatch, localCachedData);

            // A local result sets clean and localLoaded only when it produced cells. hasMore is
            // updated only from results that did not come from local data.
            if (result.dataFromLocal) {
                feedList.clean = !refreshedBatch.isEmpty();
                if (feedList.clean) {
                    feedList.localLoaded = true;
                }
            } else {
                // 判断是否有更多
                feedList.hasMore = result.hasMore;
                feedList.updateFeedFlag(result.hasMore);
            }

            // 更新 MaxBehotTime
            if (result.bottomTime > 0 && feedList.maxBehotTime > result.bottomTime) {
                // Can only lower the bound: 900 with a bottomTime of 700 becomes 700, while a
                // bottomTime of 950 leaves 900.
                feedList.maxBehotTime = result.bottomTime;
            }

            if (!refreshedBatch.isEmpty()) {
                // The sorted batch is appended after all existing cells, so earlier cards keep
                // their positions.
                Collections.sort(refreshedBatch, new ArticleComparator(0));
                feedList.articles.addAll(refreshedBatch);
            }

            // The follow-up Auto request returns before refilling, and its own result does the
            // refill.
            if (reachEnd || (result.hasLocalLoaded && result.forceRefreshAfterLocalLoaded)) {
                if (NetworkStatusMonitor.getInstance().isNetworkOn()) {
                    loadList(2);
                    return;
                }
            }

            // With init false, currentIndex is left as it was, which is valid because new cells
            // only go at the end.
            fillItemsFromFeed(false);

            // The new cells are the entries past the adapter's old items (its count less the
            // loading row), inserted ahead of that row. For example, growing from 8 to 12 items
            // inserts positions 8 through 11, and the event carries position 8.
            final int count = items.size() - (adapter.getItemCount() - 1);
            adapter.setItems(items);
            adapter.notifyItemRangeInserted(items.size() - count, count);
            hasLoadedMore = true;
            // The position is the first inserted index. onLoadMoreEnd acts only when this equals
            // currentIndex, meaning the user was waiting on the loading row. Going from 8 to 12
            // items while at index 8 binds card 8.
            EventBus.getDefault().post(new LoadMoreEvent(true, null, items.size() - count));
        } else {
            EventBus.getDefault().post(new LoadMoreEvent(success, null));
        }
    }

    /**
     * Runs on the main thread. The work is posted so the inserted rows are laid out before the
     * holder lookup. It reports the enter event, resumes the impression and binds the card, and
     * restarts the stay clock only while the page is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEnd(final LoadMoreEvent event) {
        if (!event.success) {
            return;
        }
        if (event.position != currentIndex) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
                if (!(viewHolder instanceof LiveVideoViewHolder)) {
                    return;
                }
                StatisticParams.putArticle(eventParams, items.get(currentIndex).article);
                final ArticleEvents.ArticleDetailEnterV2Event enterV2Event = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
                reportEvent(enterV2Event, items.get(currentIndex).article, null);
                EventReporter.report(DoubleListVideoActivity.this, enterV2Event.toV3(eventParams));
                resumeImpression(currentIndex);
                bindCardAt(currentIndex);
                if (isActive()) {
                    stayStartTime = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeClick(final DislikeEvent event) {
        if (event == null || event.item == null) {
            return;
        }
        if (!(currentIndex >= 0 && currentIndex < items.size())) {
            return;
        }
        // Closes out the current card's stay time and impression before removing it, because
        // afterwards currentIndex points at another card.
        reportStayTime();
        pauseImpression(currentIndex);
        items.remove(currentIndex);
        adapter.setItems(items);
        adapter.notifyItemRemoved(currentIndex);
        // Stays on the same index, which now shows the next card. It moves back only when the last
        // card was removed: with 5 items, removing index 4 leaves index 3.
        currentIndex = currentIndex < items.size() ? currentIndex : items.size() - 1;
        currentGroupId = currentGroupIdOrNull();
        if (currentIndex >= 0 && currentIndex < items.size()) {
            StatisticParams.putArticle(eventParams, items.get(currentIndex).article);
            stayStartTime = SystemClock.elapsedRealtime();
            final ArticleEvents.ArticleDetailEnterV2Event enterV2Event = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
            reportEvent(enterV2Event, items.get(currentIndex).article, null);
            EventReporter.report(this, enterV2Event.toV3(eventParams));
            resumeImpression(currentIndex);
            // Binding waits for a post so the removal is laid out first.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    bindCardAt(currentIndex);
                }
            });
        }
    }

    @Subscribe
    public void onRequestDownloadVideo(final VideoCacheManager.DownloadRequest event) {
        if (event == null || event.item == null) {
            return;
        }
        // Runs on the posting thread, and only while the page is active. Without a controller, the
        // bind downloads the card that is current when the connection arrives.
        if (!isActive()) {
            return;
        }
        if (downloadService == null) {
            VideoDownloadHelper.checkNetworkAndDownload(DoubleListVideoActivity.this, downloadConnection);
        } else {
            final Article article = items.get(currentIndex).article;
            downloadService.download(article);
            final RecyclerView.ViewHolder w = recyclerView.findViewHolderForAdapterPosition(currentIndex);
            viewHolderByGroup.put(article.getVideoId(), w);
        }
        reportDownloadPosition("floating_window");
    }

    /**
     * Delivered on the main thread, so the view changes in updateDownloadProgress run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadProgress(final DownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        updateDownloadProgress(event.isDownloadByThis(), event.getVideoId(), event.getFinishedCount(), event.getTotalCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveItem(final ItemHolderRef itemRef) {
        // Only ad cells are removed this way. Cells without ad info are ignored.
        if (itemRef.article == null || itemRef.article.adInfo == null || items == null) {
            return;
        }
        final int index = items.indexOf(itemRef.article);
        if (index < 0) {
            return;
        }
        // Marked deleted so a later fillItemsFromFeed drops it as well.
        itemRef.article.deleted = true;
        items.remove(index);
        adapter.setItems(items);
        adapter.notifyItemRemoved(index);
        Logger.debug("DoubleListVideoActivity", "onRemoveItem");
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.double_list_video_activity;
    }

    /**
     * From feed mode, or with no article list, the result is a plain OK. Otherwise it looks for
     * feed indices whose article is the same object as the current card's article and returns the
     * index as live_video_position. The loop does not stop, so the last match wins. If more pages
     * were loaded, the feed state is saved and the category is returned.
     */
    private void setActivityResult() {
        final Intent intent = new Intent();
        if (feedList == null || feedList.articles == null || fromFeed) {
            setResult(Activity.RESULT_OK, intent);
            return;
        }

        int firstItemIndex = currentIndex >= feedList.articles.size() ? feedList.articles.size() - 1 : currentIndex;
        for (int i = 0; i < feedList.articles.size(); ++i) {
            if (firstItemIndex >= 0 && firstItemIndex < items.size() &&
                    items.get(firstItemIndex).article != null &&
                    feedList.articles.get(i).article != null &&
                    items.get(firstItemIndex).article == feedList.articles.get(i).article) {
                if (hasLoadedMore) {
                    AppData.getInstance().saveFeedState(feedList, listType, category);
                    intent.putExtra("live_video_more_loaded", category);
                } else {
                    intent.removeExtra("live_video_more_loaded");
                }
                intent.putExtra("live_video_position", i);
            }
        }

        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public boolean onSlideBack() {
        // Reports a "right" swipe and the gesture back event, which also sets the activity result.
        final EventHelper.DoubleListVideoGestureEvent swipeEvent = new EventHelper.DoubleListVideoGestureEvent();
        swipeEvent.mSwipeBy = "right";
        EventReporter.report(this, swipeEvent);
        logBackAndFinish("gesture");
        return false;
    }

    /**
     * Reports the back event with its method and sets the result. Finishing is left to the caller.
     */
    private void logBackAndFinish(String pressBackMethod) {
        final EventHelper.BackPreviousPageEvent mBackPreviousPageEvent = new EventHelper.BackPreviousPageEvent();
        mBackPreviousPageEvent.mReturnMethod = pressBackMethod;
        EventReporter.report(this, mBackPreviousPageEvent);
        setActivityResult();
    }

    private void logRefresh(String refreshBy) {
    }

    /**
     * EventBus payload naming a cell to remove. onRemoveItem uses it only for ad cells.
     */
    public static class ItemHolderRef {
        public CellRef article;

        public ItemHolderRef(final CellRef article) {
            this.article = article;
        }
    }

    @Override
    public void onCommentPosted(CommentItem comment) {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder)recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder == null) {
            return;
        }
        holder.article.mCommentCount++;
        holder.updateCommentCount();
    }

    /** Publish while signed out (comment login style 1): the sign-in dialog, as on the GIF page. */
    @Override
    public void onLoginRequired() {
        if (commentHelper != null) {
            commentHelper.showPlatformDialog();
        }
    }

    public void onCommentOpen(int itemPosition) {

    }

    /**
     * Closing the comment section also dismisses the input panel.
     */
    public void onCommentSectionClosed() {
        if (commentHelper != null) {
            commentHelper.dismissPanel();
        }
    }

    /**
     * Before any swipe, the source is the detail source JSON from the intent. After a swipe it is
     * "click_double_list_video" plus the previous card's params with a prefix. A previousIndex
     * past the end, for example after removals, reports "double_list_video_loading_page".
     */
    @Override
    public StatisticParam getSourceParam() {
        final ArticleEvents.VideoSliceBaseEvent baseParams = new ArticleEvents.VideoSliceBaseEvent();
        if (previousIndex < 0) {
            baseParams.combineJsonObject(detailSource);
        } else if (previousIndex < items.size()) {
            baseParams.mSource = "click_double_list_video";
            final Article article = items.get(previousIndex).article;
            if (article != null) {
                baseParams.mergeArticleParamsToViewWithPrefix(article.getStatisticParams(), false);
            }
        } else {
            baseParams.mSource = "double_list_video_loading_page";
        }

        return baseParams;
    }

    @Override
    public StatisticParam getStatParam(boolean logPeriod) {
        final ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
        videoSliceEvent.mView = "click_double_list_video";

        final String viewTab = eventParams.getStringOr("view_tab", "");
        if (!TextUtils.isEmpty(viewTab)) {
            videoSliceEvent.mViewTab = viewTab;
        }

        if (!(currentIndex >= 0 && currentIndex < items.size())) {
            return videoSliceEvent;
        }

        final Article article = items.get(currentIndex).article;
        if (article != null) {
            videoSliceEvent.mergeArticleParamsToViewWithPrefix(article.getStatisticParams(), true);
        }

        return videoSliceEvent;
    }

    @Override
    public long getGroupId() {
        return 0;
    }

    /**
     * This returns the card's log extra JSON, not a numeric id. It is stored as currentGroupId and
     * passed as the share and event extra JSON.
     */
    public String currentGroupIdOrNull() {
        if (currentIndex >= 0 && currentIndex < items.size()) {
            return items.get(currentIndex).logExtra;
        }

        return null;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return items != null ? items.get(currentIndex).article : null;
    }

    @Override
    public boolean isAutoOpenEnabled() {
        return false;
    }

    @Override
    public void addCommentCount(int count) {
        final LiveVideoViewHolder holder = (LiveVideoViewHolder)recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (holder == null) {
            return;
        }
        holder.article.mCommentCount += count;
        holder.updateCommentCount();
    }

    @Override
    public void onCommentClick(final CommentItem comment, final ArrayList<CommentItem> showComments, final boolean needHideInput, final CommentAreaPresenter commentAreaPresenter) {
        final Article article = items.get(currentIndex).article;
        if (article == null) {
            return;
        }
        final Fragment commentSectionFragment = findCommentFragment();
        if (commentSectionFragment != null) {
            CommentDetailHelper.show(comment, showComments, article, this, null,
                    needHideInput, commentSectionFragment.getChildFragmentManager(), com.ss.android.article.pagenewark.R.id.comment_detail_container,
                    -1, eventParams, commentAreaPresenter);
        }
    }

    /**
     * Looks the fragment up by container id rather than by tag, so it returns whatever fragment
     * occupies the container.
     */
    private Fragment findCommentFragment() {
        return getSupportFragmentManager().findFragmentById(com.ss.android.article.pagenewark.R.id.comment_fragment_container);
    }

    /**
     * Adds the guide centered over the list and plays one pass twice. Each pass waits 400 ms,
     * fades in with a small shrink for 300 ms, then scrolls the list and guide 120 dp (90 dp when
     * horizontal) in 100+700 ms. It then fades out for 700 ms and scrolls back in 100+700 ms. That
     * makes 3000 ms per pass and about 6000 ms in all, after which the dismissal is posted with
     * "auto".
     */
    private void showSecondSwipeAnimation() {
        if (isHorizontal) {
            secondSwipeView = new DoubleListVideoSecondSwipeViewHorizontal(this);
        } else {
            secondSwipeView = new LiveVideoSwipeIntroView(this);
        }
        final View swipeView = secondSwipeView;
        final ViewGroup root = (ViewGroup) rootView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(swipeView, layoutParams);
        swipeView.setAlpha(0);

        final ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(swipeView, "alpha", 0, 1);
        final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(swipeView, "scaleX", 1, 0.96f);
        final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(swipeView, "scaleY", 1, 0.96f);
        final AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.setDuration(300);
        showAnimatorSet.playTogether(showAlphaAnimator, scaleXAnimator, scaleYAnimator);

        final ValueAnimator scrollDownAnimator = ValueAnimator.ofInt(0, (int) ViewUtils.dp2px(this, isHorizontal ? 90.f : 120.f));
        scrollDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Scrolls only the change since the last frame. Values 0, 40 and 100 scroll by 40
                // and then 60.
                int value = (int) valueAnimator.getAnimatedValue();
                if (isHorizontal) {
                    recyclerView.scrollBy(value - scrollOffset, 0);
                } else {
                    recyclerView.scrollBy(0, value - scrollOffset);
                }
                scrollOffset = value;
            }
        });
        scrollDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset at the start and end so each scroll animator measures from zero.
                scrollOffset = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollOffset = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Moves the guide by the same distance as the list, in the opposite sign, so the guide
        // travels with the scroll. translateUpAnimator later brings it back to 0.
        final ObjectAnimator translateDownAnimator = ObjectAnimator.ofFloat(swipeView, isHorizontal ? "translationX" : "translationY", -(int) ViewUtils.dp2px(this, isHorizontal ? 90.f : 120.f));
        final AnimatorSet scrollDownAnimatorSet = new AnimatorSet();
        scrollDownAnimatorSet.playTogether(translateDownAnimator, scrollDownAnimator);
        scrollDownAnimatorSet.setStartDelay(100);
        scrollDownAnimatorSet.setDuration(700);

        final ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(swipeView, "alpha", 1, 0).setDuration(700);

        final ValueAnimator scrollUpAnimator = ValueAnimator.ofInt(0, -(int) ViewUtils.dp2px(this, isHorizontal ? 90.f : 120.f));
        scrollUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (isHorizontal) {
                    recyclerView.scrollBy(value - scrollOffset, 0);
                } else {
                    recyclerView.scrollBy(0, value - scrollOffset);
                }
                scrollOffset = value;
            }
        });

        final ObjectAnimator translateUpAnimator = ObjectAnimator.ofFloat(swipeView, isHorizontal ? "translationX" : "translationY", 0);
        final AnimatorSet scrollUpAnimatorSet = new AnimatorSet();
        scrollUpAnimatorSet.playTogether(scrollUpAnimator, translateUpAnimator);
        scrollUpAnimatorSet.setStartDelay(100);
        scrollUpAnimatorSet.setDuration(700);

        final AnimatorSet set1 = new AnimatorSet();
        set1.setStartDelay(400);
        set1.playSequentially(showAnimatorSet, scrollDownAnimatorSet, hideAlphaAnimator, scrollUpAnimatorSet);
        // The cloned set plays the same pass a second time, once the first has ended.
        final AnimatorSet set2 = set1.clone();
        swipeAnimator = new AnimatorSet();
        swipeAnimator.playSequentially(set1, set2);
        swipeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted so swipeAnimator is cancelled and cleared outside its own end callback.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSecondSwipe("auto");
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        swipeAnimator.start();
        swipeAnimating = true;
    }

    /**
     * Runs once per guide, because swipeAnimating gates it. It cancels the animation, removes the
     * view, and reports the reason unless that reason is empty.
     */
    private void dismissSecondSwipe(String dismissBy) {
        if (!swipeAnimating) {
            return;
        }
        swipeAnimating = false;
        if (swipeAnimator != null) {
            if (swipeAnimator.isRunning()) {
                swipeAnimator.cancel();
            }
            swipeAnimator = null;
        }
        if (secondSwipeView != null) {
            if (secondSwipeView.getParent() != null) {
                final ViewGroup root = (ViewGroup) secondSwipeView.getParent();
                root.removeView(secondSwipeView);
                secondSwipeView = null;
            }
        }
        if (!StringUtils.isEmpty(dismissBy)) {
            EventHelper.VideoSwipeGestureGuideDismissEvent mVideoSwipeGestureGuideDismissEvent = new EventHelper.VideoSwipeGestureGuideDismissEvent();
            mVideoSwipeGestureGuideDismissEvent.mTab = "second";
            mVideoSwipeGestureGuideDismissEvent.mDismissBy = dismissBy;
            EventReporter.report(this, mVideoSwipeGestureGuideDismissEvent);
        }
    }

    /**
     * Reports only while the clock runs (stayStartTime > 0), then zeroes it, so a second call
     * without a resume reports nothing. The time is cut to whole seconds by integer division, so
     * 2999 ms reports 2.0.
     */
    private void reportStayTime() {
        if (items == null || !(currentIndex >= 0 && currentIndex < items.size())) {
            return;
        }
        if (stayStartTime > 0) {
            final long stayTimeInMillis = SystemClock.elapsedRealtime() - stayStartTime;
            if (items.get(currentIndex).article == null) {
                return;
            }
            final ArticleEvents.ArticleDetailStayTimeEvent event = new ArticleEvents.ArticleDetailStayTimeEvent();
            event.mStayTime = (double)(stayTimeInMillis/1000);
            reportEvent(event, items.get(currentIndex).article, null);
            EventReporter.report(DoubleListVideoActivity.this, event.toV3(eventParams));
            stayStartTime = 0;
        }
    }

    /**
     * Creates a record the first time an article is seen, with its fields fixed at that visit and
     * a 1-based link position, so index 0 gives position 1. Each call stamps a new resume time.
     */
    private void resumeImpression(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            final Article article = items.get(index).article;
            if (article == null) {
                return;
            }
            ImpressionRecord record = impressions.get(article.mGroupId);

            if (record == null) {
                record = new ImpressionRecord();
                record.groupId = article.mGroupId;
                record.itemId = article.mItemId;
                record.categoryName = category;
                record.logPb = article.mLogPb;
                record.videoType = "small_video";
                record.enterFrom = index == initialIndex ? enterFrom : "click_double_list_video";
                record.articleClass = eventParams.getStringOr("article_class", "");
                record.articleSubClass = eventParams.getStringOr("article_sub_class", "");
                record.linkPosition = index + 1;

                impressions.put(article.mGroupId, record);
            }

            record.resumeTime = SystemClock.elapsedRealtime();

            Logger.debug("liveVideoDetail", "resume Impression " + index + " " + record.stayTime);
        }
    }

    private void pauseImpression(int index) {
        if (items != null && index >= 0 && index < items.size()) {

            final Article article = items.get(index).article;
            if (article == null) {
                return;
            }

            ImpressionRecord record = impressions.get(article.mGroupId);
            if (record == null) {
                return;
            }
            // Adds the time since the last resume to the record and clears the stamp. Articles
            // that were never resumed have no record and are skipped.
            record.stayTime += SystemClock.elapsedRealtime() - record.resumeTime;
            record.resumeTime = 0;

            Logger.debug("liveVideoDetail", "pause Impression " + index + " " + record.stayTime);
        }
    }

    /**
     * Sends one link per record, each with its own stay in whole seconds. The total is summed in
     * milliseconds and divided once. Records of 1500 and 1800 ms give links of 1 and 1 but a total
     * of 3.
     */
    private void reportAllImpressions() {

        if (items == null || !(currentIndex >= 0 && currentIndex < items.size())) {
            return;
        }

        if (impressions.isEmpty()) {
            return;
        }

        final EventHelper.StayPageLinkV3Event linkEvent = new EventHelper.StayPageLinkV3Event();
        int allStayTime = 0;
        for (ImpressionRecord record : impressions.values()) {
            final EventHelper.StayPageLink link = new EventHelper.StayPageLink();
            link.mArticleClass = record.articleClass;
            link.mArticleSubClass = record.articleSubClass;

            link.mCategoryName = record.categoryName;
            link.mEnterFrom = record.enterFrom;
            link.mGroupId = String.valueOf(record.groupId);
            link.mItemId = String.valueOf(record.itemId);
            link.mStayTime = record.stayTime/1000;

            link.mLogPb = record.logPb;
            link.mVideoType = record.videoType;
            link.mLinkPosition = record.linkPosition;

            if (eventParams != null) {
                link.mImprId = eventParams.getStringOr("impr_id", "");
            }

            allStayTime += record.stayTime;

            if (linkEvent.mLinkList == null) {
                linkEvent.mLinkList = new ArrayList<>();
            }
            linkEvent.mLinkList.add(link);
        }

        linkEvent.mStayTimeAll = allStayTime/1000;
        linkEvent.mLinkCnt = linkEvent.mLinkList != null ? linkEvent.mLinkList.size() : 0;
        // A clickIndex outside items, or on a cell without an article, reports group id 0.
        final String groupId = String.valueOf(clickIndex >= 0 && clickIndex < items.size() && items.get(clickIndex).article != null ? items.get(clickIndex).article.mGroupId : 0);
        linkEvent.mGroupIdFirst = groupId;
        reportEvent(linkEvent, items.get(currentIndex).article, null);
        EventReporter.report(DoubleListVideoActivity.this, linkEvent.toV3(eventParams));
    }

    /**
     * Only ad cells, those with ad info, go on. The dislike is reported before the dialog opens.
     */
    private void dislikeCurrent() {
        final int index = currentIndex;
        if (!(index >= 0 && index < items.size())) {
            return;
        }
        final CellRef currentCell = items.get(index);
        final ArticleAd ad = currentCell.adInfo;
        if (ad == null) {
            return;
        }
        items.get(index);

        DislikeManager.getInstance().reportDislike(ad, DoubleListVideoActivity.this);

        showDislikeDialog(currentCell);
    }

    private void showDislikeDialog(final CellRef cell) {
        final ArticleAd ad = cell.adInfo;
        DislikeManager.getInstance().showDislikeDialog(this, ad, new DislikeCallback<StatisticItem>() {
            @Override
            public void onSubmit(List<? extends StatisticItem> items) {
                // On submit the cell is marked deleted, and the card at currentIndex at that
                // moment is removed.
                cell.deleted = true;
                removeCurrentItem();
            }

            @Override
            public void onItemClick(StatisticItem item) {
            }

            @Override
            public void onItemDismiss(StatisticItem item) {
            }
        });
    }

    /**
     * Removes the card without the stay time, impression or enter reporting that onDislikeClick
     * does. The index is clamped the same way, and the next card is bound after a post.
     */
    private void removeCurrentItem() {
        if (!(currentIndex >= 0 && currentIndex < items.size())) {
            return;
        }
        items.remove(currentIndex);
        adapter.setItems(items);
        adapter.notifyItemRemoved(currentIndex);
        currentIndex = currentIndex < items.size() ? currentIndex : items.size() - 1;
        if (currentIndex >= 0 && currentIndex < items.size()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    bindCardAt(currentIndex);
                }
            });
        }
    }

    /**
     * Posted after every load attempt. position matters only for successful events. The
     * two-argument form sets it to 0, so a successful event of that form acts only when
     * currentIndex is 0.
     */
    public static class LoadMoreEvent {
        public final boolean success;
        public final Throwable error;
        public final int position;

        LoadMoreEvent(boolean success, Throwable error, int position) {
            this.success = success;
            this.error = error;
            this.position = position;
        }

        LoadMoreEvent(boolean success, Throwable error) {
            this(success, error, 0);
        }
    }

    /**
     * The adapter uses this to report child clicks and to ask whether swiping past the last card
     * is allowed.
     */
    public interface ListCallback {
        void onItemChildClick(View v, int position);

        boolean canSwipeNext();
    }
}
