/*
 * Shows an article's comment list as a fragment, either hosted by CommentActivity or placed inside
 * another activity. onCreate decides whether the head entry is used; onCreateView builds the list,
 * the footer and the entry views; onViewCreated resolves the article from the shared feed state
 * through initFromArguments and closes the fragment if that fails. On success it wires the
 * adapter, starts the first load through CommentListManager and registers on the EventBus.
 * Reaching the list's end or tapping the footer's "more" leads to loadMoreComments, and every
 * "write comment" entry point goes through reportCommentClick to the DetailCommentPresenter.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentDismissEvent;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentFragment extends BaseFragment
        implements StatisticEventReporter, DetailCommentPresenter.ItemProvider, DetailCommentHost, LoginView, MessageHandler.MessageCallback {

    /**
     * Set to the host activity in onCreateView; used for the network check, reporting and the
     * delete dialog.
     */
    private Context context;
    private ListView commentList;
    private Article article;
    private View headBottomSpace;
    /**
     * Footer controller: shows the loading state, and handles taps on its comment tip and "more".
     */
    private FeedStateController footerHolder;
    private CommentListManager commentLoader;
    private CommentAdapter commentAdapter;
    /**
     * Display mode from the arguments; when empty, getStatParam returns null, so events carry no
     * view or source mode.
     */
    private String detailView;
    private String logExtra;
    /**
     * Shared app data: it supplies the feed state the article is taken from and the check for
     * whether a comment's user may be operated on.
     */
    private AppData feedStore = AppData.getInstance();
    /**
     * Parsed from the "detail_source" JSON argument; it is the source param, and while it is null,
     * report clicks are ignored.
     */
    private ArticleEvents.VideoSliceBaseEvent detailSource;
    /**
     * When true, the first successful load opens the comment composer at once as if a comment cell
     * was tapped.
     */
    private boolean showKeyboard;
    private View editCommentView;
    private View closeButton;
    /**
     * Created only once initFromArguments has resolved the article, so it is null before that or
     * after a failed init; callers check for null.
     */
    private DetailCommentPresenter bottomBar;
    /**
     * Handler passed to the presenter; its callback, handleMsg, does nothing.
     */
    private MessageHandler pageStateHelper = new MessageHandler(this);
    private BatchActionHelper batchActionHelper;
    /**
     * Chooses the head entry over the sofa layout, and decides whether comment count changes
     * toggle headBottomSpace.
     */
    private boolean useHeadEntry;
    private String headHint;
    private SSImageView avatarView;
    /**
     * Null until onViewCreated succeeds, which is why the EventBus handlers check it.
     */
    private CommentAreaPresenter commentDetailHelper = null;

    private ImpressionEventAdapter impressionHelper;
    private ImpressionGroup impressionCallback;

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    public static ArticleCommentFragment newInstance() {
        return new ArticleCommentFragment();
    }

    /**
     * The flag and hint are read here because onCreateView, which runs next, needs them; an empty
     * configured hint falls back to the write_comment string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.initLocale(this.getContext());
        useHeadEntry = AppData.getInstance().isCommentHeadEntryEnabled();
        if (useHeadEntry) {
            headHint =  DisplaySettings.getInstance().topCommentTip.getValue();
            if (TextUtils.isEmpty(headHint)) {
                headHint = getString(com.ss.android.R.string.write_comment);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The layout root must be a CommentRootView, or the cast below fails.
        View commentView = inflater.inflate(R.layout.comment_fragment_old, container, false);
        ((CommentRootView)commentView).setInterceptClickListener(new CommentRootView.InterceptClickListener() {
            @Override
            public boolean onClick(View v) {
                // A tap is consumed only when the bottom bar actually closed an open panel;
                // otherwise it passes to the children.
                return bottomBar != null && bottomBar.dismissPanel();
            }
        });
        commentList = (ListView)commentView.findViewById(R.id.list_view);
        editCommentView = commentView.findViewById(R.id.edit_comment_view);
        if (useHeadEntry) {
            View headerEntry = commentView.findViewById(R.id.comment_head_entry);
            headerEntry.setVisibility(View.VISIBLE);
            headerEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportCommentClick("comment_list_top");

                }
            });
            ((TextView)headerEntry.findViewById(R.id.header_text_hint)).setText(headHint);
            avatarView = headerEntry.findViewById(R.id.avatar_icon);
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader.loadCircleImage(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                        avatarView, com.ss.android.media.R.drawable.headportrait_loading);

            }
            // Listens for login changes so the avatar can be refreshed; avatarView is only set in
            // this head-entry branch.
            AccountManager2.getInstance().addLoginListener(this);
            headBottomSpace = commentView.findViewById(R.id.comment_head_entry_bottom_space);

        } else {
            // Without the head entry, headBottomSpace is the sofa tip, which is tappable and shown
            // or hidden as the comment count changes.
            headBottomSpace = commentView.findViewById(R.id.sofa_layout);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleEvents.ArticleCommentFirstoneClickEvent event = new ArticleEvents.ArticleCommentFirstoneClickEvent(eventParamHelper);
                    sendEvent(event, null);
                    reportCommentClick("article_bottom");
                }
            };
            headBottomSpace.setOnClickListener(clickListener);
        }

        View footer = inflater.inflate(com.ss.android.media.R.layout.list_footer, commentList, false);
        View footerContent = footer.findViewById(com.ss.android.media.R.id.ss_footer_content);
        // The footer starts in the loading state and stays there until the first load answers.
        footerHolder = new CommentFooterHolder(footerContent);
        footerHolder.showLoading();
        commentList.addFooterView(footer);
        closeButton = commentView.findViewById(R.id.btn_close);
        return commentView;
    }

    /**
     * Resolves the article and builds the presenter; returns false when any step fails. The list
     * type must be one of 1, 2, 3, 5, 7 or 15, the feed state for that type and category (default
     * "0") must exist with articles, and the cell at feedState.offset must be an article. For
     * example, offset 3 in a two-item list leaves article null and returns false. Fields such as
     * showKeyboard and logExtra are set even when it later fails.
     */
    private boolean initFromArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        String detailSourceString = args.getString("detail_source");
        showKeyboard = args.getBoolean("show_keyboard", false);
        // An empty or missing "detail_source" leaves the source param null.
        detailSource = TextUtils.isEmpty(detailSourceString) ? null : GsonProvider.getGson().fromJson(detailSourceString, ArticleEvents.VideoSliceBaseEvent.class);
        detailView = args.getString("detail_view");
        logExtra = args.getString("log_extra");
        // Stored in the shared params even when absent, so later events read the same value.
        eventParamHelper.put("log_extra_v1", logExtra);
        int listType = args.getInt("list_type", 0);
        if (listType != 1 && listType != 2 && listType != 3 && listType != 5 && listType != 7 && listType != 15) {
            return false;
        }
        String category = args.getString("category", "0");
        FeedState feedState = feedStore.getFeedState(listType, category);
        if (feedState == null) {
            return false;
        }
        List<CellRef> feedRefList = feedState.articles;
        if (feedRefList == null || feedRefList.isEmpty()) {
            return false;
        }
        int position = feedState.offset;
        if (position >= 0 && position < feedRefList.size()) {
            CellRef feedRef = feedRefList.get(position);
            if (feedRef != null && feedRef.isArticle() && feedRef.article != null) {
                article = feedRef.article;
                // Copies article fields into the shared params that every later event and the
                // adapter use.
                StatisticParams.putArticleParams(eventParamHelper, article);
            }
        }
        if (article == null) {
            return false;
        }

        batchActionHelper = new BatchActionHelper(getContext(), feedStore);
        // This fragment is passed twice, as the item provider and as the comment host.
        bottomBar = new DetailCommentPresenter((AbsActivity)getActivity(), eventParamHelper, pageStateHelper, batchActionHelper, this, this);
        bottomBar.setActionListener(this);
        editCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCommentClick("bottom_bar");
            }
        });
        return true;
    }

    /**
     * Footer that routes a tap on its comment tip to the same "article_bottom" write flow as the
     * sofa tip, and a tap on "more" to the next page.
     */
    public class CommentFooterHolder extends FeedStateController {

        public CommentFooterHolder(View footer) {
            super(footer);
        }

        @Override
        protected void onCommentTipClick() {
            ArticleEvents.ArticleCommentFirstoneClickEvent event = new ArticleEvents.ArticleCommentFirstoneClickEvent(eventParamHelper);
            sendEvent(event, null);
            reportCommentClick("article_bottom");
        }

        @Override
        protected void onMoreClick() {
            loadMoreComments();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If there is no usable article, the fragment closes: it finishes CommentActivity, or
        // removes itself and posts CommentDismissEvent when embedded. It returns before the
        // EventBus registration below.
        if (!initFromArguments()) {
            if (getActivity() instanceof CommentActivity) {
                getActivity().finish();
            } else {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                org.greenrobot.eventbus.EventBus.getDefault().post(new CommentDismissEvent());
            }
            return;
        }

        commentDetailHelper = new CommentAreaPresenter(this, article, this, logExtra, (byte) 11);
        commentDetailHelper.restoreState(getArguments());
        impressionHelper = new ImpressionEventAdapter();
        // Impressions are grouped under the article's group id with list type 2; getExtra gives
        // null if building the JSON fails.
        impressionCallback = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(article.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", article.mGroupId);
                    object.put("item_id", article.mItemId);
                    object.put("aggr_type", article.mAggrType);
                    // Read when the extra is built, so it reflects the latest click source in the
                    // shared params.
                    object.put("comment_click_by", eventParamHelper.getString("comment_click_by", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return object;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };
        eventParamHelper.put("enter_profile_position", "detail");
        eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
        commentAdapter = new CommentAdapter(getContext(), eventParamHelper, commentListener, impressionHelper, impressionCallback);
        if ("Full Screen".equals(detailView)) {
            commentAdapter.setViewPosition("comment_area");
        }
        commentAdapter.setArticle(article);
        EventBuilder eventBuilder = new EventBuilder();
        // The adapter receives the source, view and article params combined once, at setup.
        eventBuilder.combineEvent(getSourceParam(), getStatParam(true), buildEventParamsWithLog(true));
        commentAdapter.setEventParams(eventBuilder);
        commentAdapter.enabled = true;
        commentList.setAdapter(commentAdapter);
        // The loader shares the adapter, the footer and headBottomSpace with this fragment and is
        // what the load and paging calls go through.
        commentLoader = new CommentListManager(getContext(), article, commentAdapter, footerHolder, headBottomSpace);
        commentLoader.setVisible(true);
        commentLoader.loadComments().subscribe(new rx.Subscriber<CommentListResponse2>() {
            @Override
            public void onNext(CommentListResponse2 commentListResponse) {
                // The response can arrive after the fragment was detached, so its views are not
                // touched then.
                if (!isAdded()) {
                    return;
                }
                footerHolder.hideLoading();
                if (showKeyboard) {
                    reportCommentClick("comment_cell");
                }
                // Visible-item tracking restarts only when the list is on screen; the check is
                // posted so it runs after the list has laid out the new rows.
                if (commentList.getGlobalVisibleRect(new Rect())) {
                    commentDetailHelper.getTracker().reset();
                    commentList.post(new Runnable() {
                        @Override
                        public void run() {
                            commentDetailHelper.getTracker().checkVisibleItems(commentList);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) {
                    return;
                }
                footerHolder.hideLoading();
            }

            @Override
            public void onCompleted() {
            }
        });
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                commentDetailHelper.getTracker().scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                commentDetailHelper.getTracker().scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                // Paging starts only when the last visible row reaches the end: with first 10,
                // visible 5 and total 15, 15 is not below 15, so it goes on.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                if (absListView instanceof ListView) {
                    ListView listView = (ListView)absListView;
                    // A list holding only its header and footer rows (for example total 1 with one
                    // footer) has no comments yet and does not page.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                if (commentLoader != null && commentLoader.hasMore() && !commentLoader.isLoading()) {
                    loadMoreComments();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeComment();
            }
        });
        // Registered only after a successful init; onDestroyView unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Handles taps, deletes, replies and reports coming from comment rows in the adapter.
     */
    private CommentAdapter.CommentActionListener commentListener = new CommentAdapter.CommentActionListener() {

        @Override
        public void onCommentClick(final CommentItem commentItem) {
            // Opens the comment detail with the comment's cached replies; the flag is true when
            // the comment's mCommentCount is 0.
            CommentDetailHelper.show(commentItem, commentAdapter.getReplies(commentItem), article, ArticleCommentFragment.this,
                    logExtra, commentItem.mCommentCount == 0, getChildFragmentManager(), R.id.comment_detail_container, -1, eventParamHelper, commentDetailHelper);
            ArticleEvents.ArticleCommentCellClickEvent event = new ArticleEvents.ArticleCommentCellClickEvent(eventParamHelper);
            event.mCommentId = String.valueOf(commentItem.mId);
            sendEvent(event, null);
            reportImpression();
        }

        @Override
        public void onCommentDelete(final CommentItem commentItem) {
            if (commentItem == null) {
                return;
            }
            // Only comments whose user feedStore allows operating on can be deleted; after
            // confirmation, removeComment is called with isCacheItem false, so a delete request is
            // also sent.
            if (!feedStore.canOperateOnUser(commentItem.mUserId)) {
                return;
            }
            CommentActionTracker.getInstance(context).showDeleteDialog(context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeComment(commentItem, false);
                }
            });
        }

        @Override
        public void onReplyClick(CommentItem commentItem, CommentItem replayItem) {
            // The reply item, when given, is the target; a reply to a top-level comment reports
            // the V2 post event, a reply to a reply reports the older event.
            CommentItem item = replayItem != null ? replayItem : commentItem;
            CommentDetailHelper.show(item, commentAdapter.getReplies(item), article, ArticleCommentFragment.this, logExtra,
                    false, getChildFragmentManager(), R.id.comment_detail_container, -1, eventParamHelper, commentDetailHelper);
            StatisticEvent event = (replayItem == null) ? new ArticleEvents.ArticlePostCommentV2Event(eventParamHelper) : new ArticleEvents.ArticlePostCommentEvent();
            sendEvent(event, null);
            reportImpression();
        }

        @Override
        public void onReportClick(final CommentItem comment, final boolean actionFromInfoBar) {
            // Without a source param the report is dropped.
            if (getSourceParam() == null) {
                return;
            }
            EventBuilder builder = new EventBuilder();
            StatisticParam statParam = getStatParam(true);
            StatisticParam sourceParam = getSourceParam();
            StatisticParam logParam = buildEventParamsWithLog(false);
            builder.combineEvent(statParam, sourceParam, logParam);
            // The combined params arrive asynchronously and are observed on the main thread so the
            // dialog can be shown; errors are ignored and no dialog appears.
            builder.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    showReportDialog((JSONObject) o);
                }

                private void showReportDialog(JSONObject eventJson) {
                    CommentReportManager manager = CommentReportManager.getInstance();
                    if(manager!=null) {
                        manager.setFromDetail(false);
                        manager.showCommentDialog(ArticleCommentFragment.this.getActivity(), comment, eventJson.toString(), submitCallback, ArticleCommentFragment.this, eventParamHelper);
                    }
                    // The report event is sent even when no report manager was found.
                    StatisticEvent event = new ArticleEvents.CommentReportEvent(actionFromInfoBar);
                    event.combineEvent(getSourceParam(), getStatParam(true), buildEventParamsWithLog(false));
                    event.combineJsonObject(logExtra);
                    EventReporter.report(getContext(), event);
                }

            });
        }
    };

    /**
     * Callback for the report dialog; a submission is only logged, and the finished callback does
     * nothing.
     */
    private ReportDialog.ReportCallback submitCallback = new ReportDialog.ReportCallback() {
        private String tag = "CommentFragment";
        @Override
        public void onReportSubmitted(Intent data) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }

        @Override
         public void onReportFinished(int result, Intent data) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // impressionHelper is null when onViewCreated failed to init.
        if (impressionHelper != null) {
            impressionHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page flushes the impressions collected so far.
        reportImpression();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Article getArticle() {
        return article;
    }

    @Override
    public long getGroupId() {
        // Always 0, independent of the article.
        return 0L;
    }

    /**
     * Adds a newly posted comment to the list and raises the article's count by one; without the
     * head entry, the sofa tip is hidden because the list now has a comment. Nothing happens once
     * the fragment is destroyed.
     */
    @Override
    public void onCommentPosted(CommentItem comment) {
        if (isDestroyed()) {
            return;
        }
        int newCount = article.mCommentCount + 1;
        commentLoader.addComment(comment);
        article.mCommentCount = newCount;
        if (!useHeadEntry) {
            ViewUtils.setVisibility(headBottomSpace, View.GONE);
        }
    }

    @Override
    public void onLoginRequired() {
        if (!isAdded()) {
            return;
        }
        // bottomBar is null when init failed, so no login dialog is shown then.
        if (bottomBar != null) {
            bottomBar.showPlatformDialog();
        }
    }

    @Override
    public StatisticParam getSourceParam() {
        return detailSource;
    }

    /**
     * For isView true, builds a VideoSliceEvent whose view is detailView; otherwise a
     * VideoSliceBaseEvent whose source is detailView. Both merge the article params including log
     * extra, with the flag telling the merge which prefix form to use.
     */
    @Override
    public StatisticParam getStatParam(boolean isView) {
        if (StringUtils.isEmpty(detailView)) {
            return null;
        }
        if (isView) {
            ArticleEvents.VideoSliceEvent event = new ArticleEvents.VideoSliceEvent();
            StatisticParam articleParams = buildEventParamsWithLog(true);
            event.mergeArticleParamsToViewWithPrefix(articleParams, true);
            event.mView = detailView;
            return event;
        }
        ArticleEvents.VideoSliceBaseEvent event = new ArticleEvents.VideoSliceBaseEvent();
        StatisticParam articleParams = buildEventParamsWithLog(true);
        event.mergeArticleParamsToViewWithPrefix(articleParams, false);
        event.mSource = detailView;
        return event;
    }

    @Override
    public void reportEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> extraMap) {
        sendEvent(statisticEvent, extraMap);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCommentChangeEvent(CommentDetailFragment.CommentChanges comment) {
        // Applies changes made in a CommentDetailFragment (posted on the EventBus) to this list's
        // loader on the main thread.
        CommentChangeApplier.apply(comment, commentLoader);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Only the head entry shows an avatar; a state of false changes nothing, and a true state
     * without a logged-in account loads the placeholder.
     */
    @Override
    public void onLoginStateChanged(boolean state, int via) {
        if (!useHeadEntry || avatarView == null) {
            return;
        }
        if (state) {
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader.loadCircleImage(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                        avatarView, com.ss.android.media.R.drawable.headportrait_loading);

            } else {
                GlideImageLoader.loadImage(getContext(), com.ss.android.media.R.drawable.headportrait_loading,
                        avatarView);
            }
        }
    }

    /**
     * Loads the next page unless there is none or a load is running; this guard also covers
     * repeated scroll callbacks. After each page, visibility tracking is reset and re-checked once
     * the list has laid out.
     */
    private void loadMoreComments() {
        if (commentLoader == null || !commentLoader.hasMore() || commentLoader.isLoading()) {
            return;
        }
        footerHolder.showLoading();

        commentLoader.loadComments().subscribe(new rx.Subscriber<CommentListResponse2>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CommentListResponse2 commentListResponse) {
                if (!isAdded()) {
                    return;
                }
                commentDetailHelper.getTracker().reset();
                commentList.post(new Runnable() {
                    @Override
                    public void run() {
                        commentDetailHelper.getTracker().checkVisibleItems(commentList);
                    }
                });
            }
        });
    }


    /**
     * Article statistics, plus the log_extra JSON only when sendJsonLog is true and logExtra is
     * not empty.
     */
    private StatisticParam buildEventParamsWithLog(boolean sendJsonLog) {
        ArticleEvents.ArticleAggrEvent event = new ArticleEvents.ArticleAggrEvent();
        if (article != null) {
            event.combineEvent(article.getStatisticParams());
        }
        if (sendJsonLog && !StringUtils.isEmpty(logExtra)) {
            event.combineJsonObject(logExtra);
        }
        return event;
    }

    /**
     * Reports a write-comment click at the given place (such as "comment_list_top", "bottom_bar"
     * or "comment_cell") as both a V2 event and its V3 form, then opens the composer with empty
     * text. The events are sent even without an article; the composer is not opened then.
     */
    void reportCommentClick(String place) {
        EventParams eventParams = new EventParams(eventParamHelper, this.getClass().getName());

        eventParams.put("comment_write_position", place);
        eventParams.put("comment_view_position", "comment_area");
        ArticleEvents.ArticleWriteCommentV2Event event = new ArticleEvents.ArticleWriteCommentV2Event(eventParams);
        event.mLevel = 0;
        sendEvent(event, null);
        EventReporter.report(BaseApplication.getInstance2(), event.toV3(eventParams));
        if (getArticle() == null) {
            return;
        }
        if (bottomBar != null) {
            bottomBar.postComment("", place);
        }

    }

    /**
     * Merges the source param, the view stat param and the article params with log extra into the
     * event, then any extra map, and reports it.
     */
    private void sendEvent(StatisticEvent event, Map<String, Object> extraMap) {
        event.combineEvent(getSourceParam(),
                getStatParam(true),
                buildEventParamsWithLog(true));
        event.combineMap(extraMap);
        EventReporter.report(context, event);
    }

    /**
     * Removes a comment from the list; without the head entry it also lowers the article count and
     * shows the sofa tip at zero or below, for example 1 drops to 0 and the tip appears.
     * isCacheItem true skips the delete request; the only caller passes false.
     */
    private void removeComment(CommentItem commentItem, boolean isCacheItem) {
        if (commentItem == null) {
            return;
        }
        commentLoader.removeComment(commentItem);
        if (!useHeadEntry) {
            if (article != null) {
                article.mCommentCount--;
                if (article.mCommentCount <= 0) {
                    ViewUtils.setVisibility(headBottomSpace, View.VISIBLE);
                }
            }
        }
        if (!isCacheItem) {
            CommentActionTracker.getInstance(context).deleteComment(commentItem.mId);
        }
    }

    /**
     * Does nothing when detached or after state is saved, since a plain transaction commit then
     * throws.
     */
    public void closeComment() {
        if (!isAdded() || isStateSaved()) {
            return;
        }
        // An exact class check, so a subclass of CommentActivity takes the embedded branch here,
        // unlike the instanceof test in onViewCreated.
        if (!CommentActivity.class.equals(getActivity().getClass())) {
            CommentCloseEvent event = new CommentCloseEvent(article.mGroupId, article);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            getFragmentManager().beginTransaction().remove(this).commit();
        } else {
            Intent intent = new Intent();
            if (article != null) {
                intent.putExtra("group_id", article.mGroupId);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (commentDetailHelper != null) {
            commentDetailHelper.onStayDuration(event);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent e) {
        if (commentDetailHelper != null) {
           commentDetailHelper.suspendTracking();
        }
    }

    /**
     * While a comment detail is shown in the child fragment manager nothing is reported; otherwise
     * collection pauses and the collected impressions are sent in one batch with the shared
     * params.
     */
    private void reportImpression() {
        if (CommentDetailHelper.isShowing(getChildFragmentManager())) {
            return;
        }
        if (impressionHelper != null) {
            impressionHelper.pause();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInstance2(), impressionHelper.collectImpressions(), eventParamHelper);
        }
    }

}
