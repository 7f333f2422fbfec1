/*
 * Shows one answer to a question: the answer body in one of two web views, a header row of like,
 * save and share actions with a question card, and a paged comment list below, all inside one
 * scroll container. onViewCreated takes the answer data from the host view callback and the
 * fragment arguments, binds the views and sets up the web views that detailType and smartType call
 * for. It then requests the answer details and the first page of comments at the same time. The
 * two responses meet through answerLoaded, commentsLoaded and commentListResponse to decide when
 * to scroll to the comments. Likes, saves and follows are applied locally first, broadcast on
 * EventBus and sent to the server with callbacks that ignore the result, while scroll and
 * lifecycle hooks collect the time counters that onStop reports.
 */
package com.ss.android.wenda.detail;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.web.WebViewDebug;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppUrls;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.article.detail.newdetail.DetailActionHelper;
import com.ss.android.application.article.detail.newdetail.WebViewCallback;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.slideback.SlideBackManager;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.wenda.list.activity.AnswerListActivity;
import com.ss.android.wenda.list.activity.FoldAnswerListActivity;
import com.ss.android.wenda.list.log.AnswerListLogger;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Comment;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.model.detail.AnswerInformation;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.payload.AnswerInfo;
import com.ss.android.wenda.payload.ItemRef;
import com.ss.android.wenda.response.CommentListResponse;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.utils.callback.WeakCallbackWrapper;
import com.ss.android.wenda.utils.ArticleShareHelper;
import com.ss.android.wenda.utils.EmptyApiCallback;
import com.ss.android.wenda.utils.JsonUtils;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the callback for the image viewer, subscription changes, the comment input
 * dialog and web URL handling. It is also the ApiCallback of the answer-info request that
 * requestAnswer passes as this, so the onSuccess and onFailure near the end belong to that
 * request, not to the comment requests.
 */
public class AnswerDetailFragment extends BaseFragment implements LargeImageFragment.ViewerListener, SubscribeEvents.SubscribeListener, CommentInputDialog.CommentCallback, DetailWebCallback, ApiCallback<SimpleApiResponse<AnswerInformation>> {
    /**
     * parseArguments reads this argument and appends tracking parameters to it; every request this
     * page sends then uses the result.
     */
    private static final String PARAM_API_PARAM = "api_param";
    /**
     * When this argument is true, hardware acceleration stays off. initData can also turn it off
     * from the app setting, but it never turns an argument value of true back on.
     */
    private static final String ARG_NO_HARDWARE_ACCELERATION = "bundle_no_hw_acceleration";

    private ArticleShareHelper shareHelper;
    private Article article;
    private ListView listView;
    private CommentInputDialog answerDialog;
    private ViewGroup rootView;
    /**
     * topWebView shows the answer through AnswerWebController and originWebView loads
     * answer.source_url directly; isTopWebShown decides which of the two is visible.
     */
    private ScrollWebView topWebView;
    private ScrollWebView originWebView;
    private AbsDetailScrollView scrollView;
    private FeedStateController footerController;
    private View sofaLayout;
    /**
     * Both values are copied from answerData in initData. detailType 0 uses only the top view and
     * 1 only the original page. With 2 both views are set up, and smartType picks the visible one:
     * 1 for the top view, 0 for the original page.
     */
    private int detailType;
    private int smartType;
    private AnswerDetailTitlebarView titlebarView;
    /**
     * This is the last offset reported by the scroll container. It is compared with
     * getHeaderHeight to start or stop the scroll timer and is added to the web view scroll when
     * deciding the title switch.
     */
    private int scrollOffset;
    /**
     * Holds the time of the last accepted like tap, which digAnswer uses for its 350 ms debounce.
     */
    private long lastDiggTime;
    private AnswerDetailView callback;
    private boolean commentsShown;
    /**
     * Records whether the titlebar already shows the switched title, so animateTitleSwitch runs
     * only when the offset crosses titleOffset and not on every scroll event.
     */
    private boolean titleShown;
    private ImpressionEventAdapter impressionManager;
    protected LayoutInflater layoutInflater;
    private ImpressionGroup impressionListener;
    private View questionHeaderView;
    /**
     * Once set, the answer card impression is not reported again for this fragment instance.
     */
    private boolean popupShown;
    private View headerView;
    /**
     * Both flags come from the answer-info response. showWebAnswerCard controls the question card
     * while the original page is visible, and showInstantAnswerCard controls it while the top view
     * is visible.
     */
    private boolean showWebAnswerCard;
    private boolean showInstantAnswerCard;
    /**
     * Holds the last non-empty source passed to showCommentDialog. It is reported with the next
     * successful comment post, even if the dialog was later opened from another place.
     */
    private String lastInputText;

    public DetailActionItemView digView;
    public DetailActionItemView favorView;
    private AnswerDetailData answerData;
    private String gdExtJson;
    private String apiParam;
    private String questionListSchema;
    private String postAnswerUrl;
    /**
     * This is the sum of the nice and normal answer counts from the answer-info response. A value
     * above 1 makes the original-page title use the plural string.
     */
    private int answerCount;
    private boolean noHwAcceleration = false;
    private String enterFrom = null;
    /**
     * Stays true while a comment page request is in flight, so that onScroll does not issue a
     * second request for the same offset.
     */
    private boolean commentsLoading = false;
    /**
     * Comes from the is_show_comment argument. When it is true, the page scrolls to the comments
     * once both the answer info and the first comment page have arrived, whichever of the two
     * comes last.
     */
    private boolean showComment = false;

    // stat
    private long resumeTimestamp = 0;
    /**
     * totalDuration adds up visible time from onResume to onStop. scrollStartTime is 0 while no
     * scroll interval is running. scrollDuration adds up the intervals spent scrolled past the
     * headers.
     */
    private long totalDuration = 0;
    private long scrollStartTime = 0;
    private long scrollDuration = 0;
    /**
     * titleOffset is in pixels and is set by the webviewContentResize message; while it is 0 or
     * less, neither onTopScroll nor onScrollChanged switches the title.
     */
    private int titleOffset = 0;
    /**
     * These hold the inner scroll position of each web view, so that onScrollChanged can add the
     * visible view's value to the container offset.
     */
    private int topScrollY = 0;
    private int originScrollY = 0;
    private String parentEnterFrom;

    private SchemaHandler schemaHandler;
    private AppData appCore;
    private boolean infoLayerDisabled;
    private AnswerWebController webPresenter;
    /**
     * This context string from the server is inserted into the top page twice: when the answer
     * info arrives and when the DOM-ready prompt fires. Whichever of the two comes later finds the
     * other already done.
     */
    private String answerContext;
    private CommentAdapter commentAdapter;
    /**
     * This is the paging cursor for comments. At 0 the next response replaces the adapter items,
     * and any other value makes the response append. It is set from each response's offset.
     */
    private int commentOffset;
    private boolean answerLoaded;
    private boolean commentsLoaded;
    private Answer answer;
    private CommentListResponse commentListResponse;
    /**
     * Keeps strong references to callbacks that the requests hold only weakly; see bindCallback.
     */
    private final Set<ApiCallback<?>> boundCallbacks = new HashSet<>();
    /**
     * Set by the adapter's reply click and read by onCommentSubmit when type is 2, to quote the
     * comment being replied to.
     */
    private Comment replyComment; // only used when replying another comment

    /**
     * Handles each comment page. For example, a first response with offset 20 replaces the list
     * and stores 20; the next loadComments then asks for offset 20, and that response is appended.
     */
    private ApiCallback<SimpleApiResponse<CommentListResponse>> commentsCallback = new ApiCallback<SimpleApiResponse<CommentListResponse>>() {
        @Override
        public void onSuccess(SimpleApiResponse<CommentListResponse> response) {
            // A response that arrives after the page went to the background or lost its view is
            // dropped before any state changes.
            if (isBackground() || !isViewValid()) {
                return;
            }
            WendaMonitorHelper.reportDetailCommentNetwork(0, null);
            WendaMonitorHelper.reportDetailCommentTime();
            footerController.hide();
            commentsLoaded = true;
            commentsLoading = false;
            // A response without data still counts as loaded and hides the footer, but it leaves
            // the list, cursor and empty state as they were.
            commentListResponse = response.data;
            if (commentListResponse == null) {
                return;
            }

            // The first page replaces the items. It scrolls to the comments only if the answer
            // info already arrived and the host is not loading; otherwise the answer-info
            // onSuccess makes that check.
            if (commentOffset == 0) {
                commentAdapter.setItems(commentListResponse.comments);
                if (showComment && answerLoaded && getCallback() != null && !getCallback().isLoading()) {
                    scrollToComments();
                }
            } else {
                commentAdapter.getItems().addAll(commentListResponse.comments);
                commentAdapter.notifyDataSetChanged();
            }
            commentOffset = commentListResponse.offset;
            // The server's count overrides the local comment count and is pushed to the host,
            // which shows it outside this fragment.
            answer.comment_count = commentListResponse.comment_count;
            if (getCallback() != null) {
                getCallback().setAnswer(answer);
            }
            refreshFooter();
        }

        @Override
        public void onFailure(Throwable error) {
            if (isBackground() || !isViewValid()) {
                return;
            }
            WendaMonitorHelper.reportDetailCommentNetworkError(error);
            commentsLoaded = true;
            commentsLoading = false;
            footerController.showError();
        }
    };

    /**
     * One callback serves both web views: the original view gets it through its chrome and view
     * clients, and the top view through configureWebView in initPresenter.
     */
    private WebViewCallback.EmptyWebViewCallback webViewCallback = new WebViewCallback.EmptyWebViewCallback() {
        @Override
        public void onProgressChanged(WebView view, int progress, int status) {
            if (isActivityDestroyed()) {
                return;
            }
            // Status 0 hides the loading indicator whatever view is showing.
            if (status == 0) {
                titlebarView.hideLoading();
                return;
            }
            // progress is only shown while the original web page is visible
            if (detailType != 1 && (detailType != 2 || smartType != 0)) {
                titlebarView.hideLoading();
            } else {
                titlebarView.setProgress(progress);
            }
        }

        @Override
        public void onJsPrompt(WebView view, String url, int type) {
            if (StringUtils.isEmpty(url) || isBackground()) {
                return;
            }
            // A blank page is ignored so that it neither records load timings nor refreshes the
            // host.
            if (url.equals("about:blank")) {
                return;
            }
            // Type 0 is treated as DOM ready: it records the timings started in
            // notifyPresenterReady and inserts answerContext if the answer info already arrived.
            // Every prompt that gets past the checks above refreshes the host.
            if (type == 0) {
                WendaMonitorHelper.reportDetailDomReadyTime();
                WendaMonitorHelper.reportDetailLoadTotalTime();

                if (webPresenter != null) {
                    webPresenter.insertDiv2(answerContext);
                }
            }
            if (getCallback() != null) {
                getCallback().refreshData();
            }
        }

        @Override
        public boolean shouldHandleMessage(WebView view, String url, int type) {
            // An empty URL, or a page in the background, returns true so the message is consumed
            // without being routed to DetailWebUrlHandler.
            if (StringUtils.isEmpty(url) || isBackground()) {
                return true;
            }

            return DetailWebUrlHandler.shouldOverrideUrl(view, url, type, AnswerDetailFragment.this);
        }
    };

    /**
     * scrollToComments posts this runnable 200 ms later, and onDestroy removes it if it is still
     * pending.
     */
    private final Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isViewValid() || isBackground()) {
                return;
            }
            checkCommentsShown();
        }
    };

    /**
     * Only two cases change the footer. When the server reports no more pages and some comments
     * are shown, the footer shows "no more" and the sofa hides. When the list is empty, the footer
     * hides and the sofa shows. With more pages left and items shown, nothing changes.
     */
    private void refreshFooter() {
        if (commentListResponse != null && commentListResponse.has_more == 0 && commentAdapter.getCount() != 0) {
            footerController.showNoMore();
            hideSofa();
        } else if (commentAdapter.getCount() == 0) {
            footerController.hide();
            showSofa();
        }
    }

    /**
     * sofaLayout is the empty-comments view in the third list header; tapping it opens the comment
     * dialog.
     */
    private void showSofa() {
        UIUtils.setViewVisibility(sofaLayout, View.VISIBLE);
    }

    private void hideSofa() {
        UIUtils.setViewVisibility(sofaLayout, View.GONE);
    }

    /**
     * The request holds the callback only weakly, so it is kept here until it has run or the
     * page is gone.
     */
    private <T> ApiCallback<T> bindCallback(ApiCallback<T> apiCallback) {
        // The set holds the unwrapped callback, which is the same object that unbindCallback later
        // removes; only the wrapper is handed to the request.
        boundCallbacks.add(apiCallback);
        return WeakCallbackWrapper.wrap(apiCallback);
    }

    /**
     * The comment-post callbacks call this after they run with the view still valid, so their
     * reference is dropped.
     */
    private void unbindCallback(ApiCallback<?> apiCallback) {
        boundCallbacks.remove(apiCallback);
    }

    /**
     * This must be called before the view is created. initData reads answerData through it, and
     * bindViews takes the titlebar from it.
     */
    public void setCallback(AnswerDetailView callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = (ViewGroup) inflater.inflate(R.layout.answer_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. initData sets answer, detailType and smartType, which bindViews uses
        // to pick the visible view. The web views must be bound before they are set up.
        // initCommentList creates footerController before loadComments calls showLoading on it.
        super.onViewCreated(view, savedInstanceState);

        initData();
        logPageEnter();
        bindViews(view);
        // With detailType 2 both views are set up in either order, so toggleSmartMode only swaps
        // visibility and never loads content.
        if (detailType == 0) {
            initPrimaryContent();
        } else if (detailType == 1) {
            initOriginalWebView();
        } else if (detailType == 2 && smartType == 0) {
            initOriginalWebView();
            initPrimaryContent();
        } else if (detailType == 2 && smartType == 1) {
            initPrimaryContent();
            initOriginalWebView();
        }
        requestAnswer();
        initCommentList();
        loadComments();
    }

    /**
     * Flips smartType between 0 and 1 and writes it back to answerData, so the host's data object
     * carries the current choice. It then swaps the visible web view, the question card flag and
     * the titlebar tab. Nothing happens unless detailType is 2.
     */
    private void toggleSmartMode() {
        if (detailType != 2) {
            return;
        }
        if (smartType == 0) {
            smartType = 1;
        } else {
            smartType = 0;
        }
        answerData.smart_type = smartType;

        if (smartType == 0) {
            topWebView.setVisibility(View.GONE);
            originWebView.setVisibility(View.VISIBLE);
            questionHeaderView.setVisibility(showWebAnswerCard ? View.VISIBLE : View.GONE);
            titlebarView.setTabIndex(0);
            // For example, an answerCount of 5 gives view_all_answers formatted with 5, and a
            // count of 0 or 1 gives view_answer.
            if (answerCount > 1) {
                titlebarView.setTitle(getString(R.string.view_all_answers, answerCount));
            } else {
                titlebarView.setTitle(getString(R.string.view_answer));
            }
        } else {
            originWebView.setVisibility(View.GONE);
            topWebView.setVisibility(View.VISIBLE);
            questionHeaderView.setVisibility(showInstantAnswerCard ? View.VISIBLE : View.GONE);
            titlebarView.setTabIndex(1);
            // Page progress is only shown for the original page, so it is hidden when the top view
            // becomes visible.
            titlebarView.hideLoading();
            if (answer != null && answer.user != null) {
                titlebarView.setTitleAndAvatar(answer.user.uname, answer.user.avatar_url);
            }

        }
    }

    /**
     * Sets smartType to 0, which shows the original page. It does nothing when the fragment is not
     * attached or the page is already in that mode.
     */
    public void switchToAnswerMode() {
        if (!isAdded())
            return;

        if (smartType == 0)
            return;

        toggleSmartMode();
    }

    /**
     * Sets smartType to 1, which shows the top view, with the same guards as switchToAnswerMode.
     */
    public void switchToSmartMode() {
        if (!isAdded())
            return;

        if (smartType == 1)
            return;

        toggleSmartMode();
    }

    /**
     * The schema handler must exist before initPresenter, because AnswerWebController receives it
     * in its constructor.
     */
    private void initPrimaryContent() {
        initSchemaHandler();
        initPresenter();
        notifyPresenterReady();
    }

    /**
     * Sets up the original web view and starts loading the answer's source page in it.
     */
    private void initOriginalWebView() {
        initOriginalWebViewConfig();
        loadTopWebUrl();
    }

    private void initOriginalWebViewConfig() {
        DetailWebChromeClient chromeClient = new DetailWebChromeClient(webViewCallback, 1);
        DetailWebViewClient webViewClient = new DetailWebViewClient(webViewCallback, 1);
        // Hardware acceleration is used only when it is not disabled and the API level is at least
        // JELLY_BEAN (16).
        boolean enableHw = !noHwAcceleration;
        enableHw &= Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        WebViewSettingsHelper.create(getContext())
                .setHardwareAccelerated(enableHw)
                .apply(originWebView);

        originWebView.setWebChromeClient(chromeClient);
        originWebView.setWebViewClient(webViewClient);

        String userAgent = AppData.getInstance().getUserAgent(getContext(), originWebView);
        originWebView.getSettings().setUserAgentString(userAgent);

        if (Logger.debug() || AppData.getInstance().isWebDebugEnabled()) {
            WebViewDebug.setDebuggable(true);
        }
        // Stores the original view's scroll so onScrollChanged can add it, and drives the title
        // switch directly from this view's scroll.
        originWebView.setOnScrollChangeListener(new SSWebView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY, int scrollY) {
                originScrollY = scrollY;
                AnswerDetailFragment.this.onTopScroll(scrollY);
            }
        });
    }

    /**
     * Loads answer.source_url into the original web view, so answer must already be set by
     * initData. The tags enable JS support and clear any earlier transform key.
     */
    private void loadTopWebUrl() {
        originWebView.setTag(R.id.webview_support_js, true);
        originWebView.setTag(R.id.webview_transform_key, null);
        WebViewHelper.loadUrl(answer.source_url, originWebView);
    }

    /**
     * The dialog is reused and switched back to mode 1, because a reply may have created it in
     * mode 2. An empty source skips logging and keeps the previous lastInputText, which
     * reportPostComment reports later.
     */
    public void showCommentDialog(final String enterFromForReport) {
        // Does nothing before an answer exists. A newly created dialog starts in mode 1.
        if (answer == null) return;
        if (answerDialog == null) {
            answerDialog = new CommentInputDialog(getActivity(), 1, answer.ansid, this, eventParams);
        } else {
            answerDialog.setMode(1);
        }

        answerDialog.show();
        if(!StringUtils.isEmpty(enterFromForReport)){
            AnswerStatReporter.reportWriteComment(getContext(), gdExtJson, enterFromForReport, 0);
            lastInputText = enterFromForReport;
        }
    }

    /**
     * When the host has no answer data, or the arguments are missing, it asks the host to loadMore
     * and returns early, leaving every field below unset.
     */
    private void initData() {
        if (getCallback() != null) {
            answerData = getCallback().getAnswerDetailData();
        }
        if (answerData == null && getCallback() != null) { //data cannot be null
            getCallback().loadMore();
            return;
        }
        if (!parseArguments() && getCallback() != null) {
            getCallback().loadMore();
            return;
        }
        detailType = answerData.wenda_detail_type;
        smartType = answerData.smart_type;
        // eventParams carries gd_ext_json to the comment dialogs, the schema handler, impression
        // reporting and the impression extras.
        eventParams.put("gd_ext_json", gdExtJson);

        appCore = AppData.getInstance();
        infoLayerDisabled = appCore.isInfoLayerDisabled();
        // An argument value of true is kept; otherwise the app-wide setting decides.
        if (!noHwAcceleration) {
            noHwAcceleration = appCore.isHwAccelerationDisabled();
        }
        // Adds page context to wenda_extra and stores its JSON text in mWendaExtraStr. maxWidth is
        // the screen width in dp: for example, 1080 px at density 3 gives 360.
        if (answerData != null && answerData.wenda_extra != null) {
            answerData.wenda_extra.addProperty("wenda_title_handle", 1);
            answerData.wenda_extra.addProperty("enter_from", enterFrom);
            answerData.wenda_extra.addProperty("parent_enterfrom", parentEnterFrom);
            answerData.wenda_extra.addProperty("wd_version", "1");
            answerData.wenda_extra.addProperty("follow_url", AppUrls.Wenda.FOLLOW_URL);
            answerData.wenda_extra.addProperty("language", AppData.getInstance().getLocale().getLanguage());
            float density = getContext().getResources().getDisplayMetrics().density;
            float deviceWidth = UIUtils.getScreenWidth(getContext()) / density;
            answerData.wenda_extra.addProperty("maxWidth", deviceWidth);
            answerData.mWendaExtraStr = answerData.wenda_extra.toString();
        }

        // answer refers to the same object as answerData.answer. Later updates through
        // updateAnswer change it in place, so the host's data sees them too.
        syncAnswerFromData();
        if (getCallback() != null) {
            getCallback().setAnswer(answer);
        }

        shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), ArticleShareHelper.TYPE_DETAIL, gdExtJson, apiParam);
        // The article is built from the parsed answer id; its share fields and subscribe item are
        // filled later by fillShareData once the answer info arrives.
        article = new Article(WendaUtils.parseLong(answer.ansid), 0, 0);
        SubscribeManager.getInstance().addListener(AnswerDetailFragment.this);
        // The EventBus registration is undone in onDestroy; the @Subscribe methods below only
        // receive events between these two points.
        EventBus.getDefault().register(this);
    }

    private void syncAnswerFromData() {
        if (answerData != null) {
            answer = answerData.answer;
        }
    }

    /**
     * Copies the fresh fields into the existing answer instead of replacing the reference, which
     * keeps answerData and the host pointing at current values. A null answer is ignored.
     */
    private void updateAnswer(Answer _answer) {
        if (_answer == null) return;
        this.answer.updateFrom(_answer);
    }

    /**
     * Starts the DOM-ready timer just before loading, so the type-0 prompt in webViewCallback
     * measures the load time.
     */
    private void notifyPresenterReady() {
        if (webPresenter != null) {
            WendaMonitorHelper.startDomReady();

            webPresenter.loadContent();
        }
    }

    /**
     * The fragment itself is the callback, so the response lands in onSuccess or onFailure below.
     */
    private void requestAnswer() {
        if (answer == null) return;

        WendaRequests.fetchAnswerInfo(answer.ansid, enterFrom, apiParam, gdExtJson, this);
    }

    /**
     * Requests the page at the current commentOffset. The loading footer also serves as a guard,
     * because onScroll checks footerController.isLoading before asking for more.
     */
    private void loadComments() {
        if(answer == null) return;

        WendaMonitorHelper.startComment();
        commentsLoading = true;
        WendaRequests.fetchComments(String.valueOf(answer.ansid), String.valueOf(commentOffset), apiParam, commentsCallback);
        footerController.showLoading();
    }

    private void logPageEnter() {
        AnswerStatReporter.reportDetailEnter(getContext(), gdExtJson);
    }

    /**
     * The card impression is reported at most once, and only when one of the two cards is enabled.
     * When scrolledPastHeader is true it is reported at once. Otherwise it is reported only if the
     * visible web view is shorter than the space left on screen. For example, 2000 − 60 status −
     * 150 titlebar − 120 toolbar − 300 header leaves 1370, so a 1000-pixel-tall view counts as
     * seen.
     */
    private void logAdImpression(boolean scrolledPastHeader) {
        if (this.popupShown) {
            return;
        }
        if (!showWebAnswerCard && !showInstantAnswerCard) {
            return;
        }

        if (scrolledPastHeader) {
            AnswerStatReporter.reportAnswerCardShow(getContext());
            this.popupShown = true;
        } else { // the card is visible without scrolling when the content is shorter than the screen
            ScrollWebView targetWebView = isTopWebShown() ? this.topWebView : this.originWebView;
            float webViewScaledContentHeight = targetWebView.getHeight();
            float screenHeight = UIUtils.getScreenHeight(getContext()) - UIUtils.getStatusBarHeight(getContext()) - this.callback.getTitlebarView().getHeight() - this.callback.getToolbarView().getHeight() - this.headerView.getHeight();
            if (webViewScaledContentHeight < screenHeight) {
                AnswerStatReporter.reportAnswerCardShow(getContext());
                this.popupShown = true;
            }
        }
    }

    private void bindViews(View view) {
        layoutInflater = LayoutInflater.from(getContext());
        topWebView = (ScrollWebView) view.findViewById(R.id.top_webview);
        originWebView = (ScrollWebView) view.findViewById(R.id.top_webview_origin);
        listView = (ListView) view.findViewById(R.id.bottom_listview);
        scrollView = (AbsDetailScrollView) view.findViewById(R.id.webview_layout);
        // The scroll container gets the info-layer setting read in initData, which runs before
        // bindViews.
        scrollView.setDisableInfoLayer(infoLayerDisabled);

        scrollView.setMyOnChangedListener(new AbsDetailScrollView.OnChangedListener() {
            @Override
            public void onScrolled(int offset) {
                scrollOffset = offset;
                // The scroll timer runs while the offset is past both headers. The card
                // impression, by contrast, needs only the first header to be passed.
                if (scrollOffset > getHeaderHeight()) {
                    markScrollStart();
                } else {
                    markScrollEnd();
                }
                if (scrollOffset > headerView.getHeight()) {
                    logAdImpression(true);
                }
                onScrollChanged(scrollOffset);
            }

            @Override
            public void onBottomChanged(boolean atBottom) {
                // The comment adapter is enabled only while the container is at its bottom.
                commentAdapter.enabled = atBottom;
            }

            @Override
            public void onScrollStopped() {
            }
        });

        // Only one web view is visible at a time; toggleSmartMode swaps them later.
        if (isTopWebShown()) {
            topWebView.setVisibility(View.VISIBLE);
            originWebView.setVisibility(View.GONE);
        } else {
            topWebView.setVisibility(View.GONE);
            originWebView.setVisibility(View.VISIBLE);
        }

        // titlebarView is set only when a host exists. onTopScroll and onScrollChanged check it
        // for null before use.
        if (getCallback() != null) {
            titlebarView = getCallback().getTitlebarView();
            titlebarView.bindData(answerData);//bind answerData;
        }
    }

    /**
     * True for detailType 0, or for 2 with smartType 1; in every other case the original page is
     * the visible view.
     */
    private boolean isTopWebShown() {
        return detailType == 0 || detailType == 2 && smartType == 1;
    }

    /**
     * The handler is created once and bound to the top web view. Its listener handles only the
     * FollowInDetail scheme, using the user id from the "key" parameter.
     */
    private void initSchemaHandler() {
        if (schemaHandler == null) {
            schemaHandler = (SchemaHandler) appCore.createSchemaHandler(getContext(), topWebView, null);
            schemaHandler.setEventParams(eventParams);
            schemaHandler.setSchemaListener(new SchemaHandler.SchemaListener() {
                @Override
                public void onSchemaEvent(boolean isSubscribe, Map<String, String> hostParams, String scheme) {
                    if ("FollowInDetail".equals(scheme)) {
                        SubscribeManager subscribeManager = SubscribeManager.getInstance();
                        long userId = WendaUtils.parseLong(hostParams == null ? "" : hostParams.get("key"));
                        final boolean oldSubscribed = subscribeManager.isSubscribed(userId);

                        // An already followed user is unfollowed whatever the id. A new follow is
                        // made only when the id matches the answer's author, using the subscribe
                        // item that fillShareData built.
                        if (oldSubscribed) {
                            subscribeManager.unsubscribe(userId);
                        } else if (WendaUtils.parseLong(answer.user.user_id).longValue() == userId) {
                            subscribeManager.subscribe(article.mSubscribeItem);
                        }
                        // !oldSubscribed is passed as the new state, even in the case where no
                        // follow was made.
                        notifySubscriptionChanged(isSubscribe, !oldSubscribed);
                    }
                }
            });
        }
    }

    /**
     * Reports isSubscribed as true when the two flags agree. For example, true and true give true,
     * and false and true give false.
     */
    private void notifySubscriptionChanged(boolean isSubscribe, boolean subscribed) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("isSubscribed", isSubscribe == subscribed);
        extras.put("subscriptionId", "" + article.mSubscribeItem.getId());
        schemaHandler.sendEvent("SubscriptionDidChange", extras);
    }

    private void initPresenter() {
        // The presenter drives topWebView inside scrollView and receives this fragment as its web
        // callback, together with the schema handler.
        webPresenter = new AnswerWebController(getContext(), scrollView, topWebView, answerData, AnswerDetailFragment.this, schemaHandler);
        webPresenter.configureWebView(webViewCallback, noHwAcceleration);
        topWebView.setOnScrollChangeListener(new SSWebView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY, int scrollY) {
                topScrollY = scrollY;
                AnswerDetailFragment.this.onTopScroll(scrollY);
            }
        });
    }

    /**
     * Uses only the web view's own offset, while onScrollChanged adds the container offset. Both
     * share titleShown, so the title flips once per crossing. With a titleOffset of 120, a scroll
     * to 130 shows the title and a scroll back to 100 hides it. The original-page-only layout
     * never switches.
     */
    private void onTopScroll(int offset) {
        if (titleOffset <= 0 || titlebarView == null || detailType == 1) {
            return;
        }
        if (offset >= titleOffset && !titleShown) {
            titlebarView.animateTitleSwitch(true, detailType);
            titleShown = true;
        } else if (offset < titleOffset && titleShown) {
            titlebarView.animateTitleSwitch(false, detailType);
            titleShown = false;
        }
    }

    private void onScrollChanged(int originScrollOffset) {
        if (titleOffset <= 0 || titlebarView == null || detailType == 1) {
            return;
        }
        // For example, a container offset of 40 plus a topScrollY of 90 gives 130, which passes a
        // titleOffset of 120.
        int scrollY = (originScrollOffset + (isTopWebShown() ? topScrollY : originScrollY));
        if (scrollY >= titleOffset && !titleShown) {
            titlebarView.animateTitleSwitch(true, detailType);
            titleShown = true;
        } else if (scrollY < titleOffset && titleShown) {
            titlebarView.animateTitleSwitch(false, detailType);
            titleShown = false;
        }
    }

    private void initCommentList() {
        impressionManager = new ImpressionEventAdapter();

        // The impression group is keyed by the answer id with list type 2. getExtra returns null
        // when the JSON cannot be built.
        impressionListener = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return answer.ansid;
            }

            @Override
            public JSONObject getExtra() {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("group_id", article.mGroupId);
                    extra.put("item_id", article.mItemId);
                    extra.put("aggr_type", article.mAggrType);
                    extra.put("comment_click_by", eventParams.getString("comment_click_by", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return extra;
            }

            @Override
            public int getListType() {
                return 2;
            }
        };

        // Three headers are added in this order: the action row, the question card and the second
        // header with the sofa. getHeaderHeight adds up the first two.
        headerView = layoutInflater.inflate(DetailActionHelper.getLayoutResId(), listView, false);
        View questionHeaderViewRoot = layoutInflater.inflate(R.layout.write_answer_header, listView, false);
        View secondHeader = layoutInflater.inflate(R.layout.detail_info_second_header, listView, false);

        // Only the inner root_view of the card is shown or hidden, while its parent stays in the
        // list as a header.
        questionHeaderView = questionHeaderViewRoot.findViewById(com.ss.android.article.buzz.base.R.id.root_view);

        //init digview/favorview
        bindHeaderActions(headerView);

        sofaLayout = secondHeader.findViewById(R.id.sofa_layout);

        listView.addHeaderView(headerView);//set header1
        listView.addHeaderView(questionHeaderViewRoot);//set header2
        listView.addHeaderView(secondHeader);//set header3

        // The card stays hidden until the answer info decides whether it appears.
        questionHeaderView.setVisibility(View.GONE);

        //footer init
        View footerHolder = layoutInflater.inflate(R.layout.ss_new_comment_footer, listView, false);
        View footerInflatedView = footerHolder.findViewById(com.ss.android.media.R.id.ss_footer_content);
        // CommentFooter sends "more" taps to loadComments and tip taps to the comment dialog.
        footerController = new CommentFooter(footerInflatedView);//callback: onMoreClick(); onCommentTipClick()
        footerController.hide();

        listView.addFooterView(footerHolder);

        // Passes the first header and the footer to the scroll container.
        scrollView.setHeaderAndFooter(headerView, footerHolder);

        //init adapter
        commentAdapter = new CommentAdapter(getContext(), new CommentAdapter.CommentActionListener() {
            @Override
            public void onClick(Comment comment) {
                // Replying stores the target comment and creates the dialog in mode 2 if none
                // exists yet; showCommentDialog switches it back to mode 1 later.
                replyComment = comment;
                if (answerDialog == null) {
                    answerDialog = new CommentInputDialog(getActivity(), 2, answer.ansid, AnswerDetailFragment.this, eventParams);
                }
                answerDialog.setReplyTarget(comment.user.user_id, comment.comment_id, comment.user.uname);
                answerDialog.show();
                AnswerStatReporter.reportWriteComment(getContext(), gdExtJson, "qa_comment_reply", 1);
            }

            @Override
            public void onDiggLimitReached() {
                // Lowers the local comment count by one, pushes it to the host and re-evaluates
                // the footer.
                answer.comment_count--;
                if (getCallback() != null) {
                    getCallback().setAnswer(answer);
                }
                refreshFooter();
            }
        }, gdExtJson, apiParam, impressionManager, impressionListener);

        listView.setAdapter(commentAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change on the list enables the adapter, even if the container
                // had disabled it.
                if (!commentAdapter.enabled) {
                    commentAdapter.enabled = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible, no request is running, at
                // least one page has arrived and the server reports more. For example, with 23
                // rows, a first visible row of 15 and 8 visible rows gives 23 == 15 + 8, so a load
                // starts.
                if (totalItemCount == firstVisibleItem + visibleItemCount && !commentsLoading && commentListResponse != null) {
                    if (commentListResponse.has_more > 0 && !footerController.isLoading()) {
                        loadComments();
                    }
                }
            }
        });

        sofaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentDialog("qa_comment_area_bottom");
            }
        });
        listView.setBackgroundColor(getResources().getColor(com.ss.milevik.image.R.color.white));
    }

    /**
     * Reads answer.is_repin, so answer must already be set; in onViewCreated, initData runs before
     * initCommentList.
     */
    private void bindHeaderActions(View headerView) {
        LinearLayout itemRootView = (LinearLayout) headerView.findViewById(R.id.like_share_layout_container);
        final View inflatedView = DetailActionHelper.addActionViews(itemRootView, false);
        digView = (DetailActionItemView) inflatedView.findViewById(R.id.detail_dig_view);
        favorView = (DetailActionItemView) inflatedView.findViewById(R.id.detail_favor_view);
        digView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digAnswer();
            }
        });

        favorView.setSelected(answer.is_repin > 0);
        // Throttled to 350 ms so that quick repeated taps do not toggle the save state back and
        // forth.
        favorView.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                toggleFavor("article_menu");
            }
        });

        headerView.setBackgroundColor(getResources().getColor(com.ss.milevik.image.R.color.white));

        //bind item views
        DetailActionHelper.bindShareItems(inflatedView, false, Article.createShareProvider(article, new String[]{"facebook_story"}));
        DetailActionHelper.setItemClickListener(inflatedView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform id comes from a view tag keyed by a layout id; a tag that is not an
                // Integer is ignored.
                Object platformIdObj = view.getTag(R.layout.detail_info_first_header_bg_round);
                if (platformIdObj instanceof Integer) {
                    shareToPlatform(((Integer) platformIdObj).intValue(), EventHelper.ShareTargets.NATANT_VIEW_BUTTON);
                }
            }
        });
    }

    /**
     * Taps within 350 ms of the last accepted one are ignored. For example, is_digg 0 with 10
     * likes becomes 1 with 11. The ItemRef carries position 1, so onAnswerDiggBury on this page
     * skips its own event. The request sends 1 − is_digg, which is 0 right after a like and 1
     * right after an unlike.
     */
    private void digAnswer() {
        final long now = System.currentTimeMillis();
        if (now - lastDiggTime < 350L) {
            return;
        }
        lastDiggTime = now;
        answer.is_digg = 1 - answer.is_digg;
        if (answer.is_digg > 0) {
            answer.digg_count++;
        } else {
            answer.digg_count--;
        }
        digView.setSelectedAnimated(answer.is_digg > 0, true);
        digView.setText(String.valueOf(answer.digg_count));
        if (answer.is_digg > 0) {
            AnswerStatReporter.reportDigg(getContext(), gdExtJson);
            EventBus.getDefault().post(new ItemRef(0, answer.ansid, 1));
        } else {
            AnswerStatReporter.reportCancelDigg(getContext(), gdExtJson);
            EventBus.getDefault().post(new ItemRef(1, answer.ansid, 1));
        }
        WendaRequests.diggAnswer(answer.ansid, 1 - answer.is_digg, enterFrom, apiParam, new EmptyApiCallback());
    }

    /**
     * Called after the answer info arrives, to show the server's like state without animation.
     */
    public void refreshDigState() {
        digView.setSelected(answer.is_digg > 0);
        digView.setText(String.valueOf(answer.digg_count));
    }

    private AnswerDetailView getCallback() {
        return callback;
    }

    /**
     * Returns false only when there are no arguments. enterFrom and parentEnterFrom are read from
     * the gd_ext_json string, and apiParam gets tracking parameters with "answer_detail" added.
     */
    private boolean parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        noHwAcceleration = arguments.getBoolean(ARG_NO_HARDWARE_ACCELERATION, false);
        gdExtJson = arguments.getString("gd_ext_json");
        enterFrom = JsonUtils.optString(gdExtJson, "enter_from");
        parentEnterFrom = JsonUtils.optString(gdExtJson, "parent_enterfrom");
        apiParam = arguments.getString(PARAM_API_PARAM);
        apiParam = WendaUtils.appendTrackingParams(apiParam, enterFrom, "answer_detail");
        showComment = arguments.getBoolean("is_show_comment");
        return true;
    }

    /**
     * Web history goes back first; only when there is none does the back press reach the page.
     */
    public void handleBack() {
        if (goBackWebView()) {
            return;
        }

        handleBackPressed();
    }

    /**
     * Only the original page has history to go back through. The transform tag is cleared after
     * each step back.
     */
    private boolean goBackWebView() {
        if (isTopWebShown()) {
            return false;
        }

        if (originWebView != null && originWebView.canGoBack()) {
            originWebView.goBack();
            originWebView.setTag(R.id.webview_transform_key, null);
            return true;
        }

        return false;
    }

    /**
     * In the background or with no host, the base class decides; otherwise the result is whatever
     * the host's isEmpty returns.
     */
    @Override
    protected boolean handleBackPressed() {
        if (isBackground() || getCallback() == null) {
            return super.handleBackPressed();
        }
        return getCallback().isEmpty();
    }

    /**
     * Restarts the visible-time clock. The scroll timer resumes at once if the page is still
     * scrolled past the headers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webPresenter != null) {
            webPresenter.onResume();
        }

        //start calculating page duration
        resumeTimestamp = System.currentTimeMillis();

        if (impressionManager != null) {
            impressionManager.resumeImpression();
        }

        if (scrollOffset > getHeaderHeight()) {
            markScrollStart();//start calculating scroll duration
        }
    }

    /**
     * Uses the same screen-space formula as logAdImpression, but subtracts both headers instead of
     * the first header only.
     */
    private boolean isContentShort() {
        ScrollWebView targetWebView = isTopWebShown() ? this.topWebView : this.originWebView;
        float webViewScaledContentHeight = targetWebView.getHeight();
        float screenHeight = UIUtils.getScreenHeight(getContext()) - UIUtils.getStatusBarHeight(getContext()) - this.callback.getTitlebarView().getHeight() -
                this.callback.getToolbarView().getHeight() - getHeaderHeight();
        return webViewScaledContentHeight < screenHeight;
    }

    /**
     * Adds up the action header and the inner question card, which is 0 tall while hidden.
     */
    private int getHeaderHeight() {
        return headerView.getHeight() + (questionHeaderView.getHeight());
    }

    /**
     * Impressions are paused and reported as a batch on every pause, not only when the page
     * closes.
     */
    @Override
    public void onPause() {
        if (webPresenter != null) {
            webPresenter.onPause();
        }
        super.onPause();
        if (schemaHandler != null) {
            schemaHandler.onPause();
        }

        if (impressionManager != null) {
            impressionManager.pauseImpression();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInstance(), impressionManager.packImpressions(), eventParams);
        }
    }

    /**
     * The order matters. markScrollEnd closes the open interval before reportDuration reads
     * scrollDuration. reportDuration may read totalDuration, which reportStayDuration then resets
     * to 0, so their order cannot be swapped.
     */
    @Override
    public void onStop() {
        super.onStop();
        markScrollEnd();
        totalDuration += System.currentTimeMillis() - resumeTimestamp;
        reportDuration();
        reportStayDuration();
        logAdImpression(false);
        reportWebProgress();
    }

    /**
     * Reports the read percentage of the visible web view and then resets it, so the next stop
     * reports only new reading.
     */
    private void reportWebProgress() {
        SSWebView webView = isTopWebShown() ? this.topWebView : this.originWebView;
        AnswerStatReporter.reportReadPct(getContext(), gdExtJson, webView.getReadPct(), webView.getPageCount());
        webView.resetReadPct();
    }

    private void reportStayDuration() {
        AnswerStatReporter.reportDetailStay(getContext(), gdExtJson, totalDuration);
        totalDuration = 0;
    }

    /**
     * Opens the image viewer at imageIndex over the answer's large images. With no images it does
     * nothing, and the zoom starts from the rectangle built from the URI.
     */
    @Override
    public void handleUriAction(Uri uri, String imageUrl, int imageIndex) {
        if (isActivityDestroyed())
            return;
        List<ImageInfo> imageInfos = new ArrayList<>();
        if (CollectionUtils.isEmpty(answer.large_image_list))
            return;

        for (Image image : answer.large_image_list) {
            imageInfos.add(ImageInfoConverter.convert(image));
        }
        android.graphics.Rect r = new android.graphics.Rect();
        r.set(computeImageRect(uri));
        LargeImageFragment imageFragment = LargeImageFragment.newInstance(imageInfos, null, imageIndex);
        imageFragment.setListener(this);
        imageFragment.show3(getActivity(), getFragmentManager(), ImageInfo.getUrlFromImageInfo(imageInfos.get(imageIndex), false), r,
                true, true);
    }

    /**
     * The URI gives the image box in dp; each value is converted to px and shifted by the web
     * view's screen position minus its scroll. For example, top 300 dp at density 3 is 900 px; a
     * view at y 200 scrolled by 500 shifts it by −300, to 600. A missing or bad parameter stops at
     * that point, and the fields set so far are returned.
     */
    private Rect computeImageRect(Uri uri) {
        Rect r = new android.graphics.Rect();
        try {
            int[] webViewPos = new int[2];
            topWebView.getLocationOnScreen(webViewPos);
            webViewPos[0] -= topWebView.getScrollX();
            webViewPos[1] -= topWebView.getScrollY();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            r.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(uri.getQueryParameter("left")), dm);
            r.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(uri.getQueryParameter("top")), dm);
            float w = Float.valueOf(uri.getQueryParameter("width"));
            r.right = r.left + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, dm);
            float h = Float.valueOf(uri.getQueryParameter("height"));
            r.bottom = r.top + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, dm);
            r.offset(webViewPos[0], webViewPos[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return r;
    }

    @Override
    public void handleUri(Uri uri) {
        // Three routes: a header tap goes back to the question list, a resize message updates
        // titleOffset and the page height, and anything else goes to the schema handler with
        // exceptions swallowed.
        if ("clickWendaDetailHeader".equals(uri.getHost())) {
            backToQuestionList();
        } else if ("webviewContentResize".equals(uri.getHost()) && webPresenter != null) {
            try {
                // titleHeight is in dp. A missing or bad value keeps the previous titleOffset, but
                // the height still goes to the presenter.
                int titleHeight = Integer.valueOf(uri.getQueryParameter("titleHeight"));
                titleOffset = (int) UIUtils.dpToPx(getContext(), titleHeight);
            } catch (Exception e) {

            }
            String heightStr = uri.getQueryParameter("height");
            webPresenter.adjustHeight(Integer.valueOf(heightStr));
        } else if (schemaHandler != null) {
            try {
                schemaHandler.handleUri(uri);
            } catch (Exception e) {
            }
        }
    }

    private void backToQuestionList() {
        finishToQuestion();
    }

    /**
     * With the top view visible this opens the author's user_schema; otherwise it returns to the
     * question list.
     */
    public void openQuestion() {
        if (isTopWebShown()) {
            AnswerListLogger.logListEntry(getContext(), "answer_detail");
            AdsAppActivity.open(getContext(), answer.user.user_schema);
        } else {
            backToQuestionList();
        }
    }

    /**
     * True when there is no host or when the host reports isDataReady; every network callback here
     * drops its result while this is true.
     */
    @Override
    public boolean isBackground() {
        return getCallback() == null || getCallback().isDataReady();
    }

    public void scrollToComments() {
        // With no comments (or none loaded), the input dialog opens instead. Otherwise the bottom
        // check runs after 200 ms, and onDestroy removes that pending runnable.
        if (commentListResponse == null || CollectionUtils.isEmpty(commentListResponse.comments)) {
            showCommentDialog("");
        } else {
            scrollView.postDelayed(scrollCheckRunnable, 200L);
        }
    }

    @Override
    public void onCommentSubmit(final View view, final int type, final String groupId, final String text, final String replyCommentId, final String replyUserId) {
        // A reply quotes the target comment. For example, text "ok" replying to user U, whose
        // comment says C, is sent as "ok// @U:C". The progress view passed in stays visible until
        // the request ends.
        String sendText = type == 2 ? (text + "// @" + replyComment.user.uname + ":" + replyComment.content) : text;
        view.setVisibility(View.VISIBLE);
        WendaRequests.postComment(groupId, replyUserId, sendText, apiParam, replyCommentId,
                bindCallback(new ApiCallback<SimpleApiResponse<Comment>>() {
                    @Override
                    public void onSuccess(SimpleApiResponse<Comment> response) {
                        if (isBackground() || !isViewValid()) {
                            return;
                        }
                        unbindCallback(this);
                        view.setVisibility(View.GONE);
                        // On success the input is cleared and the dialog closes. A null response
                        // stops here, before any list change.
                        answerDialog.clearInput();
                        answerDialog.dismiss();
                        if (response == null) {
                            return;
                        }
                        Comment comment = response.data;
                        ToastUtils.showText(getString(com.ss.android.R.string.ss_post_ok), Toast.LENGTH_SHORT);
                        if (commentAdapter.getItems() != null) {
                            // The new comment goes to the top. Setting the selection to the header
                            // count puts the first comment row in view; it is posted again so it
                            // applies after resetScroll and the layout pass.
                            commentAdapter.getItems().add(0, comment);
                            commentAdapter.notifyDataSetChanged();
                            listView.setSelection(listView.getHeaderViewsCount());
                            answer.comment_count++;
                            if (getCallback() != null) {
                                getCallback().setAnswer(answer);
                            }
                        }
                        refreshFooter();
                        scrollView.resetScroll();
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(listView.getHeaderViewsCount());
                            }
                        });
                        // type tells a top-level comment from a reply, and lastInputText is the
                        // source stored by showCommentDialog.
                        AnswerStatReporter.reportPostComment(getContext(), type, lastInputText, gdExtJson);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (isBackground() || !isViewValid()) {
                            return;
                        }
                        unbindCallback(this);
                        view.setVisibility(View.GONE);
                        answerDialog.dismiss();
                        ToastUtils.showDrawableText(IconFontBuilder.create(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostFail), com.ss.android.R.string.ss_post_fail, Toast.LENGTH_SHORT);
                    }
                }));
    }

    /**
     * Needs share data and a user. Without them the article keeps no subscribe item, and the
     * follow handlers that read it check for null first.
     */
    private void fillShareData() {
        if(answer == null || answer.share_data == null || answer.user == null) return;
        article.mTitle = answer.share_data.title;
        article.mAbstract = answer.share_data.content;
        article.mShareUrl = answer.share_data.share_url;
        article.mSubscribeItem = new SubscribeItem();
        article.mSubscribeItem.setId(WendaUtils.parseLong(answer.user.user_id));
        article.mSubscribeItem.setAvatarUrl(answer.user.avatar_url);
        article.mSubscribeItem.setName(answer.user.uname);
        article.mSubscribeItem.setDescription(answer.user.user_intro);
        article.mSubscribeItem.setFollowing(answer.user.is_following);
    }

    /**
     * The card flags are set before anything reads them. updateAnswer refreshes the shared answer,
     * and answerLoaded lets the comments callback scroll later. A deleted answer switches the host
     * to its empty view.
     */
    @Override
    public void onSuccess(SimpleApiResponse<AnswerInformation> response) {
        //if activity is dead, forget about this response
        if (isBackground() || !isViewValid()) {
            return;
        }
        if(response == null || response.data == null){
            return;
        }
        WendaMonitorHelper.reportDetailInfoNetwork(response.err_no, response.err_tips);
        WendaMonitorHelper.reportDetailInfoTime();
        AnswerInformation answerResponse = response.data;

        showWebAnswerCard = answerResponse.is_show_web_answer_card > 0;
        showInstantAnswerCard = answerResponse.is_show_instant_answer_card > 0;

        updateAnswer(answerResponse.answer);
        fillShareData();
        shareHelper.setArticle(article);
        answerLoaded = true;

        if (answer.is_answer_delete > 0 && getCallback() != null) {
            getCallback().setRefreshing(true);
            getCallback().showEmptyView();
        }

        // The scroll happens here only when the comments arrived first; otherwise the comments
        // callback makes it.
        if (showComment && commentsLoaded && commentListResponse != null && getCallback() != null && !getCallback().isLoading()) {
            scrollToComments();
        }
        answerContext = answerResponse.context;

        refreshDigState();

        // The comment count from the comments response takes precedence over the one in the answer
        // info.
        if (commentListResponse != null) {
            answer.comment_count = commentListResponse.comment_count;
        }

        if (getCallback() != null) {
            getCallback().setAnswer(answer);
        }

        if (webPresenter != null) {
            webPresenter.insertDiv2(answerContext);
        }

        if (answerResponse.question != null) {
            questionListSchema = answerResponse.question.question_list_schema;
            answerCount = answerResponse.question.nice_ans_count + answerResponse.question.normal_ans_count;
            postAnswerUrl = answerResponse.question.post_answer_url;
        }

        bindQuestion(answerResponse.question);

        // The card uses the flag for whichever web view is visible; toggleSmartMode applies the
        // same rule when the view changes.
        if (isTopWebShown()) {
            questionHeaderView.setVisibility(showInstantAnswerCard ? View.VISIBLE : View.GONE);
        } else {
            questionHeaderView.setVisibility(showWebAnswerCard ? View.VISIBLE : View.GONE);
        }

        if (!isTopWebShown()) {
            if (answerCount > 1) {
                titlebarView.setTitle(getString(R.string.view_all_answers, answerCount));
            } else {
                titlebarView.setTitle(getString(R.string.view_answer));
            }
        }

        // When the cached data's etag differs from the server's, the cached entry for this answer
        // is evicted.
        if (answerData != null && answerData.wenda_extra != null && answerData.wenda_extra.has("etag")
                && !StringUtils.equal(answerData.wenda_extra.get("etag").getAsString(), answerResponse.etag)) {
            AnswerDetailCache.getInstance().evict(answer.ansid);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        if (isBackground() || !isViewValid()) {
            return;
        }

        WendaMonitorHelper.reportDetailInfoNetwork(WendaMonitorHelper.getErrorCode(error), WendaMonitorHelper.getErrorTips(error));
        // A failure still marks the answer as loaded, so the comments callback can scroll to
        // comments without waiting for it.
        answerLoaded = true;
    }

    /**
     * Fills the question card. For example, 0 answers gives no_answer_text, 1 gives answer_number
     * and 3 gives answer_numbers; the follow count uses the same three cases.
     */
    private void bindQuestion(Question question) {
        if (question == null) {
            return;
        }
        TextView title = (TextView) questionHeaderView.findViewById(R.id.question_title);
        TextView answerCount = (TextView) questionHeaderView.findViewById(R.id.answer_count_view);
        TextView saveCount = (TextView) questionHeaderView.findViewById(R.id.follow_count_view);
        TextView writeBtn = (TextView) questionHeaderView.findViewById(R.id.write_btn);
        title.setText(question.title);
        int count = question.nice_ans_count + question.normal_ans_count;
        if (count <= 0) {
            answerCount.setText(R.string.no_answer_text);
        } else if (count == 1) {
            answerCount.setText(getResources().getString(R.string.answer_number, count));
        } else {
            answerCount.setText(getResources().getString(R.string.answer_numbers, count));
        }

        int followCount = question.follow_count;
        if (followCount <= 0) {
            saveCount.setText(R.string.no_save_text);
        } else if (followCount == 1) {
            saveCount.setText(getResources().getString(R.string.save_number, followCount));
        } else {
            saveCount.setText(getResources().getString(R.string.save_numbers, followCount));
        }

        questionHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToQuestionList();
            }
        });

        //style
        Drawable icon = getResources().getDrawable(R.drawable.write_answer);
        writeBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // Sets the icon spacing to 6.6 dp, converted to pixels.
        writeBtn.setCompoundDrawablePadding((int) UIUtils.dpToPx(getContext(), 6.6f));

        writeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsAppActivity.open(getContext(), postAnswerUrl);
            }
        });

    }

    /**
     * Ignores its arguments and reads the author's current state from SubscribeManager, so any
     * follow change anywhere is pushed to the page.
     */
    @Override
    public void onSubscriptionChanged(long mediaId, boolean subscribed) {
        if(article == null || article.mSubscribeItem == null) return;
        boolean subscription = SubscribeManager.getInstance().isSubscribed(article.mSubscribeItem.getId());
        HashMap<String, Object> extras = new HashMap<>(16);
        extras.put("isSubscribed", subscription);
        extras.put("subscriptionId", "" + article.mSubscribeItem.getId());
        if (schemaHandler != null) {
            schemaHandler.sendEvent("SubscriptionDidChange", extras);
        }
    }

    @Override
    public void onShareClick() {
        shareHelper.shareArticleWithActionListener(article, EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE, 3);
    }

    @Override
    public void onChannelShare(DetailActionData detailActionData, DetailActionInfo detailActionInfo) {
        shareHelper.shareToPlatform(detailActionData.getPlatformId(), EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE_BUTTON);
    }

    /**
     * Enables the adapter only at the bottom. There, an answer with no comments opens the dialog,
     * and the comment drawer is reported as opened.
     */
    public void checkCommentsShown() {
        commentsShown = scrollView.isAtBottom();
        commentAdapter.enabled = commentsShown;
        if (!commentsShown) {
            return;
        }
        if (answer.comment_count == 0) {
            showCommentDialog("qa_all_comment");
        }
        AnswerStatReporter.reportOpenCommentDrawer(getContext(), answer, enterFrom, parentEnterFrom);
    }

    /**
     * Both share methods set the saved state on the article first. They differ only in the share
     * target and the last argument, 0 here and 3 in shareArticle.
     */
    public void repinArticle() {
        if(answer == null || answer.share_data == null) return;
        final Article article = this.article;
        article.mUserRepin = answer.is_repin > 0;
        shareHelper.shareArticleWithActionListener(article, EventHelper.ShareTargets.DETAIL_MENU, 0);
    }

    public void shareArticle() {
        if(answer == null || answer.share_data == null) return;
        final Article article = this.article;
        article.mUserRepin = answer.is_repin > 0;
        shareHelper.shareArticleWithActionListener(article, EventHelper.ShareTargets.TOOL_BAR, 3);
    }

    public void shareToPlatform(int platformId, DetailActionInfo extra) {
        shareHelper.shareToPlatform(platformId, extra);
    }

    /**
     * Toggles is_repin between 0 and 1. An answer id that cannot be parsed posts the flag with 0.
     * The saved toast shows only in the foreground, while the local favorite state, the request
     * and the report happen either way.
     */
    public void toggleFavor(String enterFrom) {
        if(this.answer == null) return;
        answer.is_repin = 1 - answer.is_repin;
        long qid;
        try {
            qid = Long.parseLong(answer.ansid);
        } catch (Throwable t) {
            qid = 0;
        }
        EventBus.getDefault().post(new DetailFlag(qid, answer.is_repin > 0));

        if (answer.is_repin > 0 && !isBackground()) {
            ToastUtils.showDrawableText(IconFontBuilder.create(getContext(), com.ss.android.media.R.style.FontIcon_DonePopup), com.ss.android.R.string.action_forall_saved, Toast.LENGTH_SHORT);
        }

        FavorManager.updateFavor(answer.is_repin > 0, WendaUtils.parseLong(answer.ansid).longValue());
        appCore.setLastFavorTime(System.currentTimeMillis());
        WendaRequests.favorAnswer(answer.ansid, answer.is_repin, apiParam, new EmptyApiCallback());

        if (answer.is_repin > 0) {
            AnswerStatReporter.reportFavorite(getContext(), gdExtJson, enterFrom);
        } else {
            AnswerStatReporter.reportUnfavorite(getContext(), gdExtJson, enterFrom);
        }
    }

    /**
     * DetailFlag events are matched by comparing their timestamp field, as text, with the answer
     * id; toggleFavor puts the answer id in that field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(DetailFlag detailFlag) {
        if(answer == null) return;
        if (!StringUtils.equal(String.valueOf(detailFlag.timestamp), answer.ansid)) {
            return;
        }
        favorView.setSelected(detailFlag.enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerPost(AnswerInfo answerInfo) {
        if (isBackground() || !isViewValid()) {
            return;
        }
        // The posted answer's question id arrives in answerInfo.text; a match tells the page to
        // raise its answer count by 1.
        if (!TextUtils.equals(answer.qid, answerInfo.text)) {
            return;
        }
        final Map<String, Object> extras = new HashMap<>();
        extras.put("count", 1);
        if (schemaHandler != null) {
            schemaHandler.sendEvent("UpdateAnswerCount", extras);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerDiggBury(ItemRef event) {
        // events posted by this page carry 1 and are already applied
        if (isBackground() || !isViewValid() || event.position == 1) {
            return;
        }
        if (!StringUtils.equal(event.label, answer.ansid)) {
            return;
        }

        // Applies another page's like change without animation and without a request.
        answer.is_digg = 1 - answer.is_digg;
        if (answer.is_digg > 0) {
            answer.digg_count++;
        } else {
            answer.digg_count--;
        }
        digView.setSelectedAnimated(answer.is_digg > 0, false);
        digView.setText(String.valueOf(answer.digg_count));
    }

    @Override
    public void onDestroy() {
        // Reports which view was last chosen for detailType 2: 1 for the top view and 2 for the
        // original page.
        if (detailType == 2 && smartType == 1) {
            WendaRequests.reportSmartTopChoice(answer.source, 1, new EmptyApiCallback());
        } else if (detailType == 2 && smartType == 0) {
            WendaRequests.reportSmartTopChoice(answer.source, 2, new EmptyApiCallback());
        }

        super.onDestroy();
        if (scrollView != null) {
            scrollView.removeCallbacks(scrollCheckRunnable);
        }
        if (webPresenter != null) {
            webPresenter.release();
        }
        if (schemaHandler != null) {
            schemaHandler.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * For content shorter than the screen, the whole visible time counts as comment-area time;
     * otherwise only the time scrolled past the headers counts. scrollDuration is then reset.
     */
    private void reportDuration() {
        long duration = isContentShort() ? totalDuration : scrollDuration;
        AnswerStatReporter.reportCommentAreaStay(getContext(), gdExtJson, duration);
        scrollDuration = 0;
    }

    /**
     * Scans the stack from the top for an answer list with the same question id. For example, with
     * [Main, AnswerList(q1), Detail, Detail] and an answer in q1, index is 1, so the two Details
     * are finished. Without a match, the question list schema is opened instead.
     */
    private void finishToQuestion() {
        Activity[] stack = SlideBackManager.getActivityStack();
        if (stack == null || stack.length == 0) {
            return;
        }

        // this only works when the answer list is in the same stack.
        int index = -1;
        for (int i = stack.length - 1; i >= 0; i--) {
            Activity activity = stack[i];
            String qid = "";
            if (activity instanceof AnswerListActivity) {
                qid = ((AnswerListActivity) activity).getQid();
            } else if (activity instanceof FoldAnswerListActivity) {
                qid = ((FoldAnswerListActivity) activity).getQid();
            }
            if (!TextUtils.isEmpty(answer.qid) && TextUtils.equals(answer.qid, qid)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // finish all activities in the stack above this answer list
            for (int i = stack.length - 1; i > index; i--) {
                stack[i].finish();
            }
        } else {
            // no answer list in the stack, open the question list instead
            AdsAppActivity.openWithExtras(getActivity(), getQuestionSchema(), null);
        }
    }

    /**
     * A missing schema becomes an empty string.
     */
    private String getQuestionSchema() {
        if (questionListSchema == null) {
            return "";
        }
        return questionListSchema;
    }

    /**
     * Starts an interval only if none is running, so repeated scroll events keep the first start
     * time.
     */
    private void markScrollStart() {
        if (scrollStartTime == 0) {
            scrollStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds the open interval to scrollDuration and stops the timer; it does nothing when no
     * interval is open.
     */
    private void markScrollEnd() {
        if (scrollStartTime == 0) {
            return;
        }
        if (scrollStartTime > 0) {
            scrollDuration += System.currentTimeMillis() - scrollStartTime;
        }
        scrollStartTime = 0;
    }

    @Override
    public void onDraftSaved(int errorCode, String description) {

    }

    @Override
    public void onWebViewReady(WebView webView) {

    }

    /**
     * Connects the footer's "more" tap to the next page load and its tip tap to the comment
     * dialog.
     */
    private class CommentFooter extends FeedStateController {
        CommentFooter(View root) {
            super(root);
        }

        @Override
        protected void onCommentTipClick() {
            showCommentDialog("qa_comment_area_bottom");
        }

        @Override
        protected void onMoreClick() {
            loadComments();
        }
    }
}
