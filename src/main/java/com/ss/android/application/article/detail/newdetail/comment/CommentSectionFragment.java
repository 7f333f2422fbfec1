/*
 * Shows an article's comment list in a RecyclerView, loads pages through CommentDataLoader, and
 * sends user actions such as reply, like, delete, report and write to host objects found in the
 * parent-fragment chain or the activity. onCreate reads and checks the arguments, then
 * initComponents builds the helpers and starts the first load. onViewCreated binds the adapter and
 * impression tracker and registers for EventBus. The loader hands results back to
 * onCommentsLoaded, which removes reply items before updating the adapter. Local edits go through
 * dataLoader.edit()…apply(), and any nonzero count delta is passed to CommentHost.addCommentCount.
 * The inherited eventParamHelper map is shared by every analytics event the fragment builds.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.event.CommentCountEvent;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.tracking.CommentAreaTracker;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.model.ViewTimeRecord;
import com.ss.android.buzz.event.SimpleEventHelper;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One object serves as the adapter listener, the loader's data listener, the presenter's item
 * provider, the login listener and the callback for its own MessageHandler, so all of these
 * callbacks reach the same fields.
 */
public class CommentSectionFragment extends BaseFragment implements
        CommentActionListener,
        DetailCommentPresenter.ItemProvider,
        CommentDataLoader.DataListener,
        CommentAdapter.OnCommentActionListener,
        LoginView, MessageHandler.MessageCallback {

    /**
     * Read from the arguments in loadArguments; once that returns true, spipeItem is non-null and
     * identifies the article for loading, events and impression keys.
     */
    protected ArticleSummary summary;
    /**
     * Created only in initComponents, so it stays null when onCreate returned early on bad
     * arguments; onViewCreated and onResume check for that.
     */
    protected ImpressionEventAdapter impressionTracker;
    /**
     * One-shot flag from the arguments; the first onCommentsLoaded clears it and may open the
     * comment writer.
     */
    private boolean showKeyboard;

    /**
     * Taken from "arg_style"; the value 1 selects the dark empty-view stub and skips the head
     * entry entirely.
     */
    private int displayStyle = 0;
    private AppData appCore;
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private DetailCommentHost detailParent;
    private CommentHost host;
    private CommentDataLoader dataLoader;
    private BatchActionHelper batchActionManager;
    private DetailCommentPresenter detailHelper;
    /**
     * Delivers messages to handleMsg, which forwards them to detailHelper; the same handler is
     * passed into DetailCommentPresenter.
     */
    private Handler messageHandler = new MessageHandler(this);
    private ImpressionGroup impressionHelper;
    private String headHint;
    /**
     * Computed only when displayStyle is not 1; controls whether the head entry and avatar are set
     * up and whether onAccountChanged does anything.
     */
    private boolean showHeadEntry;
    /**
     * Stays null unless the head entry was set up, which onAccountChanged checks before loading an
     * image.
     */
    private SSImageView avatarView;

    protected CommentAreaPresenter commentPresenter = null;
    private String logExtra;

    /**
     * Holds view holders that were bound but not yet reported as shown; because it is a set,
     * binding the same holder twice adds it only once.
     */
    private final Set<CommentAdapter.BaseCommentViewHolder> pendingItems = new ArraySet<CommentAdapter.BaseCommentViewHolder>();

    /**
     * Hook that runs right after the adapter is attached and bound to the impression tracker;
     * empty here for subclasses to fill.
     */
    protected void onSetupAdapter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With missing or invalid arguments the activity closes with no transition animation, and
        // initComponents is skipped, so most fields stay null.
        if (!loadArguments()) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            return;
        }

        initComponents();
    }

    /**
     * The log_extra and position params go into eventParamHelper before the validity check, so
     * they are set even when this returns false. It returns true only when a summary with a
     * non-null spipeItem and a non-negative comment count was passed.
     */
    protected boolean loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        logExtra = bundle.getString("log_extra");
        summary = bundle.getParcelable("arg_article_summary");
        eventParamHelper.put("log_extra_v1", logExtra);
        eventParamHelper.put("comment_view_position", "comment_area");
        eventParamHelper.put("report_position", "comment_area");

        if (summary == null || !summary.isValid()) {
            return false;
        }

        displayStyle = bundle.getInt("arg_style", 0);
        showKeyboard = bundle.getBoolean("show_keyboard");

        return true;
    }

    protected int getLayoutResId() {
        return com.ss.android.article.pagenewark.R.layout.comment_section;
    }

    /**
     * Finds the hosts first, because the presenters below take them as arguments.
     * dataLoader.load() requests the first page here, and its results come back through
     * onCommentsLoaded.
     */
    protected void initComponents() {
        host = getCommentHost();
        detailParent = getDetailParent();

        appCore = AppData.getInstance();
        batchActionManager = new BatchActionHelper(getContext(), appCore);

        detailHelper = new DetailCommentPresenter((AbsActivity) getActivity(), eventParamHelper,
                messageHandler, batchActionManager, this, this, displayStyle);
        detailHelper.setActionListener(getImageHost());

        // The sort order comes from getSortType, which is "hot" unless a subclass overrides it.
        dataLoader = new CommentDataLoader(getContext(), summary.spipeItem, getSortType(), this);
        dataLoader.load();

        commentPresenter = new CommentAreaPresenter(this, summary.spipeItem, getDetailParent(),
                logExtra, (byte) 12);
        commentPresenter.restoreState(null);

        impressionTracker = new ImpressionEventAdapter();

        // Impression entries are grouped under the article's group id. getExtra attaches group,
        // item and aggr ids plus the click source, and returns null instead of partial JSON if a
        // put fails.
        impressionHelper = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(summary.spipeItem.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject jo = new JSONObject();

                CommentSectionFragment fragment = CommentSectionFragment.this;
                try {
                    jo.put("group_id", summary.spipeItem.mGroupId);
                    jo.put("item_id", summary.spipeItem.mItemId);
                    jo.put("aggr_type", summary.spipeItem.mAggrType);
                    jo.put("comment_click_by",
                            fragment.eventParamHelper.get("comment_click_by", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return jo;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        // The head hint uses the topCommentTip setting and falls back to the write_comment string
        // when that setting is empty.
        if (1 != displayStyle) {
            showHeadEntry = AppData.getInstance().isShowCommentListHeadEntry();

            if (showHeadEntry) {
                headHint = DisplaySettings.getInstance().topCommentTip.getValue();
                if (TextUtils.isEmpty(headHint)) {
                    headHint = getString(R.string.write_comment);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates getLayoutResId() so a subclass can swap the layout while keeping the view ids
        // used below.
        return LayoutInflater.from(getContext()).inflate(getLayoutResId(), container, false);
    }

    /**
     * Factory hook that lets subclasses supply their own adapter; it receives the same tracker and
     * impression group that onViewCreated binds.
     */
    protected CommentAdapter createAdapter(Context context, int displayStyle,
                                           CommentAdapter.OnCommentActionListener listener, ImpressionEventAdapter tracker,
                                           ImpressionGroup helper) {
        return new CommentAdapter(context, displayStyle, listener, tracker, helper);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null tracker means onCreate bailed out, so none of the views, listeners or EventBus
        // registration are set up.
        if (impressionTracker == null) {
            return;
        }
        RecyclerView rv = (RecyclerView) view.findViewById(com.ss.android.detailaction.R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        adapter = createAdapter(getContext(), displayStyle, this, impressionTracker, impressionHelper);
        rv.setAdapter(adapter);
        impressionTracker.bindAdapter(adapter);
        onSetupAdapter();

        // Item ids are added to the shared params before the adapter receives them and before the
        // enter-comment event is sent, so both carry the ids.
        StatisticParams.addItemIds(eventParamHelper, summary.spipeItem);
        adapter.setEventParams(eventParamHelper);

        CommentAreaTracker.sendEnterCommentEvent(eventParamHelper);

        // Each scroll flushes holders that were bound before their comment was ready into the
        // shown-comment tracker.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                refreshVisibleComments();
            }
        });

        recyclerView = rv;

        if (showHeadEntry) {
            View entry = view.findViewById(com.ss.android.article.pagenewark.R.id.comment_head_entry);
            entry.setVisibility(View.VISIBLE);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWriteComment("comment_list_top");
                }
            });

            TextView textView = (TextView) entry.findViewById(com.ss.android.article.pagenewark.R.id.header_text_hint);
            textView.setText(headHint);

            avatarView = (SSImageView) entry.findViewById(com.ss.android.article.pagenewark.R.id.avatar_icon);

            // The avatar is loaded only when logged in. The listener registered below lets
            // onAccountChanged swap it later, and onDestroy removes it.
            if (AccountManager2.getInstance().isLoggedIn()) {
                VectorDrawableCompat errImage = VectorDrawableCompat.create(getResources(),
                        com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
                GlideImageLoader.loadAvatar(getContext(), AccountManager2.getInstance().getAvatarUrl(), avatarView, errImage);
            }

            AccountManager2.getInstance().addListener(this);
        }

        // The empty view is inflated only when the summary reports zero comments and stays hidden
        // until onCommentsLoaded finds both lists empty; otherwise emptyView stays null and an
        // empty result shows nothing extra.
        if (summary.commentCount == 0) {
            ViewStub viewStub = 1 == displayStyle
                    ? (ViewStub) view.findViewById(com.ss.android.article.pagenewark.R.id.empty_view_stub_dark)
                    : (ViewStub) view.findViewById(com.ss.android.article.pagenewark.R.id.empty_view_stub);
            emptyView = viewStub.inflate();
            ViewUtils.setVisibility(emptyView, View.GONE);
        }

        // Checking first avoids registering twice when the view is created again for the same
        // fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (impressionTracker != null) {
            impressionTracker.resumeImpressions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses impressions and sends the collected batch; onResume resumes
        // them.
        reportStay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the account listener and EventBus registration made in onViewCreated, so neither
        // keeps calling into a destroyed fragment.
        AccountManager2.getInstance().removeListener(this);

        boolean isShow = detailHelper != null && isInputShowing();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected String getSortType() {
        return "hot";
    }

    /**
     * The host opens the reply view with the adapter's current replies for this item. Input focus
     * is requested when the item has no replies yet (mCommentCount == 0).
     */
    @Override
    public void onShowReplies(CommentItem item) {
        ArticleEvents.ArticleCommentClickReplyEvent event = new ArticleEvents.ArticleCommentClickReplyEvent(eventParamHelper);
        event.mCommentId = String.valueOf(item.mId);
        fillEvent(event);

        CommentHost host = this.host;
        if (host != null) {
            host.onCommentClick(item, adapter.getReplies(item), item.mCommentCount == 0, commentPresenter);
            reportStay();
        }
    }

    @Override
    public void onDelete(final CommentItem comment) {
        // Does nothing for a null comment or when AppData says the user may not act on the
        // comment's author; otherwise the delete runs only after the confirm dialog is accepted.
        if (comment == null) return;

        if (!AppData.getInstance().canOperateOnUser(comment.mUserId)) return;

        CommentActionTracker.getInstance(getContext()).showDeleteConfirm(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(comment);
            }
        });
    }

    /**
     * Reference equality decides the event: tapping the comment itself (target == focus) logs a
     * cell click, and tapping one of its shown replies logs a top-reply click. Input focus is
     * requested only in the reply case.
     */
    @Override
    public void onCommentClick(CommentItem target, CommentItem focus, ArrayList<CommentItem> replies) {
        StatisticEvent event;

        if (target == focus) {
            event = new ArticleEvents.ArticleCommentCellClickEvent(eventParamHelper);
        } else {
            event = new ArticleEvents.ArticleCommentTopReplyClickEvent();
        }

        fillEvent(event);

        CommentHost host = this.host;
        if (host != null) {
            host.onCommentClick(focus, replies, target != focus, commentPresenter);
            reportStay();
        }
    }

    @Override
    public void onFooterClick() {
        ArticleEvents.ArticleCommentFirstoneClickEvent event = new ArticleEvents.ArticleCommentFirstoneClickEvent(eventParamHelper);
        fillEvent(event);

        openWriteComment("article_bottom");
    }

    /**
     * Each call asks the loader for the next page, whether or not the user triggered it.
     */
    @Override
    public void onLoadMore(boolean byUser) {
        dataLoader.load();
    }

    /**
     * The holder is queued first, so a comment bound while no scroll happens is still reported.
     */
    @Override
    public void onItemBound(CommentAdapter.BaseCommentViewHolder holder) {
        pendingItems.add(holder);
        refreshVisibleComments();
    }

    /**
     * Returns quietly unless a detail host exists with a detail param. The combined event params
     * are built asynchronously and delivered on the main thread as a JSONObject, which becomes the
     * dialog's extra string. The report event is logged even when
     * CommentReportManager.getInstance() returns null and no dialog appears.
     */
    @Override
    public void onReport(final CommentItem comment, final boolean isReply) {
        DetailCommentHost detailHost = getDetailParent();
        if (detailHost == null) {
            return;
        }

        if (detailHost.getDetailParam(false) == null) {
            return;
        }


        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.combineEvent(detailHost.getSourceParam(), detailHost.getDetailParam(true), getStatisticParam());
        eventBuilder.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        submitReport((JSONObject) o);
                    }

                    public void submitReport(JSONObject eventMap) {
                        CommentReportManager reportManager = CommentReportManager.getInstance();
                        if (reportManager != null) {
                            reportManager.setFromDetail(false);
                            reportManager.showCommentDialog(getActivity(), comment, eventMap.toString(),
                                    submitListener, detailParent, eventParamHelper);
                        }

                        ArticleEvents.CommentReportEvent event = new ArticleEvents.CommentReportEvent(isReply);
                        fillEvent(event);
                    }
                });

    }

    /**
     * Report callback that only logs a debug line when a report is submitted and ignores the
     * finish result.
     */
    private ReportDialog.ReportCallback submitListener = new ReportDialog.ReportCallback() {

        private String tag = "CommentSectionFragment";

        @Override
        public void onReportSubmitted(Intent intent) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }

        @Override
        public void onReportFinished(int code, Intent data) {
        }
    };

    /**
     * Returns false with a toast when a logged-in user likes their own comment. Otherwise it
     * toggles between "digg" and "undigg" based on mUserDigg and logs the matching event; only the
     * digg case also sends a v3 event with comment ids. The return value is whether
     * batchActionManager accepted the action.
     */
    @Override
    public boolean canDigg(CommentItem comment) {
        Context context = getContext();

        AccountManager2 accountManager = AccountManager2.getInstance();
        if (accountManager.isLoggedIn() && accountManager.getUserId() == comment.mUserId) {
            ToastUtils.showResText(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
            return false;
        }
        boolean actionDigg = !comment.mUserDigg;
        String action;
        if (actionDigg) {
            action = "digg";
        } else {
            action = "undigg";
        }

        eventParamHelper.put("comment_view_position", "comment_area");
        ArticleEvents.CommentActionBaseEvent event;

        if (actionDigg) {
            event = new ArticleEvents.ArticleCommentDiggV2Event(eventParamHelper);
        } else {
            event = new ArticleEvents.ArticleCommentUndiggV2Event(eventParamHelper);
        }

        event.mCommentId = String.valueOf(comment.mId);
        // Level 1 and type "comment_reply" for replies (nonzero mReplyId), otherwise level 0 and
        // "comment".
        event.mLevel = comment.mReplyId != 0 ? 1 : 0;
        event.mCommentType = comment.mReplyId != 0 ? "comment_reply" : "comment";
        event.isCrawled = comment.isCrawled;
        event.combineJsonObject(logExtra);
        event.isHotComment = comment.isHot() ? 1 : 0;


        eventParamHelper.put("comment_view_position", "comment_area");
        Map<String, Object> map = StatisticParams.commentParams(eventParamHelper, null);
        map.put("comment_position", "comment_area");


        event.combineMap(map);
        fillEvent(event);

        if (event instanceof ArticleEvents.ArticleCommentDiggV2Event) {
            EventParams params = new EventParams(eventParamHelper, CommentSectionFragment.class.getName());

            StatisticParams.addCommentIds(params, comment);
            EventReporter.report(context, event.toV3(params));
        } else if (event instanceof ArticleEvents.ArticleCommentUndiggV2Event) {
        }

        // local counts only change when the action was accepted
        boolean sent = batchActionManager.sendAction(action, comment.mId, summary.spipeItem, null);
        // Example: mUserDigg false and count 5, accepted, becomes true and 6. Undoing from a count
        // of 0 flips the flag but leaves the count at 0.
        if (sent) {
            comment.mUserDigg = !comment.mUserDigg;
            if (comment.mUserDigg) comment.mDiggCount += 1;
            else if (comment.mDiggCount > 0) comment.mDiggCount -= 1;
        }

        // broadcast the current digg state
        EventBus.getDefault().post(new ViewTimeRecord.FlagRecord(comment.mGroupId, comment.mItemId, comment.mUserDigg,
                comment.mDiggCount, comment.mUserBury, comment.mBuryCount, true));

        return sent;
    }

    /**
     * Inflated from a stub only when the article's comment count was zero.
     */
    private View emptyView;

    /**
     * Each pending holder that already has a comment is reported once to the presenter's tracker
     * and removed; holders whose comment is still null stay queued for the next scroll or bind.
     */
    private void refreshVisibleComments() {
        if (pendingItems.size() == 0) return;

        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        Iterator<CommentAdapter.BaseCommentViewHolder> iterator = pendingItems.iterator();
        while (iterator.hasNext()) {
            CommentAdapter.BaseCommentViewHolder holder = iterator.next();
            CommentItem comment = holder.comment;

            if (comment != null) {
                if (commentPresenter != null) {
                    commentPresenter.getTracker().onCommentShown(comment);
                }

                iterator.remove();
            }
        }
    }

    /**
     * Shows the empty view only when both top comments and regular comments are empty. Before
     * updating the adapter it removes items with mReplyId > 0 from the copied comments list, so
     * only top-level comments reach the list. Top comments are not filtered.
     */
    @Override
    public void onCommentsLoaded(CommentListData listData) {
        if (listData.topComments.size() == 0 && listData.comments.size() == 0) {
            if (emptyView != null) {
                ViewUtils.setVisibility(emptyView, View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                ViewUtils.setVisibility(emptyView, View.GONE);
            }
        }

        CommentListData filteredDate = new CommentListData();
        filteredDate.copyFrom(listData);
        ArrayList<CommentItem> commentItems = new ArrayList<>();
        for (CommentItem i : filteredDate.comments) {
            if (i.mReplyId > 0) {
                continue;
            }
            commentItems.add(i);
        }

        filteredDate.comments.clear();
        filteredDate.comments.addAll(commentItems);

        adapter.updateComments(filteredDate);

        // Consumed on the first load only; the writer opens automatically unless a CommentHost
        // exists and reports that auto-open is enabled.
        if (showKeyboard) {
            showKeyboard = false;

            if (getCommentHost() == null || !getCommentHost().isAutoOpenEnabled()) {
                openWriteComment("comment_cell");
            }
        }

        if (commentPresenter != null) {
            commentPresenter.getTracker().onListRefreshed();
        }

        // The count sent is the loader's totalCount, not the size of the filtered list.
        EventBus.getDefault().post(new CommentCountEvent(listData.totalCount));
    }

    @Override
    public void setFooterState(int state) {
        adapter.setFooterState(state);
    }

    /**
     * The loader treats the fragment as alive only while it is added to an activity.
     */
    @Override
    public boolean isAlive() {
        return isAdded();
    }

    /**
     * Search order is the fragment itself, then each ancestor fragment from nearest to farthest,
     * then the activity; returns null when none implements CommentHost. getDetailParent and
     * getImageHost use the same search for their types.
     */
    private CommentHost getCommentHost() {
        if (this instanceof CommentHost) {
            return (CommentHost) this;
        }

        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof CommentHost)) {
            parent = parent.getParentFragment();
        }

        if (parent != null) {
            return (CommentHost) parent;
        } else if (CommentHost.class.isInstance(getActivity())) {
            return (CommentHost) getActivity();
        }

        return null;
    }

    private DetailCommentHost getDetailParent() {
        if (this instanceof DetailCommentHost) {
            return (DetailCommentHost) this;
        }

        Fragment parent = getParentFragment();

        while (parent != null) {
            if ((parent instanceof DetailCommentHost)) break;
            parent = parent.getParentFragment();
        }

        if (parent != null) {
            return (DetailCommentHost) parent;
        } else if (DetailCommentHost.class.isInstance(getActivity())) {
            return (DetailCommentHost) getActivity();
        }

        return null;
    }

    private StatisticEventReporter getImageHost() {
        if (this instanceof StatisticEventReporter) {
            return (StatisticEventReporter) this;
        }

        Fragment parent = getParentFragment();

        while (parent != null) {
            if ((parent instanceof StatisticEventReporter)) break;
            parent = parent.getParentFragment();
        }

        if (parent != null) {
            return (StatisticEventReporter) parent;
        } else if (StatisticEventReporter.class.isInstance(getActivity())) {
            return (StatisticEventReporter) getActivity();
        }

        return null;
    }

    /**
     * Messages arriving after the fragment is detached are dropped; otherwise detailHelper gets
     * the first chance to handle them.
     */
    @Override
    public void handleMsg(Message msg) {
        if (isAdded() == false) {
            return;
        }

        boolean handled = false;
        if (detailHelper != null) {
            handled = detailHelper.handleMessage(msg);
        }
        if (handled) {
            return;
        }
    }

    /**
     * Parcelable snapshot of the article fields this fragment needs. writeToParcel and the Parcel
     * constructor must keep the same field order: spipeItem, displayType, commentCount, then
     * enableComment stored as 1 or 0.
     */
    public static class ArticleSummary implements Parcelable {
        public final SpipeItem spipeItem;
        public final int displayType;
        public final int commentCount;
        public final boolean enableComment;

        public ArticleSummary(Article article) {
            this.spipeItem = article;
            this.displayType = article.getToolbarStyle();
            this.commentCount = article.mCommentCount;
            this.enableComment = article.mActionControl.isCommentEnabled();
        }

        /**
         * Package-private check used by loadArguments; a negative comment count or missing item
         * makes the arguments invalid.
         */
        boolean isValid() {
            return spipeItem != null && commentCount >= 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(spipeItem, flags);
            dest.writeInt(displayType);
            dest.writeInt(commentCount);
            dest.writeInt(enableComment ? 1 : 0);
        }

        protected ArticleSummary(Parcel in) {
            this.spipeItem = in.readParcelable(SpipeItem.class.getClassLoader());
            this.displayType = in.readInt();
            this.commentCount = in.readInt();
            this.enableComment = in.readInt() == 1;
        }

        public static final Creator<ArticleSummary> CREATOR = new Creator<ArticleSummary>() {
            @Override
            public ArticleSummary createFromParcel(Parcel source) {
                return new ArticleSummary(source);
            }

            @Override
            public ArticleSummary[] newArray(int size) {
                return new ArticleSummary[size];
            }
        };
    }

    /**
     * Implemented by the parent fragment or activity found by getCommentHost; it opens reply views
     * and receives comment count changes as signed deltas.
     */
    public interface CommentHost {
        void onCommentClick(CommentItem focus, ArrayList<CommentItem> replies, boolean focusInput, CommentAreaPresenter commentAreaPresenter);

        void addCommentCount(int count);

        boolean isAutoOpenEnabled();
    }

    /**
     * Accepts only request code 255 with RESULT_OK and non-null data. Ids of non-null deleted
     * items are collected. It returns false when there are neither changed items nor deleted ids,
     * otherwise it applies both to the fragment and returns true.
     */
    public static class CommentActivityResultHandler {
        public static boolean handleCommentResult(int requestCode, int resultCode, Intent data, CommentSectionFragment fragment) {
            if (255 != requestCode) {
                return false;
            }
            if (Activity.RESULT_OK != resultCode || data == null) {
                return false;
            }

            ArrayList<CommentItem> changed = data.getParcelableArrayListExtra("ext_comments");
            ArrayList<CommentItem> deleted = data.getParcelableArrayListExtra("ext_comments_deleted");
            List<Long> deletedId = new ArrayList<>();
            if (deleted != null) {
                for (CommentItem comment : deleted) {
                    if (comment != null) {
                        deletedId.add(comment.mId);
                    }
                }
            }

            if ((changed == null || changed.isEmpty()) && deletedId.isEmpty()) {
                return false;
            }
            fragment.applyCommentChanges(changed, deletedId);

            return true;
        }
    }

    /**
     * Ignored once detached. The new comment is inserted at index 0 through the loader's editor,
     * the host count goes up by 1, and the list scrolls to the top so the comment is visible.
     */
    @Override
    public void onCommentAdded(CommentItem comment) {
        if (isAdded() == false) {
            return;
        }

        dataLoader.edit().insert(0, comment).apply();
        CommentHost host = this.host;
        if (host != null) {
            host.addCommentCount(1);
        }
        layoutManager.scrollToPosition(0);
    }

    /**
     * Ignored once detached; otherwise the presenter shows its login platform dialog.
     */
    @Override
    public void onLoginRequired() {
        if (isAdded() == false) {
            return;
        }

        if (detailHelper != null) {
            detailHelper.showPlatformDialog();
        }
    }

    @Override
    public SpipeItem getSpipeItem() {
        return summary.spipeItem;
    }

    /**
     * Without a detail parent the event is not reported at all. Otherwise it merges source and
     * detail params, article params from eventParamHelper, the article stat item, and the
     * impression and media ids before reporting.
     */
    private void fillEvent(StatisticEvent event) {
        DetailCommentHost host = detailParent;
        if (host == null) {
            return;
        }

        event.combineEvent(host.getSourceParam(), host.getDetailParam(true));

        Map<String, Object> map = new HashMap<>();
        SimpleEventHelper.putArticleParams(eventParamHelper, map);
        event.combineMap(map);
        event.combineEvent(getStatisticParam());

        Map<String, Object> extra = new HashMap<>();
        extra.put("Impr ID", String.valueOf(eventParamHelper.get("impr_id", "")));
        extra.put("Author ID", eventParamHelper.get("media_id", ""));
        event.combineMap(extra);

        EventReporter.report(getContext(), event);
    }

    private StatisticParam getStatisticParam() {
        return Article.createStatItem(summary.spipeItem);
    }

    /**
     * The write-comment event is logged with the given position before the enabled check, so it is
     * sent even when commenting is disabled and only a toast appears.
     */
    public void openWriteComment(String commentWritePosition) {
        EventParams params = new EventParams(eventParamHelper, getClass().getName());
        params.put("comment_write_position", commentWritePosition);
        params.put("comment_view_position", "comment_area");
        ArticleEvents.ArticleWriteCommentV2Event event = new ArticleEvents.ArticleWriteCommentV2Event(params);
        event.mLevel = 0;
        fillEvent(event);
        EventReporter.report(BaseApplication.getCtx(), event.toV3(params));

        if (summary.enableComment) {
            detailHelper.postComment("", commentWritePosition);
        } else {
            ToastUtils.showResText(R.string.buzz_comment_not_allowed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the result of the presenter's dismissPanel call.
     */
    public boolean isInputShowing() {
        return detailHelper.dismissPanel();
    }

    public boolean isInputVisible() {
        return detailHelper.isPanelShowing();
    }

    /**
     * The count delta comes from applying the removal in the loader. A delta of 0 means nothing
     * was removed, so the server delete and host update are skipped; otherwise the delta goes to
     * the host as-is.
     */
    private void deleteComment(CommentItem comment) {
        if (comment == null) return;

        int commentCount = dataLoader.edit().remove(comment.mId)
                .apply().getCountDelta();

        if (commentCount == 0) return;

        CommentActionTracker.getInstance(getContext()).deleteComment(comment.mId);

        CommentHost host = this.host;
        if (host != null) {
            host.addCommentCount(commentCount);
        }
    }

    /**
     * Updates and removals are collected in one builder and applied together, so the host receives
     * a single combined delta and is notified only when that delta is nonzero.
     */
    public void applyCommentChanges(ArrayList<CommentItem> changed, List<Long> deleted) {
        CommentDataLoader.ListBuilder builder = dataLoader.edit();

        if (changed != null && !changed.isEmpty()) {
            for (CommentItem comment : changed) {
                builder.put(comment);
            }
        }
        if (deleted != null) {
            for (Long entry : deleted) {
                builder.remove(entry.longValue());
            }
        }

        int commentCount = builder.apply()
                .getCountDelta();

        if (commentCount != 0) {
            CommentHost host = this.host;
            if (host != null) {
                host.addCommentCount(commentCount);
            }
        }
    }

    /**
     * Returns a position from the layout manager, which exists only after onViewCreated ran.
     */
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getFirstCompletelyVisiblePosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Does nothing unless the head entry and avatar were set up. The avatar loads only when both
     * the event and AccountManager2 report a login; otherwise the face placeholder is shown.
     */
    @Override
    public void onAccountChanged(boolean loggedIn, int eventFrom) {
        if (!showHeadEntry || avatarView == null) {
            return;
        }

        {
            VectorDrawableCompat errImage = VectorDrawableCompat.create(getResources(),
                    com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);

            if (!loggedIn || !AccountManager2.getInstance().isLoggedIn()) {
                GlideImageLoader.loadPlaceholder(getContext(), errImage, avatarView);

            } else {
                GlideImageLoader.loadAvatar(getContext(), AccountManager2.getInstance().getAvatarUrl(), avatarView, errImage);
            }
        }
    }

    /**
     * After the adapter applies the change, the total count is sent again from the adapter's own
     * list data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentPayload payload) {
        adapter.onCommentChanged(payload);

        EventBus.getDefault().post(new CommentCountEvent(adapter.commentList.totalCount));
    }

    /**
     * Forwards stay-duration events to the presenter when it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (commentPresenter != null) {
            commentPresenter.onStayDuration(event);
        }
    }

    /**
     * A comment-write event pauses the presenter's tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent event) {

        if (commentPresenter != null) {
            commentPresenter.suspendTracking();
        }
    }

    /**
     * Tells the presenter the detail page is being left; it does nothing when the presenter was
     * never created.
     */
    public void onBackPressed() {
        if (null != commentPresenter)
            commentPresenter.onDetailLeave();
    }

    /**
     * Skipped while the comment detail view is showing, so impressions keep collecting there.
     * Otherwise impressions are paused and the collected batch is reported with the shared params.
     */
    private void reportStay() {
        if (CommentDetailHelper.isShowing(getFragmentManager())) {
            return;
        }

        if (impressionTracker != null) {
            impressionTracker.pauseImpressions();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInst(),
                    impressionTracker.collectImpressions(), eventParamHelper);
        }
    }

    /**
     * Always returns 0, whatever article the summary holds.
     */
    @Override
    public long getGroupId() {
        return 0;
    }

}
