package com.ss.android.application.article.detail.newdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.liked.LikeHelper;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page for one article. It receives callbacks from the web view, the comment list, the
 * bottom bar and the EventBus. Most callbacks may run after the views are gone, so they check
 * detailViews and the article for null first.
 */
public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter,
        CommentAdapter.CommentActionListener,
        ImageProvider.RemoteImageListener, DetailCommentPresenter.ItemProvider,
        ArticleWebLoader.LoadCallback, WebViewCallback,
        DetailController, DetailCommentHost,
        LargeImageFragment.ViewerListener, LoginView, SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {

    protected AccountManager2 appSettings;
    protected boolean apnMode;
    protected String fromPage;

    public JSONObject logExtraJson;
    protected Context context;
    protected LayoutInflater inflater;
    DetailWebViewClient webViewClient;
    public ArticleShareHelper shareHelper;
    private DetailViews detailViews;
    private CommentListManager commentManager;
    private boolean commentDetailOpened;
    boolean pendingFlag;
    String viewSectionTag;
    SchemaHandler schemaHandler;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    long enterTime;
    String categoryName;
    long loadStartTime;
    int pageIndex;
    Article article;
    String categoryName2;
    AppData appData;
    ArticleCache articleCache;
    View detailRootView;
    final long createTime;
    long itemStartTime;
    List<RelatedItem> relatedItems;
    boolean activeFlag;
    boolean readyFlag;
    private CommentAreaPresenter commentArea;
    String sourceTag;
    int sourceIndex;
    private ReportDialog.Callback commentShareHelper;

    @Override
    public void onReply(CommentItem comment, CommentItem reply) {
        commentDetailOpened = true;
        // A reply takes precedence over its parent comment, both for the opened detail and for the
        // index looked up in the comment list. The index is -1 if the item is not in the list.
        CommentDetailActivity.start(getActivity(),
                (reply != null) ? reply : comment,
                detailViews.commentList.indexOf((reply != null) ? reply : comment),
                false, this, this, categoryName, commentArea);

        // track detail reply icon clicked event
        StatisticEvent event;
        // A top-level reply and a reply to a reply are tracked as different events.
        if (reply == null) {
            event = new ArticleEvents.ArticlePostCommentV2Event(eventParams);
        } else {
            event = new ArticleEvents.ArticlePostCommentEvent();
        }
        event.combineEvent(buildViewParam(true),
                buildBaseParams(), getSourceParam());

        EventReporter.onEvent(getContext(), event);
    }


    @Override
    public void onReport(final CommentItem comment, final boolean hasLiked) {

        EventBuilder builder = new EventBuilder();
        builder.combineEvent(buildViewParam(true), getSourceParam(), buildBaseParams());

        // The report dialog needs the combined event params as JSON. They arrive asynchronously,
        // so the dialog is shown from onNext, and errors leave it unshown.
        builder.getObservable().a(rx.a.b.a_2.a()).b(new rx.i() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                showReport((JSONObject) o);
            }

            public void showReport(JSONObject extraObj) {
                CommentReportManager manager = CommentReportManager.getInstance();
                if (manager != null) {
                    manager.setFromDetail(false);
                    manager.showCommentDialog(getActivity(), comment, extraObj.toString(),
                            commentShareHelper, ArticleDetailFragment.this, eventParams);
                    manager.setEventParams(buildEventParam());
                }
                // track detail comment longclick event.
                StatisticEvent event = new ArticleEvents.CommentReportEvent(hasLiked);
                event.combineEvent(getSourceParam(), buildViewParam(true),
                        buildBaseParams());

                event.combineJsonObject(categoryName);
                EventReporter.onEvent(getContext(), event);
            }
        });
    }

    @Override
    public void onDelete(final CommentItem comment) {
        if (comment == null) {
            return;
        }

        // Only the current user's own comments can be deleted. Others are ignored without
        // feedback.
        if (!appData.isCurrentUser(comment.mUserId)) {
            return;
        }

        final CommentItem finalComment = comment;
        // Nothing is removed until the user confirms the dialog.
        CommentActionTracker.getInstance(context).showDeleteConfirm(context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(finalComment, false);
                    }
                });
    }

    private void deleteComment(final CommentItem comment, boolean localOnly) {
        if (comment == null) {
            return;
        }

        // commentManager is used without its own check, so a missing view holder ends the delete
        // first.
        if (detailViews == null) {
            return;
        }
        commentManager.removeComment(comment);

        Article article = getArticle();
        if (article != null) {
            // The local count is lowered by one. At zero or below, the bottom bar switches to its
            // empty-comment state.
            article.mCommentCount--;
            if (detailViews != null && article.mCommentCount <= 0) {
                detailViews.bottomBar.showEmptyComment(true);
            }
        }

        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            detailView.onArticleUpdated(article);
        }

        // the comment is deleted on the server too unless only the local copy is dropped
        if (!localOnly) {
            CommentActionTracker.getInstance(context).deleteComment(comment.mId);
        }
    }

    /**
     * Size-bounded map keyed by id. The third constructor argument (true) puts it in access order,
     * so reads also refresh an entry. Once a put takes the size past mMaxSize, the least recently
     * used entry is dropped. For example, with maxSize 3, putting a fourth key evicts the one
     * touched longest ago.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        final int mMaxSize;
        private static final long serialVersionUID = 6166255753998387313L;

        InfoLRUCache(int maxSize, int defaultSize) {
            super(defaultSize, 0.75f, true);
            mMaxSize = maxSize;
            // A non-positive bound would make every put evict at once, so it is rejected.
            if (mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(java.util.Map.Entry<Long, T> eldest) {
            return this.size() > mMaxSize;
        }
    }

    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object payload;
    }

    private static class ScrollRecord {
        String url;
        int screenCount;
        float percentage;
        int maxScrollHeight;

        int count = 0;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private String getCurrentUrlKey() {
        if (detailViews == null || detailViews.webView == null) {
            return null;
        }
        String url = detailViews.webView.getOriginalUrl();
        // A blank page has no URL worth tracking, so it yields no key, the same as an empty URL.
        if (StringUtils.isEmpty(url) || url.equals("about:blank")) {
            return null;
        }
        return normalizeUrl(url);
    }

    class ImpressionEntry {
        int position;
        ImpressionTracker impression;
    }

    private String recordImpression(String urlKey) {
        long groupId = 0;
        // An empty key falls back to the web view's current URL. A given key is normalized the
        // same way, so both paths produce matching map keys.
        if (StringUtils.isEmpty(urlKey)) {
            urlKey = getCurrentUrlKey();
        } else {
            urlKey = normalizeUrl(urlKey);
        }
        if (StringUtils.isEmpty(urlKey)) {
            return null;
        }

        Article item = getArticle();
        if (item != null) {
            groupId = item.mGroupId;
        }

        // One tracker per article and page URL. For groupId 42 and URL key "k", the map key is
        // "42_k". The tracker name also carries the insertion position, giving "42_0_k" for the
        // first entry. groupId stays 0 when there is no article.
        String key = String.valueOf(groupId) + "_" + urlKey;
        ImpressionEntry entry = impressionMap.get(key);
        if (entry == null) {
            entry = new ImpressionEntry();
            // The position is the map size at insert time, so entries are numbered 0, 1, 2… in the
            // order first seen. Nothing is ever removed from the map, so numbers are never reused.
            entry.position = impressionMap.size();
            entry.impression = new ImpressionTracker(context.getApplicationContext(), String.valueOf(groupId) + "_" + entry.position + "_" + urlKey,
                    4,
                    eventParams);
            registerImpression(entry.impression);
            impressionMap.put(key, entry);
        }
        ImpressionTracker impression = entry.impression;
        if (impression == null) {
            return null;
        }
        // Rebinds on every call, so the active tracker always follows the page currently shown in
        // the web view.
        impression.bind(getPageCount(), 31, detailViews.webView);
        impressionTracker2 = impression;
        return key;
    }

    void stopImpression(String urlKey) {
        if (StringUtils.isEmpty(urlKey) || impressionMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ImpressionEntry> entry : impressionMap.entrySet()) {
            // Matches the full map key ("groupId_url"), not a bare URL. Callers must pass the
            // value returned by recordImpression.
            if (!urlKey.equals(entry.getKey())) {
                continue;
            }
            ImpressionEntry value = entry.getValue();
            if (value == null || value.position < 0) {
                continue;
            }
            ImpressionTracker impression = value.impression;
            if (impression != null) {
                impression.stop();
            }
        }
    }

    void reportImpressions() {
        for (Map.Entry<String, ImpressionEntry> entry : impressionMap.entrySet()) {
            ImpressionEntry value = entry.getValue();
            if (value == null || value.position < 0) {
                continue;
            }
            ImpressionTracker impression = value.impression;
            if (impression == null) {
                continue;
            }
            ImpressionParams params = impression.params;
            if (params == null) {
                continue;
            }
            // Saves the records of every tracker created for this page, not only the active one.
            ImpressionManager.getInstance().save(params, impression.records);
        }
    }

    ImpressionTracker impressionTracker2;
    final Map<String, ImpressionEntry> impressionMap;

    void updateScrollImpression(int scrollY) {
        // Passing "" makes the current web view URL the active tracker before the screen index is
        // computed.
        recordImpression("");

        ImpressionTracker impression = impressionTracker2;
        if (impression == null) {
            return;
        }

        int viewHeight = getVisibleContentHeight();
        if (viewHeight <= 0) {
            return;
        }

        // Integer division gives the screen the top edge is on. For example, scrollY 2500 with a
        // visible height of 1000 gives screen 2. The height check above keeps this from dividing
        // by zero before layout.
        impression.updateScreenIndex(scrollY / viewHeight);
    }

    @Override
    public void onPageStateChanged(WebView view, String url, boolean pageStart, boolean pageFinish) {
    }

    private void onActionItemClick(DetailActionInfo info) {
        Article item = getArticle();
        // Without a share helper or an article, the menu is not shown and nothing is tracked.
        if (shareHelper != null && item != null) {
            shareHelper.setShareExtraJson(categoryName);
            shareHelper.showActionMenu(item, info);
            ArticleEvents.ArticleMenuClickEvent event = new ArticleEvents.ArticleMenuClickEvent();
            event.mViewSection = info.section;
            event.applyShareMenuType(info.actionType);
            sendEvent(event, null, null, true);
        }
    }

    private void onBuryClick(final String position) {
        if (detailViews == null) {
            return;
        }
        Article info = detailViews.bottomBar.article;
        if (info == null) {
            return;
        }
        eventParams.putString("action_position", position);
        LikeHelper.onLikeStateChanged(false, info);
        // The branch reads mUserBury after LikeHelper runs, so the event matches the state the
        // helper left.
        if (info.mUserBury) {
            ArticleEvents.ArticleBuryEvent event = new ArticleEvents.ArticleBuryEvent();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelBuryEvent event = new ArticleEvents.ArticleCancelBuryEvent();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParams));
        }
        // Type 1 marks a bury change. The second value is 2 while buried and 1 otherwise.
        EventBus.getDefault().d(new DigEvent(1, info.mUserBury ? 2 : 1, ArticleDetailFragment.class.getName()));
    }

    private SubscribeItem getSubscribeItem() {
        if (detailViews != null && detailViews.bottomBar != null && detailViews.bottomBar.detailModel != null
                && detailViews.bottomBar.detailModel.mediaInfo != null) {
            // The bottom bar's article is preferred once its detail model has media info.
            // Otherwise the fragment's own article is used.
            return detailViews.bottomBar.article.mSubscribeItem;
        }
        if (article != null && article.mSubscribeItem != null) {
            return article.mSubscribeItem;
        }
        return null;
    }

    private void onSubscribeChanged(boolean success, boolean isSubscribed, String subscribeId) {
        if (detailViews == null) {
            return;
        }
        DetailModel model = detailViews.bottomBar.detailModel;
        if (model == null || model.mediaInfo == null) {
            return;
        }
        // The new state is stored on the article, then pushed to the page as a
        // SubscriptionDidChange event carrying the state, the id and a success or fail message.
        article.mUserSubscription = isSubscribed ? 1 : 0;
        Map<String, Object> params = new HashMap<>();
        params.put("isSubscribed", isSubscribed);
        params.put("subscriptionId", subscribeId);
        params.put("message", success ? "success" : "fail");
        schemaHandler.dispatchEvent("SubscriptionDidChange", params);
    }

    private boolean onDiggClick(final String position) {
        if (detailViews == null) {
            return false;
        }
        Article info = detailViews.bottomBar.article;
        if (info == null) {
            return false;
        }
        eventParams.putString("action_position", position);
        // The current digg flag is passed to LikeHelper, and the branch below reads the flag after
        // that call.
        LikeHelper.onLikeStateChanged(info.mUserDigg, info);
        if (info.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event event = new ArticleEvents.ArticleDiggV2Event();
            event.likeBy = eventParams.getStringOr("like_by", "");
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event event = new ArticleEvents.ArticleCancelDiggV2Event();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParams));
        }
        // Type 0 marks a digg change. The second value is 1 while dug and 2 otherwise.
        // updateNatantItem uses the type to tell digg from bury.
        EventBus.getDefault().d(new DigEvent(0, info.mUserDigg ? 1 : 2, ArticleDetailFragment.class.getName()));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent event) {
        // Events this class posted itself are skipped, so its own clicks are not applied twice.
        if (ArticleDetailFragment.class.getName().equals(event.sender)) {
            return;
        }
        if (event.type == 0 && detailViews != null && detailViews.bottomBar != null && detailViews.bottomBar.diggView != null) {
            detailViews.bottomBar.diggView.setSelected(article.mUserDigg);
            // A zero count shows the empty-digg label instead of "0".
            detailViews.bottomBar.diggView.setText(article.mDiggCount > 0 ? ArticleUtils.formatCount(context, article.mDiggCount) : context.getString(com.ss.android.R.string.action_forall_digg_empty));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (commentArea != null) {
            commentArea.onStayDuration(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
        if (commentArea != null) {
            commentArea.suspendTracking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(DetailFlag favorEvent) {
        if (detailViews != null && detailViews.bottomBar != null && detailViews.bottomBar.favorView != null) {
            detailViews.bottomBar.favorView.setSelected(favorEvent.enabled);
        }
    }

    private void onDetailHolderReady(DetailViews holder) {
    }

    private void hideDimView() {
        if (detailRootView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Starts from full opacity and fades to 0. After the fade, alpha is put back to 1 with the
        // view gone, so the next time it is shown it is opaque.
        detailRootView.setAlpha(1);
        detailRootView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detailRootView.setAlpha(1);
                detailRootView.setVisibility(View.GONE);
            }
        }).start();
    }

    private void onDetailStateChanged(boolean expand) {
    }

    private void onRelatedItemClick(final RelatedArticleView item, boolean fromSwipe) {
        try {

            // Only related items with a positive group id are opened.
            if (item != null && item.relatedArticle != null && item.relatedArticle.mGroupId > 0) {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("View Section", "Related");
                extraMap.put("Group ID", String.valueOf(item.relatedArticle.mGroupId));
                extraMap.put("Item ID", String.valueOf(item.relatedArticle.mItemId));
                extraMap.put("Aggr Type", item.relatedArticle.mAggrType);

                // A malformed log extra throws here and is caught below. In that case the click is
                // logged to Crashlytics and dropped, with no event and no navigation.
                JSONObject extraJson = new JSONObject(item.relatedArticle.mLogExtra);

                // Registered before the new page opens, so that page can find its start parameters
                // by group id.
                EventStartRegistry.register(new EventStartRegistry.EventStartParam(item.relatedArticle.mGroupId));

                ArticleEvents.ArticleClickV2Event clickEvent = new ArticleEvents.ArticleClickV2Event();
                if (fromSwipe) {
                    clickEvent.mEnterMethod = "swipe_list_click";
                }
                sendEvent(clickEvent, extraMap, extraJson, false);

                // recommend list item clicked.
                final EventParams param = new EventParams(eventParams, getClass().getName());
                StatisticParams.addItemIds(param, item.relatedArticle);
                StatisticParams.addFromItemIds(param, article);
                param.putString("enter_from", "click_related");
                param.putString("comment_click_by", "click_other");
                EventReporter.onEvent(BaseApplication.getInstance(), clickEvent.toV3(param));

                // The ids are copied into finals so the asynchronous callback below can use them.
                final long groupId = item.relatedArticle.mGroupId;
                final long itemId = item.relatedArticle.mItemId;
                final int aggrType = item.relatedArticle.mAggrType;
                final int itemType = item.relatedArticle.mDetailType;

                buildViewParam(false).getObservable().a(rx.a.b.a_2.a())
                        .a(new rx.d_2() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                openRelated((JSONObject) o);
                            }

                            public void openRelated(JSONObject extraObj) {
                                try {
                                    extraObj.put("Source Section", "Related");
                                    // Reports the related items with the clicked position. The
                                    // returned value becomes the new page's source section.
                                    String sourceSection = reportArticleItems(item.position);
                                    NewDetailActivity.start(ArticleDetailFragment.this, article,
                                            groupId, itemId, aggrType, itemType, item.relatedArticle.mLogExtra,
                                            extraObj.toString(), sourceSection, categoryName2);
                                    // The current activity may be finished once the new one is
                                    // started.
                                    DetailModel.ActivityFinisher.finishActivityIfNeeded(getActivity());
                                } catch (JSONException el) {
                                    el.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(ItemId event) {
        // Events can arrive after the fragment is detached, and these are ignored.
        if (!isAdded()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Id 1 means the comment detail opened, which restarts the item stay timer. Any other id
        // reports an exit, but only while the comment area has not tracked a positive stay time.
        if (event.getId() == 1) {
            itemStartTime = System.currentTimeMillis();
            commentDetailOpened = true;
        } else {
            if (commentArea == null ||
                    commentArea.getTracker() == null || commentArea.getTracker().getStayTime() <= 0L) {
                reportItemExit();
            }
        }
    }

    private class CommentFooter extends FeedStateController {
        CommentFooter(View view) {
            super(view);
        }

        @Override
        protected void onWriteCommentClick() {
            // The click is tracked before the writer opens, with "article_bottom" as the entry
            // position.
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParams),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Loads more only when the server has more and no load is running, so scrolling cannot
            // stack requests.
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (ArticleDetailFragment.this.article != null) {
                // In apn mode, the source is always "apn" instead of fromPage.
                ArticleDetailFragment.this.articleLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.apnMode ? "apn" : ArticleDetailFragment.this.fromPage, null);
            }
        }
    }
}
