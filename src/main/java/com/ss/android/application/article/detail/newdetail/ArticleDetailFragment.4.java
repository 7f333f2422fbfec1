package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.util.MyProfileChecker;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.largeimage.LargeImageViewer;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.footer.LoadMoreFooter;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebDebugHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragment for one article's detail page: two web views (top_webview and top_webview_origin) above
 * a comment ListView whose headers carry the action bar and a second info header.
 */
public class ArticleDetailFragment extends BaseFragment implements
        StatisticEventReporter,
        CommentAdapter.CommentActionListener,
        ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider,
        ArticleWebLoader.LoadCallback,
        WebViewCallback,
        DetailController,
        DetailCommentHost,
        LargeImageViewer.ViewerListener,
        LoginView,
        SubscribeEvents.SubscribeListener,
        MessageHandler.MessageCallback {
    FullscreenVideoFrame fullscreenFrame;
    View customView;
    String mArticleDetailTabFrom;
    public JSONObject extraJson;
    protected Context context;
    protected LayoutInflater layoutInflater;
    int headerLeftPadding;
    int headerTopPadding;
    int adWidth;
    int contentWidth;
    DetailWebViewClient browserHelper;
    DetailWebViewClient mBrowserHelperAlt;
    public ArticleShareHelper shareHelper;
    private DetailViews detailViews;
    private int headerMode;
    private CommentListManager commentManager;
    // bottom position of the post header inside the web content
    private int mPostHeaderBottom;
    private LoadMoreController loadMoreController;
    private ArticleDiggHelper articleRecorder;
    private ArticleWebLoader commentRecorder;
    DetailWebChromeClient leftBrowserClient;
    DetailWebChromeClient mBrowserSettings;
    boolean disableInfoLayer;
    String extraInfo;
    SchemaHandler schemaHandler;
    ImpressionManager impressionManager;
    private boolean mIsLoginShown;
    private ImpressionEventAdapter impressionHelper;
    private ImpressionGroup impressionRecorder;
    String categoryName;
    long aggrType;
    int loadProgress;
    Article article;
    AppData appConfig;
    ArticleCache appConfig2;
    ViewGroup detailContainer;
    View detailRootView;
    final long createTime;
    List<RelatedItem> articleItems;
    int itemPosition;
    boolean firstLoad;
    protected String fromPage;
    protected boolean apnMode;
    protected boolean hardwareDisabled;
    private CommentAreaPresenter commentArea;
    private boolean hasTopCard;
    // user agent applied to both web views
    String mSchemaFrom;
    boolean pageReady;
    final View.OnClickListener clickListener;

    class ItemImpression {
        int position;
        ImpressionManager impressionManager;
    }

    private class BottomActionHolder extends LoadMoreFooter {
        BottomActionHolder(View view) {
            super(view);
        }

        @Override
        protected void onCommentClick() {
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Loads the next page only when more comments exist and none are loading.
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // A retry reloads the article with source "apn" in APN mode and fromPage otherwise.
            // Without an article, only the base retry runs.
            if (ArticleDetailFragment.this.article != null) {
                ArticleDetailFragment.this.articleDetailLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.apnMode ? "apn" : ArticleDetailFragment.this.fromPage, null);
            }
        }
    }

    public static class TimedValue {
        long start;
        long end;
        long duration;
        Object value;
    }

    private static class ScrollRecord {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int reportCount = 0;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    /**
     * Builds the DetailViews for this page and wires web clients, scroll tracking, the schema
     * callback and the comment list. article, appConfig, articleRecorder and layoutInflater must
     * be set beforehand; article is dereferenced without a check further down. The result reaches
     * this.detailViews only at the end of setup.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initDetailViews(View view) {
        DetailViews detailViews = new DetailViews();
        detailViews.root = view.findViewById(com.ss.android.article.pagenewark.R.id.detail_page);
        detailViews.content = (AbsDetailScrollView) view.findViewById(com.ss.android.article.pagenewark.R.id.webview_layout);
        detailViews.webViewContainer = (ViewGroup) view.findViewById(com.ss.android.article.pagenewark.R.id.webview_container);
        detailViews.topWebView = (ScrollWebView) view.findViewById(com.ss.android.article.pagenewark.R.id.top_webview);
        detailViews.mBackupTopWebView = (ScrollWebView) view.findViewById(com.ss.android.article.pagenewark.R.id.top_webview_origin);
        detailViews.commentListView = (ListView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_listview);
        detailViews.instantView = new InstantViewOverlay(context);
        detailViews.swipeInstantView = (SwipeInstantView) view.findViewById(com.ss.android.article.pagenewark.R.id.swipe_instant_view);
        detailViews.instantViewTouchMask = (InstantViewTouchMask) view.findViewById(com.ss.android.article.pagenewark.R.id.touch_mask);

        hasTopCard = article != null && article.shouldUseTranscode();
        if (hasTopCard || isInstantViewEnabled()) {
            setupInstantViewListeners(detailViews);
        }

        // Hardware acceleration is forced off at or below Jelly Bean, whatever hardwareDisabled
        // says.
        boolean hardwareAccelerated = !hardwareDisabled;
        int ver = Build.VERSION.SDK_INT;
        if (ver <= Build.VERSION_CODES.JELLY_BEAN) {
            hardwareAccelerated = false;
        }
        // Only smart-view articles configure both web views. The backup view is accelerated only
        // when a top card is used. External articles configure only the backup view, and all
        // others only the top view.
        if (article != null && article.isSmartViewDetail()) {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.topWebView);
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hasTopCard)
                    .apply(detailViews.mBackupTopWebView);
        } else if (article != null && article.isExternalArticle()) {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.mBackupTopWebView);
        } else {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.topWebView);
        }
        // Cache setup always applies to the backup view, whichever branch ran above.
        WebViewHelper.configureCache(detailViews.mBackupTopWebView, BaseApplication.getInstance());

        detailViews.topWebView.setWebViewClient(browserHelper);
        detailViews.topWebView.setWebChromeClient(leftBrowserClient);

        detailViews.mBackupTopWebView.setWebViewClient(mBrowserHelperAlt);
        detailViews.mBackupTopWebView.setWebChromeClient(mBrowserSettings);

        if (appConfig.isWebViewDebugEnabled()) {
            WebDebugHelper.setDebugEnabled(true);
        }

        // This reads the default user agent before the custom one is applied below. Moving it
        // after the override would log the custom string instead.
        String ua = detailViews.topWebView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(ua)) {
            AppLog.setUserAgent(ua);
        }

        mSchemaFrom = appConfig.getCustomUserAgent(context, detailViews.topWebView);

        // With an empty custom agent, both web views keep their defaults.
        if (!StringUtils.isEmpty(mSchemaFrom)) {
            detailViews.topWebView.getSettings().setUserAgentString(mSchemaFrom);
            detailViews.mBackupTopWebView.getSettings().setUserAgentString(mSchemaFrom);
        }

        mArticleDetailTabFrom = appConfig.getArticleDetailTabFrom();

        // Scrolling in the backup view only feeds the bottom-bar logic. Title toggling and scroll
        // records follow the top view alone.
        detailViews.mBackupTopWebView.setOnScrollChangeListener(new SSWebView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollHeight) {
                onWebScrollChanged(scrollY, oldScrollY);
            }
        });
        detailViews.topWebView.setOnScrollChangeListener(new SSWebView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollHeight) {
                onWebScrollChanged(scrollY, oldScrollY);

                updateMaxScrollHeight(maxScrollHeight);

                // toggle the title info when the web content scrolls across the post header
                if (mPostHeaderBottom > 0) {
                    DetailView detailView = getDetailView();
                    // The title info changes only when the header bottom is crossed, not on every
                    // scroll event. With a header bottom of 300, a move from 280 to 320 shows it,
                    // 320 to 290 hides it, and 320 to 400 does nothing. A value of 0 or less
                    // disables this.
                    if (scrollY >= mPostHeaderBottom && oldScrollY < mPostHeaderBottom && detailView != null) {
                        if (commentRecorder == null) {
                            detailView.setTitleInfoVisible(true, true);
                        }
                    } else if (scrollY < mPostHeaderBottom && oldScrollY >= mPostHeaderBottom && detailView != null) {
                        if (commentRecorder == null) {
                            detailView.setTitleInfoVisible(false, true);
                        }
                    }
                }

                if (ArticleDetailFragment.this.detailViews != null
                        && ArticleDetailFragment.this.detailViews.topWebView != null) {
                    ScrollRecord record = getOrCreatePageScrollState();
                    if (record == null) {
                        return;
                    }
                    // Keeps the largest height seen, so a smaller later value never lowers the
                    // record.
                    record.maxScrollHeight = Math.max(record.maxScrollHeight, maxScrollHeight);
                }
            }
        });

        // Created only once. Calling this again keeps the existing handler and its callback.
        if (schemaHandler == null) {
            schemaHandler = (SchemaHandler) appConfig.createSchemaHandler(context, detailViews.topWebView, buildEventParam());
            schemaHandler.setEventParams(eventParamHelper);
            schemaHandler.setLogExtra(categoryName);
            schemaHandler.setCallback(new SchemaHandler.Callback() {
                @Override
                public void onResult(boolean isClick, Map<String, String> queryMap, String schemaTag) {
                    boolean isFollow = "FollowInDetail".equals(schemaTag);

                    if (isFollow) {
                        SubscribeManager subscribeManager = SubscribeManager.getInstance();
                        String subId = "";
                        String actionType = null;

                        if (queryMap != null) {
                            subId = queryMap.get("key");
                            String queryValue = queryMap.get("queryData");
                            if (!TextUtils.isEmpty(queryValue)) {
                                try {
                                    JSONObject jValue = new JSONObject(queryValue);
                                    JSONArray array = jValue.optJSONArray("actions");
                                    // the first JSON object in "actions" carries the action type
                                    for (int i = 0; array != null && i < array.length(); i++) {
                                        Object obj = array.get(i);
                                        if (obj instanceof JSONObject) {
                                            JSONObject jAction = (JSONObject) obj;
                                            actionType = jAction.optString("action_type");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // isSub is read before any change below. The report at the end therefore
                        // sees the state from before this call.
                        long subIdValue = StringUtils.string2Long(subId, 0L);
                        boolean isSub = subscribeManager.isSubscribed(subIdValue);
                        boolean isSubscribe = TextUtils.equals("subscribe", actionType);
                        boolean isUnsubscribe = TextUtils.equals("unsubscribe", actionType);

                        if (isUnsubscribe) {
                            if (isSub) {
                                subscribeManager.removeSubscription(subIdValue);
                            }
                        } else if (isSubscribe) {
                            SubscribeItem item = getSubscribeItem();
                            // A subscribe request is applied only when the page's own subscribe
                            // item has the requested id. The change reported below is still
                            // "subscribed" even when nothing was added.
                            if (item != null && item.getId() == subIdValue) {
                                subscribeManager.addSubscription(item);
                            }
                        }

                        // With an action type, the requested state is reported. Without one, the
                        // earlier subscription state is reported.
                        onSubscribeChanged(isClick, actionType != null ? isSubscribe : isSub, subId);
                    } else if (TextUtils.equals("RequestRecommendCard", schemaTag) || TextUtils.equals("FollowInRecommendCard", schemaTag)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("message", "fail");
                        schemaHandler.sendResult(schemaTag, params);
                    }

                    // This is checked on its own rather than as an else branch. A share tag never
                    // matches the tags handled above, so both kinds are evaluated for every
                    // result.
                    if ("shareArticle".equals(schemaTag)) {
                        String type = "";
                        String position = "";
                        if (queryMap != null) {
                            type = queryMap.get("type");
                            position = queryMap.get("position");
                        }
                        // A switch on a null String throws NullPointerException, so a missing type
                        // becomes "" and falls to the default case.
                        if (type == null) {
                            type = "";
                        }
                        int shareType = 0;
                        switch (type) {
                            case "twitter":
                                shareType = 1;
                                break;
                            case "facebook":
                                break;
                            case "facebookstory":
                                shareType = 27;
                                break;
                            case "line":
                                shareType = 4;
                                break;
                            case "messenger":
                                shareType = 2;
                                break;
                            case "whatsapp":
                                shareType = 3;
                                break;
                            case "undefined":
                                shareType = -1;
                                break;
                            case "kakaostory":
                                shareType = 25;
                                break;
                            case "kakaotalk":
                                shareType = 24;
                                break;
                            case "band":
                                shareType = 26;
                                break;
                            // Any unlisted type, including "", maps to 7. "facebook" keeps the
                            // initial 0.
                            default:
                                shareType = 7;
                                break;
                        }
                        DetailActionInfo target = null;
                        // Calling equals on the constant tolerates a null position, which leaves
                        // target null.
                        if (EventHelper.ShareActions.DETAIL_IMAGE.position.equals(position)) {
                            target = EventHelper.ShareActions.DETAIL_IMAGE;
                        } else if (EventHelper.ShareActions.TOP_VIEW_BUTTON.position.equals(position)) {
                            target = EventHelper.ShareActions.TOP_VIEW_BUTTON;
                        }
                        // Code 7 defaults to the DETAIL_IMAGE target, "undefined" (-1) opens the
                        // share dialog, and every other code defaults to TOP_VIEW_BUTTON.
                        if (shareType == 7) {
                            DetailActionInfo shareTarget = target == null ? EventHelper.ShareActions.DETAIL_IMAGE : target;
                            shareArticle(shareType, shareTarget);
                        } else if (shareType == -1) {
                            shareHelper.showShareDialog(article, target);
                        } else {
                            DetailActionInfo shareTarget = target == null ? EventHelper.ShareActions.TOP_VIEW_BUTTON : target;
                            shareArticle(shareType, shareTarget);
                        }
                    }
                }
            });
        }

        view.setTag(detailViews);

        // These entries go into eventParamHelper before it is handed to the adapter and info
        // holder below. The click_by value set here means openAuthorProfile's fallback is used
        // only if it is later cleared.
        eventParamHelper.put("enter_profile_position", "detail");
        eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
        if (!TextUtils.isEmpty(categoryName)) {
            eventParamHelper.put("log_extra", categoryName);
        }
        detailViews.commentAdapter = new CommentAdapter(context, eventParamHelper, this, impressionHelper, impressionRecorder);
        detailViews.commentAdapter.setArticle(getArticle());
        detailViews.commentAdapter.setEventParam(buildEventParam());
        View bottomActionContainer = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.ss_new_comment_footer,
                detailViews.commentListView, false);
        View bottomAction = bottomActionContainer.findViewById(com.ss.android.media.R.id.ss_footer_content);
        detailViews.bottomActionHolder = new BottomActionHolder(bottomAction);
        // The footer is added before the adapter is set. Headers and footers added after
        // setAdapter are not accepted on older Android versions.
        detailViews.bottomActionHolder.reset();
        detailViews.commentListView.addFooterView(bottomActionContainer, null, false);
        View actionLayout = layoutInflater.inflate(DetailActionHelper.getLayoutResId(),
                detailViews.commentListView, false);
        View infoSecondHeader = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_info_second_header,
                detailViews.commentListView, false);
        detailViews.content.setInfoViews(actionLayout, bottomActionContainer);
        detailViews.content.setDisableInfoLayer(disableInfoLayer);
        detailViews.infoHolder = new ArticleInfoHolder(getActivity(), layoutInflater,
                actionLayout, infoSecondHeader,
                headerLeftPadding, headerTopPadding, adWidth, contentWidth,
                headerMode, false, mIsLoginShown, false);
        // One listener instance serves both the digg and bury buttons, so they share its 350 ms
        // window.
        ThrottledClickListener throttledListener = new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View view) {
                // This reads the field, not the local set up here, so it sees the currently
                // installed views. Before setup finishes, the field is null and the click is
                // dropped.
                DetailViews currentViews = ArticleDetailFragment.this.detailViews;
                if (currentViews == null || currentViews.infoHolder == null) {
                    return;
                }
                if (view == currentViews.infoHolder.diggButton) {
                    eventParamHelper.put("like_by", "click_button");
                    boolean changed = articleRecorder.toggleDigg(true, false);
                    // The callback and bar update run only when the toggle reports a change.
                    if (changed) {
                        onDiggClick("detail");
                        getDetailView().onActionChanged(article.mUserDigg);
                    }
                } else if (view == currentViews.infoHolder.buryButton) {
                    eventParamHelper.put("action_position", "click_button");
                    boolean changed = articleRecorder.toggleBury(true);
                    if (changed) {
                        onBuryClick("detail");
                        getDetailView().onActionChanged(article.mUserBury);
                    }
                }
            }
        };
        detailViews.infoHolder.diggButton.setOnClickListener(throttledListener);
        detailViews.infoHolder.buryButton.setOnClickListener(throttledListener);
        detailViews.infoHolder.favorButton.setSelected(article.mUserRepin);
        detailViews.infoHolder.favorButton.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View view) {
                // The selected state is flipped locally before the favor toggle runs.
                view.setSelected(!view.isSelected());
                toggleFavor("detail");
            }
        });

        articleRecorder.bindViews
                (detailViews.infoHolder.diggButton, detailViews.infoHolder.buryButton, view);
        detailViews.infoHolder.diggButton.setSelected(article.mUserDigg);
        // A count of 0 or less shows the empty-state string. For example, 0 shows the placeholder
        // and 1200 shows the formatted count.
        detailViews.infoHolder.diggButton.setText(
                article.mDiggCount > 0 ?
                        ArticleUtils.formatCount(context, article.mDiggCount) :
                        context.getString(com.ss.android.R.string.action_forall_digg_empty));

        // The bottom comment input is wired only when no login view is shown and the holder has
        // that view.
        if (!mIsLoginShown && detailViews.infoHolder.commentInputView != null) {
            View.OnClickListener bottomClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(new ArticleEvents.ArticleCommentWriteownClickEvent(eventParamHelper), null, null, true);
                    openCommentWrite("article_bottom");
                }
            };
            detailViews.infoHolder.commentInputView.setOnClickListener(bottomClick);
        }

        if (detailViews.infoHolder.commentTopEntry != null) {
            detailViews.infoHolder.commentTopEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentWrite("comment_list_top");
                }
            });
        }

        // Header order is action layout, then second header. The headerCount > 1 check in onScroll
        // relies on both being present.
        detailViews.commentListView.addHeaderView(actionLayout, null, false);
        detailViews.commentListView.addHeaderView(infoSecondHeader, null, false);
        detailViews.commentListView.setAdapter(detailViews.commentAdapter);

        // setNestedScrollingEnabled exists only from Lollipop on.
        if (getDetailView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isSupportNestedScroll = getDetailView().isNestedScrollSupported();
            detailViews.topWebView.setNestedScrollingEnabled(isSupportNestedScroll);
            detailViews.commentListView.setNestedScrollingEnabled(isSupportNestedScroll);
        }
        commentManager = new CommentListManager(context, article, detailViews.commentAdapter,
                detailViews.bottomActionHolder, detailViews.infoHolder.commentInputView);

        detailViews.commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean headerHidden = false;
            private boolean headerShown = false;

            // This ignores the view argument and reads detailContainer's tag. Until that tag holds
            // DetailViews, every scroll callback returns early.
            private DetailViews getViews(AbsListView view) {
                if (detailContainer == null) {
                    return null;
                }

                Object tag = detailContainer.getTag();
                return (tag instanceof DetailViews) ? (DetailViews) tag : null;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DetailViews detailViews = getViews(view);
                if (detailViews == null) {
                    return;
                }
                // Set once, on the first scroll-state change.
                if (!detailViews.commentAdapter.scrolled) {
                    detailViews.commentAdapter.scrolled = true;
                }

                commentArea.getCommentList().scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                DetailViews detailViews = getViews(view);
                if (detailViews == null) {
                    return;
                }
                // Visibility is tracked only after the outer content has scrolled. Comments count
                // as visible once more rows than the headers are on screen. With two headers, 3
                // visible items resumes impressions and 2 pauses them. The two flags make each
                // event fire once per transition.
                if (detailViews.content.getScrollY() > 0) {
                    final int headerCount = detailViews.commentListView.getHeaderViewsCount();
                    if (headerCount > 1) {
                        if (visibleItemCount > headerCount) {
                            if (!headerHidden) {
                                headerHidden = true;
                                headerShown = false;
                                commentArea.getCommentList().onCommentsVisible();
                                impressionHelper.resumeImpression();
                            }
                        } else if (!headerShown) {
                            headerShown = true;
                            headerHidden = false;
                            commentArea.getCommentList().onCommentsInvisible();
                            impressionHelper.pauseImpression();
                        }
                    }
                }

                commentArea.getCommentList().scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                ArticleDetailFragment.this.onDetailHolderReady(detailViews);

                ArticleDetailFragment.this.updateScrollTiming(detailViews);
                ArticleDetailFragment.this.trackVisibleItems(detailViews);
                ArticleDetailFragment.this.updateSectionViews(detailViews);

                // the rest only applies once the end of the list is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (view instanceof ListView) {
                        ListView listView = (ListView) view;
                        // A list holding only headers and footers, with no comments, stops here.
                        if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                            return;
                        }
                    }

                    // Offline, no load is started and the load-more controller is not told.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return;
                    }

                    // Same guard as the footer's onLoadMore, so a page is never requested while
                    // one is loading or after the last.
                    if (commentManager != null && commentManager.hasMore() &&
                            !commentManager.isLoading())
                        refreshComments();
                    loadMoreController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        detailViews.promotionHolder.bind(article.mGroupId, article.mItemId);
        DetailActionHelper.setItemClickListener(detailViews.infoHolder.actionBar, clickListener);

        // Published only after all wiring above, which is why the click listener checks the field
        // for null.
        this.detailViews = detailViews;

        loadMoreController = new LoadMoreController(new LoadMoreController.Callback() {
            @Override
            public void onReachTop(AbsListView view) {
            }

            @Override
            public void onReachBottom(AbsListView view) {
            }
        });
    }


    private void onWebScrollChanged(int newScroll, int oldScroll) {
        // Only downward scrolling (a growing scrollY) is reported. Scrolling up leaves the bar as
        // it is.
        if (DetailConfig.autoHideBottomBar) {
            if (newScroll > oldScroll) {
                DetailView detailView = getDetailView();
                if (detailView != null) {
                    detailView.onContentScrollDown();
                }
            }
        }
    }

    /**
     * Opens the author's profile. It does nothing when the views, info holder, author holder or
     * subscribe item is missing.
     */
    public void openAuthorProfile() {
        if (detailViews == null || detailViews.infoHolder == null || detailViews.infoHolder.authorHolder == null) {
            return;
        }

        final SubscribeItem subscribeItem = detailViews.infoHolder.authorHolder.subscribeItem;
        if (subscribeItem == null) {
            return;
        }

        Observable<JSONObject> observable = buildViewParam(false).getObservable();
        // Results are delivered on the main thread, and every emitted value opens the profile.
        // Errors are ignored.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            public void handleResult(JSONObject params) {
                String enterProfileClickBy = eventParamHelper.getString("enter_profile_click_by", "");
                // An empty click_by falls back to "detail_page_source".
                if (StringUtils.isEmpty(enterProfileClickBy)) {
                    enterProfileClickBy = "detail_page_source";
                }
                MyProfileChecker.getInstance().openProfile(context, subscribeItem.getId(),
                        subscribeItem.getName(), subscribeItem.getAvatarUrl(), enterProfileClickBy, "detail",
                        eventParamHelper);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(JSONObject params) {
                handleResult(params);
            }
        });
    }
}
