/*
 * Shows a topic page: a header with avatar, name, view count, description and banner above a
 * three-column grid of videos from list type 13. The header starts from the fragment arguments. A
 * background forum-info request then overwrites any fields that changed, on the main thread.
 * Paging runs from queryData, which starts an ArticleQueryThread, to onFeedLoaded, which accepts
 * only the response for the latest requestId and updates the cursor, hasMore flags and
 * minBehotTime in feedState. Scrolling near the end loads more, and scrolling past the header
 * shows a compact title bar. Tapping a video saves the list and opens a detail activity.
 */
package com.ss.android.application.article.detail.newdetail.livevideo.topic;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoDetailActivity;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQueryObj;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.FeedLoadListener;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.holder.ItemViewCallback;
import com.ss.android.application.article.feed.breakingcard.ForumTopicHolder;
import com.ss.android.application.ugc.CameraChecker;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.CircularImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.view.BackgroundUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShortVideoTopicDetailFragment extends ArticleListFragment implements FeedItemActionListener,
                                                                                  FeedLoadListener, ItemViewCallback {
    /**
     * Incremented for every query sent; onFeedLoaded drops any response whose reqId no longer
     * matches, so only the newest query can change the list.
     */
    protected int requestId;
    /**
     * While true, the next successful load replaces the list instead of appending, and queryData
     * sends behotTime 0 instead of the stored cursor.
     */
    protected boolean isFirstLoad = true;
    private boolean hasMore = true;
    /**
     * Paging values returned by the last successful load (queryObj.cursor and queryObj.seq); both
     * are sent back with the next query.
     */
    private int loadCount;
    private int loadOffset;
    /**
     * Topic header data, first read from the fragment arguments in onCreateView and later
     * overwritten by applyTopic only when the server returns a different value.
     */
    private long forumId;
    private String forumName;
    private String desc;
    private int viewCount;
    private String avatarUrl;
    private String bannerUrl;
    private String enterFrom;
    /**
     * Passed to every ArticleQueryThread as the handler that receives its result.
     */
    protected final FeedHandler listLoader = new FeedHandler(this);
    /**
     * Set once the delayed automatic query from onResume has run, so later resumes do not start
     * another one.
     */
    private boolean autoLoadDone;
    /**
     * Created lazily by getCategoryItem and reused after that.
     */
    private CategoryItem category;
    private CircularImageView avatarView;
    private SSTextView nameView;
    private SSTextView viewCountView;
    private SSTextView descView;
    /**
     * The whole header view handed to onViewCreated2; the banner image becomes its background, and
     * its height sets where the title bar appears.
     */
    private View bannerView;
    /**
     * Title bar views stay null until the bar is first shown; applyTopic checks them before
     * writing.
     */
    private CircularImageView titleAvatarView;
    private SSTextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh is turned off; loading is driven only by onResume and by scrolling near
        // the end.
        refreshLayout.setEnabled(false);
        rootView = v;
        initViews(v);
        rootView.findViewById(com.ss.android.module.verify.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Writes ugc_enter_click_by into the shared eventParams, reports the entrance click and
        // opens the video camera. The current forumId and forumName go to the camera as a
        // BuzzTopic, so the camera gets any name already replaced by applyTopic.
        rootView.findViewById(R.id.join_video_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleEvents.UgcEntranceClickEvent event = new ArticleEvents.UgcEntranceClickEvent();
                eventParams.putString("ugc_enter_click_by", "ugc_event_detail_page");
                EventReporter.onEvent(getContext(), event.toV3(eventParams));
                CameraChecker.getInstance().openVideoCamera(getActivity(),
                        eventParams,
                        new BuzzTopic(forumId, forumName));
            }
        });
        // Missing keys read as 0 or null, so a page opened without extras queries forum id 0 and
        // shows an empty header until the info request answers.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.forumId = arguments.getLong("forum_id");
            this.forumName = arguments.getString("forum_name");
            this.desc = arguments.getString("desc");
            this.viewCount = arguments.getInt("view_count");
            this.avatarUrl = arguments.getString("avatar_url");
            this.bannerUrl = arguments.getString("banner_url");

            this.enterFrom = arguments.getString("enter_from");
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared so that the first onResume is allowed to schedule the automatic load.
        isRefreshing = false;
        // Fetches the forum info on a pool thread and applies it on the main thread; the
        // subscription is kept in subscriptions.
        subscriptions.add(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(final Object o) {
                loadTopic((Subscriber<? super TopicInfo>) o);
            }

            // Emits at most one TopicInfo: only when the response parses, its message equals
            // "success" and its data is non-null. Any exception is printed and swallowed, and
            // onCompleted is called in every case, so a failure leaves the header showing the
            // argument values.
            public void loadTopic(Subscriber<? super TopicInfo> sub) {
                try {
                    ParamsBuilder builder = new ParamsBuilder(ExtendedApiUrls.FORUM_INFO_URL);
                    builder.addParam("forum_id", forumId);
                    String result = HttpClient.getInstance().get(builder.build());
                    ApiResponse<TopicInfo> response = GsonProvider.getGson().fromJson(result, new TypeToken<ApiResponse<TopicInfo>>() {
                    }
                    .getType());
                    if (response != null && "success".equals(response.message)) {
                        TopicInfo info = response.getData();
                        if (info != null) {
                            sub.onNext(info);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sub.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                applyTopic((TopicInfo) o);
            }

            // Each field is applied only when it differs from the current value, so unchanged data
            // causes no redraw or image reload. String fields must also be non-null. viewCount is
            // a plain int, so a server value of 0 replaces a nonzero count. Title bar views are
            // updated only if the bar has already been built.
            public void applyTopic(TopicInfo info) {
                if (info == null) {
                    return;
                }
                if (info.forumName != null && !info.forumName.equals(forumName)) {
                    forumName = info.forumName;
                    setTextColored(info.forumName, nameView);
                    if (titleView != null) {
                        setTextColored(info.forumName, titleView);
                    }
                }
                if (info.viewCount != viewCount) {
                    viewCount = info.viewCount;
                    setViewCount(info.viewCount);
                }
                if (info.desc != null && !info.desc.equals(desc)) {
                    desc = info.desc;
                    descView.setText(info.desc);
                }
                if (info.avatarUrl != null && !info.avatarUrl.equals(avatarUrl)) {
                    avatarUrl = info.avatarUrl;
                    loadAvatar(info.avatarUrl, avatarView);
                    if (titleAvatarView != null) {
                        loadAvatar(info.avatarUrl, titleAvatarView);
                    }
                }
                if (info.bannerUrl != null && !info.bannerUrl.equals(bannerUrl)) {
                    bannerUrl = info.bannerUrl;
                    loadBanner(info.bannerUrl);
                }

            }
        }));
        // Runs before the info request returns, so the reported activity name is the forumName
        // from the arguments.
        reportPageShow();
        eventTracker.trackEvent("click_ugc_event_detail_page");
        eventParams.putString("comment_click_by", "click_other");
    }

    @Override
    protected void onListReady() {
        // Adds header type 105 with this fragment as its callback, then lets the adapter set span
        // sizes on the grid.
        adapter.addHeader(105, true, this);
        adapter.setupSpanSize(recyclerView);
    }

    @Override
    public void onViewCreated2(View view) {
        // Binds the header views and fills them from the current fields. Values that applyTopic
        // changes later are written straight to these views.
        this.bannerView = view;
        avatarView = view.findViewById(R.id.topic_avatar);
        nameView = view.findViewById(R.id.topic_name);
        viewCountView = view.findViewById(R.id.topic_view_count);
        descView = view.findViewById(com.ss.android.media.R.id.topic_desc);
        setTextColored(forumName, nameView);
        setViewCount(viewCount);
        descView.setText(desc);
        loadAvatar(avatarUrl, avatarView);
        loadBanner(bannerUrl);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume while no load is running schedules a query. The query is posted 50
        // ms later on the recycler view instead of running at once.
        if (!isRefreshing && !autoLoadDone) {
            isFirstLoad = true;
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryData();
                    autoLoadDone = true;
                }
            }, 50);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the adapter as scrolling while paused; onScrollStateChangedImpl sets the flag
        // again on the next real scroll state change.
        adapter.setScrolling(true);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns per row.
        return new GridLayoutManager(getContext(), 3);
    }

    /**
     * The observable of this event supplies the JSON that onItemClick puts into the detail intent
     * as detail_source.
     */
    protected StatisticParam getEnterEvent() {
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        event.mSource = "click_ugc_event_detail_page";
        return event;
    }

    /**
     * The whole list and the tapped position are saved as the feed state of list type 13, so the
     * detail screen can move through the same items. List type 13 matches getListType. category and loadmore_category
     * carry forumId as a string.
     */
    @Override
    protected void onItemClick(final int position, final CellRef cellRef, final View path, final boolean panel, final Bundle animBundle) {
        FragmentActivity activity = getActivity();
        if (activity == null || cellRef == null) {
            return;
        }
        final Article article = cellRef.article;
        feedState.offset = position;
        feedState.articles = articleItems;
        appData.saveFeedState(feedState, 13, null);
        final Intent intent = new Intent(activity,
                appData.isVideoRealMode() ? DoubleListVideoActivity.class : LiveVideoDetailActivity.class);
        intent.putExtra("list_type", 13);
        intent.putExtra("log_extra", cellRef.logExtra);
        intent.putExtra("category", forumId + "");
        intent.putExtra("section", panel ? "comment" : "content");
        intent.putExtra("channel_comment_position", eventParams.getStringOr("detail_content_enter_position",""));
        if (panel) {
            intent.putExtra("section", "comment");
        }
        intent.putExtra("loadmore_category", forumId + "");
        // The detail activity starts only when the enter event emits. Its JSON becomes
        // detail_source, and for a non-null article the eventParams plus log_pb are added as
        // extras. onError does nothing, so no screen opens if the event fails.
        getEnterEvent().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {

            }

            public void onNext(Object o) {
                this.onDetailLoaded((JSONObject) o);
            }

            public final void onDetailLoaded(JSONObject jsonObject) {
                intent.putExtra("detail_source", jsonObject.toString());
                if (article != null) {
                    EventParams params = new EventParams(eventParams, CellRef.class.getName());
                    params.putString("log_pb", article.mLogPb);
                    intent.putExtras(params.writeToBundle((Bundle) null));
                }

                // Request code 110; onActivityResult leaves the result to the base class.
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    public boolean onItemSwipeIntercept(FeedItemCard card, CellRef cellRef, View dragView, View contentView, boolean isHorz, boolean isLeft) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.short_video_topic_fragment;
    }

    /**
     * Builds a fixed category with id "350" and the stories tab title on first use; later calls
     * return that same instance.
     */
    public CategoryItem getCategoryItem() {
        if (this.category == null) {
            this.category = new CategoryItem("350", this.getString(com.ss.android.R.string.bottom_tab_stories_title));
        }
        return this.category;
    }

    @Override
    public ArrayList<CellRef> getVisibleItems() {
        return null;
    }

    /**
     * Videos in this grid never autoplay.
     */
    protected boolean isVideoAutoPlayEnabled() {
        return false;
    }

    @Override
    public StatisticParam getEventLogger() {
        ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
        event.mView = "click_ugc_event_detail_page";
        return event;
    }

    @Override
    protected void queryData() {
        // An empty list always forces a first load, which resets paging from behotTime 0.
        if (this.articleItems.isEmpty()) {
            this.isFirstLoad = true;
            if (this.hasMore) {
                this.hasMore = false;
            }
        }

        // cannotLoad is true without network, or for a later page once the server has said there
        // is no more.
        boolean cannotLoad = !NetworkUtils.isNetworkAvailable(this.context) || !this.isFirstLoad && !this.feedState.hasMore;
        // Only a later page can return here, and only when it cannot load and
        // feedState.hasMoreLocal is also false; a first load always goes on, even offline.
        if (!this.isFirstLoad && cannotLoad && !this.feedState.hasMoreLocal) {
            return;
        } else {
            // A first load sends behotTime 0. A later page sends feedState.minBehotTime, the
            // oldest time seen so far. If that is not positive, for example 0 before any item
            // carried a time, both hasMore flags are cleared and nothing is sent.
            long behotTime = 0L;
            if (!this.isFirstLoad) {
                if (!this.articleItems.isEmpty()) {
                    behotTime = this.feedState.minBehotTime;
                }

                if (behotTime <= 0L) {
                    this.feedState.hasMore = false;
                    this.feedState.hasMoreLocal = false;
                    return;
                }
            }

            // Bumping requestId makes any earlier query still running stale, so onFeedLoaded
            // ignores its result.
            ++this.requestId;
            this.isRefreshing = true;
            // The footer spinner shows only while appending a page; for a first load it is hidden.
            if (!this.articleItems.isEmpty() && !isFirstLoad) {
                if (this.footerView != null) {
                    this.footerView.showLoading();
                }
            } else if (this.footerView != null) {
                this.footerView.hideLoading();
            }

            // Queries list type 13 with forumId as the category, the chosen behotTime, and the
            // stored loadCount and loadOffset.
            ArticleQueryObj queryObj = new ArticleQueryObj(this.getListType(), this.requestId, forumId + "", behotTime, this.loadCount, 20, this.loadOffset);
            // A list of type 13 sends its paging cursor as "cursor".
            queryObj.cursor = this.loadCount;
            // The thread hands its result to listLoader.
            new ArticleQueryThread(this.context, this.listLoader, queryObj).start();
        }
    }

    @Override
    protected int getListType() {
        return 13;
    }

    public void onIndexChanged(int index) {

    }

    protected void onAttachItems() {

    }

    protected void onHideItems() {

    }

    /**
     * Applies a finished query. It clears the loading state, then on success stores the new cursor
     * and offset, merges the items into articleItems and updates feedState; on failure it shows a
     * network error toast.
     */
    @Override
    public void onFeedLoaded(final boolean success, final ArticleQueryObj queryObj) {

        // Responses that arrive after the fragment is inactive, or for a superseded request, are
        // ignored completely, and isRefreshing stays true.
        if (isActive() && queryObj != null && queryObj.reqId == requestId) {
            if (footerView != null) {
                this.footerView.hideLoading();
            }
            this.isRefreshing = false;

            if (success) {
                // The seq and cursor returned with this page become loadOffset and loadCount for
                // the next queryData.
                loadOffset = queryObj.seq;
                loadCount = queryObj.cursor;
                List<CellRef> newItems = queryObj.data;
                boolean needAutoRefresh = false;
                // First load: the list is cleared before merging, so the new page is merged
                // against an empty list and replaces all earlier content.
                if (this.isFirstLoad) {
                    this.feedState.minBehotTime = 0L;
                    this.articleItems.clear();
                    newItems = ArticleListUtils.mergeFeeds(this.articleItems, newItems);
                    this.isFirstLoad = false;
                    // hasMore is taken only from network data; a local result leaves it unchanged.
                    if (!queryObj.dataFromLocal) {
                        this.feedState.hasMore = queryObj.hasMore;
                    }

                    if (newItems.isEmpty()) {
                        this.feedState.hasMoreLocal = false;
                    }

                    // A network first load with both refresh flags set triggers one more first
                    // load at the end of this method.
                    if (!queryObj.dataFromLocal && queryObj.refreshAfterLoad && queryObj.forceRefreshAfterLocalLoaded) {
                        needAutoRefresh = true;
                    }

                    // dislikeHolder takes the response's adsItem, and the list scrolls back to the
                    // top.
                    this.dislikeHolder = queryObj.adsItem;
                    this.restoreListPosition(0, false);
                } else {
                    if (!queryObj.dataFromLocal) {
                        this.feedState.hasMore = queryObj.hasMore;
                    }

                    // Later pages are merged against the current list. An empty merge from local
                    // data ends local paging, while any new items turn it back on.
                    newItems = ArticleListUtils.mergeFeeds(this.articleItems, newItems);
                    if (newItems.isEmpty()) {
                        if (queryObj.dataFromLocal) {
                            this.feedState.hasMoreLocal = false;
                        }
                    } else {
                        this.feedState.hasMoreLocal = true;
                    }
                }

                if (!newItems.isEmpty()) {
                    this.articleItems.addAll(newItems);
                }

                // minBehotTime keeps the smallest positive time seen. Example: stored 1000,
                // response 900 gives 900. A response of 0 or 1200 gives 999, so each load without
                // an older time still moves the cursor down by one until it reaches 0.
                if (queryObj.minBehotTime > 0L && (this.feedState.minBehotTime <= 0L || this.feedState.minBehotTime > queryObj.minBehotTime)) {
                    this.feedState.minBehotTime = queryObj.minBehotTime;
                } else {
                    this.feedState.minBehotTime = Math.max(0L, this.feedState.minBehotTime - 1L);
                }

                this.notifyDataChanged();
                // The extra refresh runs only with network, and it sets isFirstLoad so the list is
                // replaced, not appended.
                if (needAutoRefresh && NetworkUtils.isNetworkAvailable(this.context)) {
                    this.isFirstLoad = true;
                    this.queryData();
                }
            } else {
                // Existing items are kept. A failed first load clears isFirstLoad, but queryData
                // sets it again while the list is still empty.
                this.showToastText(this.getString(NetworkErrorReporter.getErrorMessageRes(queryObj.error)));
                if (this.isFirstLoad) {
                    this.restoreListPosition(0, false);
                    this.isFirstLoad = false;
                }
                this.notifyDataChanged();
            }
        }
    }

    /**
     * Starts at -1 so the first state callback always updates the adapter.
     */
    private int lastScrollState = -1;

    @Override
    public void onScrollStateChangedImpl(RecyclerView recyclerView, int newState) {
        super.onScrollStateChangedImpl(recyclerView, newState);
        // adapter.setScrolling is called only on a real state change, with true for any state
        // other than idle.
        if (lastScrollState != newState) {
            lastScrollState = newState;
            adapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (this.isRefreshing) {
                return;
            }

            if (this.articleItems.isEmpty()) {
                return;
            }
            // Example: itemCount 30, first 20, last 25 gives visibleCount 6, and 30 <= 20 + 6 + 4,
            // so the next page is requested. itemCount > 1 skips a list holding only a single
            // entry.
            int itemCount = this.layoutManager.getItemCount();
            int first = LayoutManagerUtils.findFirstVisibleItemPosition(this.layoutManager);
            int last = LayoutManagerUtils.findLastVisiblePosition(this.layoutManager);
            int visibleCount = last - first + 1;
            // load the next page once the list is scrolled close to its end
            if (this.feedState.hasMore && itemCount > 1 && itemCount <= first + visibleCount + 4) {
                this.queryData();
            }
        }
    }

    @Override
    public void onScrolledImpl(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolledImpl(recyclerView, dx, dy);
        int first = LayoutManagerUtils.findFirstVisibleItemPosition(this.layoutManager);
        int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();

        Logger.log("ShortVideoTopicDetailFragment", "onScrolledImpl first " + first + " dy " + dy + " verticalScrollOffset " +
                verticalScrollOffset);
        // The threshold is computed on the first scroll as header height minus title bar height.
        // The bar shows once the header has scrolled up that far or has left the screen (first >
        // 0).
        if (scrollThreshold < 0) {
            scrollThreshold = bannerView.getHeight() -
                    this.getContext().getResources().getDimensionPixelOffset(com.ss.android.media.R.dimen.title_bar_height);
        }
        setTitleBarVisible(first > 0 || verticalScrollOffset >= scrollThreshold);
    }

    /**
     * -1 means the threshold has not been computed yet.
     */
    private int scrollThreshold = -1;
    private View titleBar;
    /**
     * Banner image kept by loadBanner so the title bar can reuse its top strip as background.
     */
    private Bitmap bannerBitmap;

    /**
     * The first showing looks up the title bar views and fills them with the current avatar and
     * name; later header changes reach them through applyTopic.
     */
    private void setTitleBarVisible(boolean visible) {
        if (visible) {
            if (titleBar == null) {
                titleBar = rootView.findViewById(R.id.topic_info_title_bar);
                titleAvatarView = rootView.findViewById(R.id.topic_img);
                titleView = rootView.findViewById(com.ss.android.media.R.id.topic_title);

                loadAvatar(avatarUrl, titleAvatarView);
                setTextColored(forumName, titleView);
            }
            try {
                // The full width of the banner is cropped to at most the title bar height from its top and
                // used once as the bar background. This happens only after the banner bitmap has
                // arrived. Only Resources.NotFoundException is caught here.
                if (!bannerApplied && bannerBitmap != null) {
                    Matrix matrix = new Matrix();
                    Bitmap scaledBitmap = Bitmap.createBitmap(bannerBitmap, 0, 0,
                            bannerBitmap.getWidth(), Math.min(bannerBitmap.getHeight(),
                                    getResources().getDimensionPixelOffset(com.ss.android.media.R.dimen.title_bar_height)), matrix, true);
                    BackgroundUtils.setBackground(titleBar, new BitmapDrawable(getResources(), scaledBitmap));
                    bannerApplied = true;
                }
            } catch (Resources.NotFoundException e) {
                Crashlytics.logException(e);
            }
            // Visibility is set only when the bar is hidden, so repeated scroll callbacks do not
            // set it again.
            if (!ViewUtils.isVisible(titleBar)) {
                ViewUtils.setVisibility(titleBar, View.VISIBLE);
            }
        } else {
            ViewUtils.setVisibility(titleBar, View.GONE);
        }
    }

    /**
     * Set once the title bar has its banner background; a banner loaded later by applyTopic leaves
     * that background as it is.
     */
    private boolean bannerApplied;

    /**
     * Header name and title bar both use color c6 through ForumTopicHolder.setForumTitle.
     */
    private void setTextColored(String text, TextView tv) {
        int textColor = this.context.getResources().getColor(com.ss.android.media.R.color.c6);
        ForumTopicHolder.setForumTitle(textColor, text, tv);
    }


    /**
     * The count is shortened by ArticleUtils.formatCount, placed into the view_count string and
     * framed as "- text -".
     */
    private void setViewCount(int count) {
        String abbCount = ArticleUtils.formatCount(this.context, count);
        String txt = String.format(this.context.getResources().getString(com.ss.android.R.string.view_count), abbCount);
        this.viewCountView.setText("- " + txt + " -");
    }

    /**
     * The avatarUrl parameter hides the field of the same name. The bitmap is set on the main
     * thread, and on error the default avatar drawable is shown.
     */
    private void loadAvatar(String avatarUrl, final CircularImageView avatarView) {
        GlideImageLoader.loadBitmap(this.context, avatarUrl, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        avatarView.setImageResource(com.ss.android.media.R.drawable.ic_user_avatar_default);
                    }

                    @Override
                    public void onNext(Object o) {
                        this.setBitmap((Bitmap) o);
                    }

                    public void setBitmap(Bitmap bitmap) {
                        avatarView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * The bitmap is stored for the title bar even when the fragment is no longer added, but the
     * header background is set only while it is added. On error the header gets color c1 instead.
     */
    private void loadBanner(String bannerUrl) {
        GlideImageLoader.loadBitmap(this.context, bannerUrl, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        bannerView.setBackgroundColor(getResources().getColor(com.ss.android.media.R.color.c1));
                    }

                    @Override
                    public void onNext(Object o) {
                        this.applyBanner((Bitmap) o);
                    }

                    public void applyBanner(Bitmap bitmap) {
                        bannerBitmap = bitmap;
                        if (isAdded()) {
                            BackgroundUtils.setBackground(bannerView, new BitmapDrawable(getResources(), bitmap));
                        }
                    }
                });
    }

    private void reportPageShow() {
        EventHelper.UgcActivityPageShowEvent event = new EventHelper.UgcActivityPageShowEvent();
        event.activityName = forumName;
        // Falls back to "video_stream" when enter_from was missing or empty.
        event.clickBy = TextUtils.isEmpty(enterFrom) ? "video_stream" : enterFrom;
        EventReporter.onEvent(this.context, event);
    }

    @Override
    public void onItemMoreClick(CellRef cellRef, View view) {
    }

}
