package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.impression.Impression;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewUtils;
import java.util.Map;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment
        implements StatisticEventReporter, CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider, ArticleWebLoader.LoadCallback, WebViewCallback, DetailController, DetailCommentHost, LargeImageFragment.ViewerListener, LoginView, SubscribeEvents.SubscribeListener, MessageHandler2.MessageCallback {
    CommentShareHandler mShareHelper;
    FullscreenVideoFrame fullscreenFrame;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    String mArticleDetailTabFrom;
    public JSONObject extraJson;
    protected Context context;
    protected LayoutInflater layoutInflater;
    int headerLeftPadding;
    int headerTopPadding;
    int adWidth;
    int contentWidth;
    DetailWebViewClient mBrowserHelperAlt;
    public ArticleShareHelper articleShareHelper;
    private DetailViews detailViews;
    private DetailCommentPresenter detailCallback;
    private CommentListManager commentManager;
    private ArticleDiggHelper articleRecorder;
    private ArticleWebLoader articleWebLoader;
    /**
     * Whether the comment detail page is opened from the content detail
     */
    private boolean commentDetailOpened;
    DetailWebChromeClient leftBrowserClient;
    DetailWebChromeClient mBrowserSettings;
    int fontSize;
    float density;
    SchemaHandler schemaHandler;
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    private ImpressionEventAdapter impressionHelper;
    private DetailToolbarView mToolbar;
    private int articlePosition;
    private long pushClickTime;
    ItemIdInfo itemIdInfo;
    long groupId;
    String logExtra;
    long groupId2;
    long itemId;
    int aggrType;
    int detailType;
    DetailArticleInfo detailItem;
    Article article;
    String categoryName;
    AppData appConfig;
    ArticleCache articleCache;
    ViewGroup detailContainer;
    VideoDetailHost videoController;
    FrameLayout mVideoContainer;
    FrameLayout fullscreenVideoContainer;
    final long createTime;
    long itemStartTime;
    long lastStayStart;
    boolean loadedFlag;
    int loadProgress;
    boolean loadFinished;
    boolean firstLoad;
    long mLastUpdateTime;
    protected boolean isCommentSection;
    protected String fromPage;
    protected long commentGroupId;
    protected long commentId;
    boolean webReady;
    protected boolean apnMode;
    protected boolean hardwareDisabled;
    private boolean showBindDialogOnResume;
    boolean isFullscreenSupported;
    private final MessageHandler2 uiHandler;
    private Map<String, Object> eventParams;
    private boolean isSmartView;
    private int articleType;

    /**
     * Returns false and leaves all fields untouched when there are no arguments or the detail view
     * has no article at articlePosition.
     */
    boolean bindArticleArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }

        DetailView detailView = getDetailView();
        if (detailView == null || detailView.getArticle(articlePosition) == null) {
            return false;
        }
        article = detailView.getArticle(articlePosition);
        StatisticParams.putArticleParams(eventParamHelper, article);
        mToolbar.bindArticle(article);
        detailItem = detailView.getDetailInfo(article.mGroupId);

        hardwareDisabled = args.getBoolean("bundle_no_hw_acceleration", false);
        apnMode = args.getBoolean("from_notification", false);
        pushClickTime = args.getLong("TIME_PUSH_CLICK", 0L);
        categoryName = args.getString("category");
        // The section defaults to "content". Only the exact value "comment" selects the comment
        // section.
        isCommentSection = "comment".equals(args.getString("section", "content"));
        eventParamHelper.put("category_name", categoryName);
        // The previous task values are read only when stay_tt is present and equal to 0.
        if (args.containsKey("stay_tt")) {
            stayTt = args.getInt("stay_tt");
            if (stayTt == 0) {
                previousTaskId = args.getInt("previous_task_id");
                previousTaskIntent = args.getString("previous_task_intent");
            }
        }
        logExtra = args.getString("log_extra");
        viewSingleId = args.getBoolean("view_single_id", false);

        groupId2 = article.mGroupId;
        itemId = article.mItemId;
        aggrType = article.mAggrType;
        detailType = article.mDetailType;
        if (isCommentSection) {
            commentGroupId = article.mGroupId;
            // A comment section without a comment leaves commentId at its previous value.
            if (article.mComment != null) {
                commentId = article.mComment.mId;
            }
        }

        if (args.containsKey("detail_source")) {
            fromPage = args.getString("detail_source");
        }

        if (getDetailView() != null && getDetailView().getEventStartParam() != null) {
            EventStartRegistry.EventStartParam param = getDetailView().getEventStartParam();
            // The click duration is used only when it belongs to this group. Dividing by 1000.0
            // turns 1500 into 1.5.
            if (param.groupId == groupId2) {
                double clickDuration = param.duration;
                eventParams.put("Article Click", clickDuration / 1000.0);
            }
        }
        eventParamHelper.put("log_extra_v1", logExtra);
        articleRecorder.setArticle(article);
        // This must run after groupId2, aggrType and itemId are set, because it copies them into
        // the event parameters.
        setupEventParams();
        return true;
    }

    /**
     * Event parameters reach the title bar only when the detail view is a NewDetailActivity with a
     * title bar.
     */
    private void setupEventParams() {
        if (getDetailView() instanceof NewDetailActivity) {
            DetailTitlebarView v = ((NewDetailActivity) getDetailView()).getTitlebarView();
            if (v != null) {
                eventParamHelper.put("EVENT_PARAM_GROUP_ID", groupId2);
                eventParamHelper.put("EVENT_PARAM_AGGR_TYPE", aggrType);
                eventParamHelper.put("EVENT_PARAM_ITEM_ID", itemId);
                v.setEventParamHelper(eventParamHelper);
            }
        }
    }

    protected void initViews() {
        loadedFlag = false;
        detailCallback.setActionListener(this);
        mShareHelper = new CommentShareHandler(context, this, appConfig, false);
        loadProgress++;
        // Fullscreen video support is read once per view setup.
        isFullscreenSupported = appConfig.isInterceptEnabled();
        fullscreenFrame = (FullscreenVideoFrame) detailContainer.findViewById(R.id.customview_layout);
        fullscreenFrame.setListener(new FullscreenVideoFrame.Listener() {

            @Override
            public void onExitFullscreen() {
                hideCustomView();
            }
        });
        // Image sizes depend on whether the tablet layout is enabled in AppData.
        detailContainer.setBackgroundResource(com.ss.milevik.image.R.color.white);
        if (article != null) {
            isSmartView = article.isSmartViewDetail();
            articleType = article.isExternalArticle() ? 1 : 0;
        }
        /* adaptive to screen width */
        Resources res = getResources();
        boolean adaptive = isTabletLayout();
        int scaledW = res.getDimensionPixelSize(R.dimen.item_image_max_width);
        int scaledH = res.getDimensionPixelSize(adaptive ? R.dimen.item_image_height_v40
                : R.dimen.item_image_height);
        int scaledW2 = res.getDimensionPixelSize(adaptive ? R.dimen.item_image_width_v40
                : R.dimen.item_image_width);
        int screenW = res.getDisplayMetrics().widthPixels;
        int imgPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        if (adaptive) {
            float factor = ViewUtils.getScaleFactor(getContext());
            // The compound assignment truncates the scaled float back to int, so the factor can
            // lose up to one pixel per dimension.
            scaledH *= factor;
            scaledW2 *= factor;
            // On tablets the width cap becomes half of the padded screen width instead of the
            // item_image_max_width dimension.
            scaledW = (screenW - imgPadding) / 2;
        }
        // Example: screenW 1080 and imgPadding 60 give W = 340. With scaledW2 = 300 and scaledW =
        // 320 (not tablet), goodW = 340 and is capped to 320. A tablet layout always uses
        // scaledW2.
        int W = (screenW - imgPadding) / 3;
        int goodW = W < scaledW2 || adaptive ? scaledW2 : W;
        headerLeftPadding = goodW > scaledW ? scaledW : goodW;
        // Height keeps the scaledH:scaledW2 ratio. It multiplies before dividing so integer
        // division loses less, e.g. 320 * 200 / 300 = 213.
        headerTopPadding = headerLeftPadding * scaledH / scaledW2;
        adWidth = screenW - adPadding;
        contentWidth = adWidth;
        mVideoContainer = (FrameLayout) detailContainer.findViewById(R.id.top_video_holder);
        fullscreenVideoContainer = (FrameLayout) detailContainer.findViewById(R.id.top_fullscreen_video_holder);
    }

    private boolean isTabletLayout() {
        return AppData.getInstance().isTabletLayoutEnabled();
    }


    private void openUrl(final String url, boolean showAddressLayout) {
        openBrowser(url, showAddressLayout, null);
    }

    /**
     * An empty url is ignored. The referer extra is added only when it is non-empty.
     */
    private void openBrowser(final String url, boolean showAddressLayout, final String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        if (!StringUtils.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    @SuppressLint("InflateParams")
    private void showAddressDialog() {
        if (!isActive()) {
            return;
        }
        final AddressEditDialog dialog = new AddressEditDialog(context, R.style.address_bar_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.addr_edit_dialog, null);
        final EditText text = (EditText) view.findViewById(R.id.address_edit);
        final ImageView stopButton = (ImageView) view.findViewById(R.id.address_stop_btn);
        TextView cancelView = (TextView) view.findViewById(R.id.addr_bar_cancel);
        String url = getArticleUrl(article);
        // A null article url shows as an empty field.
        String text1 = "" + String.valueOf(url == null ? "" : url);
        text.setText(text1);
        text.selectAll();

        // The cursor is placed at the end of the url.
        text.setSelection(text1.length());
        view.setBackgroundResource(com.ss.android.media.R.color.bg_titlebar);
        text.setTextColor(getResources().getColor(com.ss.android.media.R.color.detail_title_bar_url));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // beforeTextChanged sees the old text. The visibility left in place follows
                // onTextChanged, which sees the new text.
                final int show = charSequence.length() > 0 ? View.VISIBLE : View.GONE;
                ViewUtils.setVisibility(stopButton, show);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                final int show = charSequence.length() > 0 ? View.VISIBLE : View.GONE;
                ViewUtils.setVisibility(stopButton, show);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int txtId, KeyEvent event) {
                if (!isActive()) {
                    return true;
                }
                // Action id 6 is the IME done action. Other actions are consumed without opening
                // anything.
                if (6 == txtId) { // action id is "done"
                } else if (txtId == 0) { // enter key
                } else {
                    return true;
                }
                Logger.d("DetailActivity", "action id is " + txtId);
                final String url = text.getText().toString();
                // Empty input only dismisses the dialog.
                if (!TextUtils.isEmpty(url)) {
                    if (ActivityRouter.isAppSchema(url)) {
                        openUrl(url, true);
                    } else {
                        // Try to open as http protocol
                        final String httpUrl = "http://" + url;
                        openUrl(httpUrl, true);
                    }
                }
                dialog.dismiss();
                return true;
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public Article getArticle() {
        return this.article;
    }

    /**
     * Handle back press of WebView
     *
     * @return True if handle back event of the WebView else False
     */
    public boolean handleWebBack() {
        adjustDetailType();
        SSWebView view = isFirstTab() ? detailViews.firstTabWebView : detailViews.secondTabWebView;
        if (view != null && view.canGoBack()) {
            // External pages, either a smart view with articleType 1 or a non-smart external
            // article, just step back in the WebView and clear the transform tag.
            if ((isSmartView && articleType == 1)
                    || (!isSmartView && this.article.isExternalArticle())) {
                view.goBack();
                view.setTag(R.id.webview_transform_key, null);
            } else {
                final String url = view.getUrl();
                // On the bundled article page, returning false passes the back press on to
                // handleBackPress instead of consuming it.
                if (!StringUtils.isEmpty(url) && url.startsWith("file:///android_asset/article/")) {
                    return false;
                }
                WebBackForwardList list = null;
                try {
                    // copyBackForwardList can throw here. A failure is treated like an empty
                    // history.
                    list = view.copyBackForwardList();
                } catch (Exception e) {
                }
                // With no earlier entry the article is re-bound to the views and the press is
                // consumed. A null article binds with group id 0.
                if (list == null || list.getCurrentIndex() < 1) {
                    Article article = this.article;
                    long id = article != null ? article.mGroupId : 0;
                    bindArticleToView(detailViews, article, id, true, false);
                    return true;
                }

                // This is safe because the check above guarantees currentIndex >= 1.
                String backUrl = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();

                // An app-schema entry is left to the WebView so the schema is handled again on the
                // way back.
                if (ActivityRouter.isAppSchema(backUrl)) {
                    // the previous url is a schema, let the web view handle it
                    view.goBack();
                    return true;
                }

                if (list.getCurrentIndex() >= 1) {
                    Article article = this.article;
                    long id = article != null ? article.mGroupId : 0;
                    bindArticleToView(detailViews, article, id, true, false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Web history is tried before the video and top-video handling in handleBackPress. Without
     * detail views, only handleBackPress runs.
     */
    public boolean onBackPressed() {
        if (!isActive() || !isAdded() ) {
            return false;
        }
        if(detailViews == null) {
            return handleBackPress();
        }
        return handleWebBack() || handleBackPress();
    }

    private boolean canGoBackInWeb() {
        // Only external pages, either a smart view with articleType other than 0 or a non-smart
        // external article, can report web history. A failed history copy counts as none.
        if ((isSmartView && articleType == 0)
                || (!isSmartView && !article.isExternalArticle())) {
            return false;
        }
        SSWebView view = isFirstTab() ? detailViews.firstTabWebView : detailViews.secondTabWebView;


        WebBackForwardList list = null;
        try {
            list = view.copyBackForwardList();
        } catch (Exception e) {
        }



        if (list != null && list.getCurrentIndex() >= 1) {
            return true;
        }
        return false;
    }


    private void pauseDetail() {
        final DetailView callback = getDetailView();
        if (null != callback) {
            callback.pause();
        }
    }

    private void resumeDetail() {
        final DetailView callback = getDetailView();
        if (null != callback) {
            callback.resume();
        }
    }

    /**
     * Returns false when there is no controller or it is already dismissed. Otherwise it hides the
     * holder and resets the top padding to 0.
     */
    private boolean hideTopVideo() {
        if (videoController == null || videoController.isDismissed()) {
            return false;
        }

        videoController.dismiss(true);
        ViewUtils.setVisibility(mVideoContainer, View.GONE);
        final DetailView callback = getDetailView();
        if (null != callback) {
            callback.onTopVideoHidden(true);
        }
        updatePaddingTop(0);
        return true;
    }

    /**
     * Both title bar helpers do nothing unless the fragment is added and hosted by a
     * NewDetailActivity.
     */
    private void setAddressLayoutVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity) activity).getTitlebarView().setAddressLayoutVisibility(visible);
        }
    }

    private void updateTitlebar() {
        if (!isAdded()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity) activity).getTitlebarView().refresh();
        }
    }


    @Override
    public boolean handleBackPress() {
        // The order matters: the video controller's own back handling first, then dismissing the
        // top video, then the default behaviour.
        if (null != videoController && videoController.onBackPressed()) {
            return true;
        }

        if (hideTopVideo()) {
            return true;
        }

        return super.handleBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment detail results are consumed first. Nothing else sees them.
        if (CommentDetailHelper.handleActivityResult(requestCode, resultCode, data, commentManager, getArticle(), getDetailView())) {
            return;
        }
        Log.e(getClass().getSimpleName(), "onActivityResult()    ArticleDetailFragment");
        // A repeat-bind error is not forwarded to the web chrome clients.
        if (ShareTargetAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            showBindDialogOnResume = true;
            return;
        }

        // Other results go to both chrome clients, each of which may be null.
        if (leftBrowserClient != null) {
            leftBrowserClient.onActivityResult(requestCode, resultCode, data);
        }
        if (mBrowserSettings != null) {
            mBrowserSettings.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

        // This runs before super.onResume so the delayed message 10011 queued in onPause cannot
        // fire after the fragment is visible again, and the first-tab web view may load from the
        // network.
        DetailViews views = this.detailViews;
        if (views != null && isFirstTab()) {
            this.uiHandler.removeMessages(10011);
            views.firstTabWebView.getSettings().setBlockNetworkLoads(false);
        }

        super.onResume();
        mArticleDetailTabFrom = appConfig.getArticleDetailTabFrom();
        // The enter event is sent only on the first resume. Later resumes instead clear saved page
        // state type 3 for this item when it has entries.
        if (firstLoad) {
            firstLoad = false;
            // ArticleDetail page exposure
            mLastUpdateTime = System.currentTimeMillis();
            ArticleEvents.ArticleDetailEnterV2Event eventV2 = new ArticleEvents.ArticleDetailEnterV2Event(eventParamHelper);
            sendEvent(eventV2, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), eventV2.toV3(eventParamHelper));
            initDetailScrollView();
            recordTimestamp("Article Detail Enter");
        } else if (article != null
                && !appConfig.getPageState(3, article.getItemKey()).entries.isEmpty()) {
            appConfig.clearPageState(3, article.getItemKey());
        }

        fontSize = appConfig.getFontSize();

        if (infoLoader != null) {
            infoLoader.resume();
        }
        if (articleLoader != null) {
            articleLoader.resume();
        }
        if (views != null) {
            views.detailPage.onResume();
            if (isFirstTab()) {
                WebViewUtils.resume(views.firstTabWebView);
            } else {
                WebViewUtils.resume(views.secondTabWebView);
            }
        }

        Article article = this.article;
        long groupId = this.groupId;
        // Stay tracking starts only once content has loaded. When returning from comment detail,
        // itemStartTime is kept so the stay spans that visit.
        if (article == null || views == null || !views.contentLoaded) {
            itemStartTime = 0;
            itemIdInfo = null;
            lastStayStart = 0;
        } else {
            if (!commentDetailOpened) {
                itemStartTime = System.currentTimeMillis();
            }
            itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            lastStayStart = groupId;
        }
        // The comment detail flag covers a single pause and resume pair, so it is cleared on every
        // resume.
        commentDetailOpened = false;


        // The article is pushed to the page only while no ArticleWebLoader exists.
        if (article != null && articleWebLoader == null) {
            pushArticleToPage(article);
        }
        // The bind dialog is deferred from onActivityResult to here, and the flag is cleared on
        // every resume whether or not the dialog was shown.
        if (showBindDialogOnResume) {
            AccountManager2.showBindAccountDialog(getActivity());
        }
        showBindDialogOnResume = false;

        if (schemaHandler != null) {
            schemaHandler.onResume();
        }

        if (impressionHelper != null) {
            impressionHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.article != null) {
            trackPlayerImpression(this.article.mGroupId, false);
        }
        if (videoController != null && !videoController.isDismissed()) {
            videoController.pause(context);
            // exit video detail if the activity is finishing
            if (getActivity().isFinishing()) {
                videoController.dismiss(true);
            }
        }
        adjustDetailType();
        DetailViews views = this.detailViews;
        Article a = this.article;
        if (views != null && a != null) {
            if (views.contentLoaded) {
                // Stay is flushed only for the item whose ItemIdInfo was recorded in onResume.
                if (itemIdInfo != null && a.mGroupId == itemIdInfo.mGroupId) {
                    flushItemStay();
                }
            }
        }
        // When comment detail was opened, itemStartTime survives so onResume continues the same
        // count.
        if (!commentDetailOpened) {
            itemStartTime = 0;
        }
        itemIdInfo = null;
        lastStayStart = 0;

        appConfig.saveData();

        if (views != null) {
            views.detailPage.onPause();
            views.webViewHelper.onPause(context);
            if (isFirstTab()) {
                WebViewUtils.pause(views.firstTabWebView);
            } else {
                WebViewUtils.pause(views.secondTabWebView);
            }

            WebViewTweaker.onPause(context, views.firstTabWebView);

            // message 10011 is removed again in onResume()
            if (!getActivity().isFinishing()) {
                // The delay is 120000 ms, that is 2 minutes. Nothing is queued when the activity
                // is finishing.
                this.uiHandler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }

        super.onPause();
        if (null != schemaHandler) {
            schemaHandler.onPause();
        }

        flushStayTime();
        flushPendingStats();
        reportImpressions();

        if (impressionHelper != null) {
            impressionHelper.onPause();
            // This reads the impressions after the helper has been paused.
            ImpressionReporter.INSTANCE.reportImpression(ArticleApplication.getInstance(), impressionHelper.getImpressions(), eventParamHelper);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (detailViews != null && detailViews.detailPage != null) {
            detailViews.detailPage.onStop();
        }

        // The loaders are paused here and resumed in onResume.
        if (infoLoader != null) {
            infoLoader.pause();
        }
        if (articleLoader != null) {
            articleLoader.pause();
        }
    }

    private class BottomActionHolder extends FeedStateController {

        BottomActionHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void onCommentTipClick() {
            sendEvent(new ArticleEvents.ArticleCommentFirstoneClickEvent(eventParamHelper), null, null, true);
            openCommentWrite("article_bottom");
        }

        @Override
        protected void onMoreClick() {
            // Comments are requested only when more remain and no load is running, so repeated
            // taps send no duplicate request.
            if (commentManager != null && commentManager.hasMore() && !commentManager.isLoading()) {
                refreshComments();
            }
        }

        @Override
        protected void onRetryClick() {
            super.onRetryClick();
            if (article != null) {
                // The source is "apn" for notification opens, otherwise the detail source.
                articleLoader.load(article.getItemKey(), article, apnMode ? "apn" : fromPage, null);
            }
        }
    }

    class ImpressionEntry {
        int position;
        Impression impression;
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
        int maxScrollHeight;
        float percentage;

        int count = 0;

        @Override public String toString() {
            return "url = " + url +
                ", screencount = " + screenCount +
                ", precentage = " + percentage +
                ", maxscrollheight = " + maxScrollHeight;
        }
    }
}
