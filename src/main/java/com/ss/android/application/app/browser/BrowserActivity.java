/*
 * Hosts one BrowserFragment that loads a URL taken from the launching intent, and wires the
 * toolbar buttons and an overflow menu to that fragment's WebView. initViews reads the intent
 * extras and finishes early when the URL fails ActivityRouter.isValidUrl. Otherwise it copies the
 * chosen options into the fragment's argument bundle before adding the fragment. The fragment is
 * held only through a weak reference, so the menu actions and the back key first check that it
 * still exists and reports its page ready. Ad data read from the intent is released in onDestroy,
 * and statistic parameters are built lazily on first request.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.ad.model.AdBase;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.AdHolder;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.statistics.AdIntentHelper;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.module.verify.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.uilib.utils.WindowUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.clipboard.ClipboardUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class BrowserActivity extends AbsSlideBackActivity implements BrowserFragment.BackStateCallback, AdHolder, DetailCommentHost {
    AppData appCore;
    protected String title = "";
    protected String extJson;
    /**
     * Weak, so the activity does not keep the fragment alive; readers must handle both a null
     * field (initViews finished early on an invalid URL) and a cleared referent.
     */
    private WeakReference<BrowserFragment> fragmentRef;
    protected ImageView moreButton;
    private ImageView closeAllButton;
    private View backView;
    private ArticleEvents.VideoSliceEvent pageParam;
    private ArticleEvents.VideoSliceBaseEvent sourceParam;
    private AdIntentHelper.AdIntentExtras adInfo;
    private InhouseAdModel adItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only when the intent sets bundle_only_portrait;
        // otherwise it is left unchanged.
        applyOrientation();
        setSlideBackgroundColor(getResources().getColor(com.ss.milevik.image.R.color.white));
        WindowUtils.setupWindow(this);
    }

    private void applyOrientation() {
        if (getIntent() == null) return;
        if (getIntent().getBooleanExtra("bundle_only_portrait", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.browser_activity;
    }

    protected BrowserFragment createFragment() {
        // Relies on appCore, which initViews assigns before it calls this method.
        return appCore.createBrowserFragment();
    }

    @Override
    protected void initViews() {
        moreButton = this.findViewById(R.id.top_more_title);
        backView = this.findViewById(com.ss.android.article.pagenewark.R.id.back_transparent);
        backView.setOnClickListener(clickListener);
        // Assigned here rather than at declaration, and createFragment further down reads it, so
        // it must stay ahead of that call.
        appCore = AppData.getInstance();

        String uri = null;
        Intent intent = getIntent();
        String referer = null;
        boolean userWebviewTitle = false;
        boolean noHwAcceleration = false;
        String webviewTrackKey = null;
        boolean hideMoreButton = false;
        boolean hideNavigationBar = false;
        boolean showWhiteBackButton = false;
        boolean allowsCustomFragment = false;
        boolean overrideAcceptLanguage = false;
        String pageName = null;
        if (intent != null) {
            // The intent's data URI wins; the url extra is read only when no data URI is set.
            uri = intent.getDataString();
            if (uri == null) {
                uri = intent.getStringExtra("url");
            }
            referer = intent.getStringExtra("referer");
            userWebviewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            hideMoreButton = intent.getBooleanExtra("hide_more_button", false);
            hideNavigationBar = intent.getBooleanExtra("hide_navigation_bar", false);
            showWhiteBackButton = intent.getBooleanExtra("show_white_back_btn", false);
            allowsCustomFragment = intent.getBooleanExtra("allows_custom_fragment", false);
            overrideAcceptLanguage = intent.getBooleanExtra("override_accrpt_language", false);
            extJson = intent.getStringExtra("ext_json");
            String statusBarColor = intent.getStringExtra("status_bar_color");
            pageName = intent.getStringExtra("page_name");
            if (!TextUtils.isEmpty(statusBarColor)) {
                statusBarHelper.setColor(statusBarColor);
            }

            // Runs only with a non-null intent, so adInfo stays null otherwise; its boolean result
            // is ignored here.
            initAdData();
        }
        // The superclass fields titleView, navigationBar and backButton are used only after this
        // call, while the extras above are read before it.
        super.initViews();
        title = intent != null ? intent.getStringExtra("title") : null;
        // A missing or empty title becomes "", so setText never receives null.
        title = StringUtils.isEmpty(title) ? "" : title;
        titleView.setText(title);

        if (hideMoreButton) {
            ViewUtils.setVisibility(moreButton, View.INVISIBLE);
        }

        if (hideNavigationBar) {
            hideNavigationBar();
        }

        moreButton.setOnClickListener(clickListener);
        // A null or invalid URL closes the activity before any fragment exists; fragmentRef then
        // stays null, which getCurrentWebView and refreshPage tolerate.
        if (!ActivityRouter.isValidUrl(uri)) {
            finish();
            return;
        }
        ViewUtils.setVisibility(backView, showWhiteBackButton ? View.VISIBLE : View.GONE);

        // The URL and three booleans always go in. The track key, referer, page name and hardware
        // flag are added only when set, and the no-cache flag only when the caller supplied it, so
        // its absence stays distinct from an explicit false.
        Bundle args = new Bundle();
        args.putString("bundle_url", uri);
        args.putBoolean("bundle_user_webview_title", userWebviewTitle);
        args.putBoolean("allows_custom_fragment", allowsCustomFragment);
        args.putBoolean("override_accrpt_language", overrideAcceptLanguage);
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            args.putString("webview_track_key", webviewTrackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            args.putString("referer", referer);
        }
        if (noHwAcceleration) {
            args.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
        }
        if (intent != null && intent.hasExtra("bundle_load_no_cache")) {
            args.putBoolean("bundle_load_no_cache", intent.getBooleanExtra("bundle_load_no_cache", false));
        }
        if (!StringUtils.isEmpty(pageName)) {
            args.putString("page_name", pageName);
        }

        BrowserFragment fragment = createFragment();
        fragmentRef = new WeakReference<>(fragment);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.ss.android.article.pagenewark.R.id.browser_fragment, fragment);
        // Allows the add to go through even after state has been saved, at the cost of the
        // transaction being lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        backButton.setOnClickListener(clickListener);

        closeAllButton = findViewById(com.ss.android.article.pagenewark.R.id.close_all_webpage);
        closeAllButton.setOnClickListener(clickListener);
    }

    /**
     * Reads the ad extras into adInfo and keeps the ad as adItem only when it is an
     * InhouseAdModel, so other ad types leave adItem null; returns true when the extras carry a
     * non-empty ad key.
     */
    public boolean initAdData() {
        adInfo = AdIntentHelper.readAdFromIntent(this, getIntent(), true);
        if (adInfo.ad instanceof InhouseAdModel) {
            adItem = (InhouseAdModel) adInfo.ad;
        }
        return !TextUtils.isEmpty(adInfo.adKey);
    }

    private void refreshPage() {
        BrowserFragment f = null;
        if (fragmentRef != null) {
            f = fragmentRef.get();
        }

        // Reloads only when the fragment is still referenced and reports its page ready; otherwise
        // the menu choice does nothing.
        if (f != null && f.isPageReady()) {
            f.reloadPage(false);
        }
    }

    private void openInBrowser(String link) {
        if (StringUtils.isEmpty(link)) {
            return;
        }

        // Any failure starting the view intent, such as no app able to open the link, is printed
        // and swallowed.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(link));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyLink(final String link) {
        if (StringUtils.isEmpty(link)) {
            return;
        }
        String shortLinkCache;
        // A cached short link for the same URL is copied at once. Otherwise one is fetched:
        // onUrlReady caches and copies the short link, and onComplete copies the original link.
        // Either callback may run on any thread, which copyTextOnUiThread handles.
        shortLinkCache = ShareProxyActivity.shortLinkCache.get(link);
        if (TextUtils.isEmpty(shortLinkCache)) {
            ShareHandler.fetchShortLink(this, link, new ShareHandler.ShareCallback() {
                @Override
                public void onUrlReady(String url) {
                    ShareProxyActivity.shortLinkCache.put(link, url);
                    copyTextOnUiThread(url);
                }

                @Override
                public void onComplete() {
                    copyTextOnUiThread(link);
                }
            });
        } else {
            copyTextOnUiThread(shortLinkCache);
        }
    }

    private void copyTextOnUiThread(final String shortLink) {
        // Comparing loopers tells whether this is the main thread; clipboard and toast work runs
        // there directly, and other threads post it to the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyToClipboard(shortLink);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(shortLink);
                }
            });
        }
    }

    private void copyToClipboard(String shortLink) {
        // Copies with an empty clip label, then shows the copied toast.
        ClipboardUtils.copyText(BrowserActivity.this, "", shortLink);
        showToast(com.ss.android.R.string.copied);
    }

    /**
     * Shared by every button registered in initViews and dispatched by view id. Back and the
     * transparent back view both go through onBackPressed, so they step back through WebView
     * history first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_more_title) {
                // Any failure inflating or showing the popup is swallowed, so a tap cannot crash
                // the screen.
                try {
                    PopupMenu wrapper = new PopupMenu(BrowserActivity.this, moreButton);

                    wrapper.inflate(com.ss.android.article.pagenewark.R.menu.browser_more);
                    wrapper.setOnMenuItemClickListener(menuListener);
                    wrapper.show();
                } catch (Throwable t) {

                }
            } else if (id == R.id.back || id == com.ss.android.article.pagenewark.R.id.back_transparent) {
                onBackPressed();
            } else if (id == com.ss.android.article.pagenewark.R.id.close_all_webpage) {
                closeWebpage();
            }
        }
    };

    /**
     * Each item acts on the URL the WebView currently shows, not the one the activity was launched
     * with; with no ready WebView the click is consumed and ignored.
     */
    private PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            WebView webview = getCurrentWebView();
            if (webview == null) {
                return true;
            }
            int mId = item.getItemId();
            String url = webview.getUrl();
            if (mId == com.ss.android.article.pagenewark.R.id.openwithbrowser) {
                openInBrowser(url);
            } else if (mId == com.ss.android.article.pagenewark.R.id.copylink) {
                copyLink(url);
            } else if (mId == com.ss.android.article.pagenewark.R.id.refresh) {
                refreshPage();
            }
            return true;
        }
    };

    void showToast(int ResId) {
        ViewUtils.showToast(this, ResId);
    }

    /**
     * Returns the WebView only when the fragment is still referenced, reports its page ready and
     * has a non-null webView; callers treat null as nothing to act on.
     */
    private WebView getCurrentWebView() {
        BrowserFragment f = null;
        if (fragmentRef != null) {
            f = fragmentRef.get();
        }

        if (f != null && f.isPageReady() && f.webView != null) {
            return f.webView;
        }
        return null;
    }

    @Override
    protected void closeWebpage() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Reports RESULT_OK with an empty intent on every finish, including the early finish for
        // an invalid URL.
        setResult(RESULT_OK, new Intent());
        super.finish();
        if (isTaskRoot()) {
            // Relaunch the companion app when this was the last activity in the task.
            Intent intent = ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en");
            if (intent != null) {
                intent.putExtra("quick_launch", true);
                StatisticParams.putEventParamKeyIntent(intent, this);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = getCurrentWebView();
        // Back walks WebView history while it can, and only then falls through to the default back
        // handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void showNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNavigationBar() {
        if (navigationBar != null) {
            navigationBar.setVisibility(View.GONE);
        }
    }

    public boolean isTitleEmpty() {
        return StringUtils.isEmpty(titleView.getText().toString());
    }

    @Override
    public StatisticParam getStatParam(boolean lastEventParam) {
        // Built once and reused; lastEventParam does not affect the result, and the view name is
        // fixed to Browser.
        if (pageParam == null) {
            pageParam = new ArticleEvents.VideoSliceEvent();
            pageParam.mView = "Browser";
        }
        return pageParam;
    }

    @Override
    public StatisticParam getSourceParam() {
        // Built once from extJson as read in initViews, so a later change to extJson does not
        // reach the cached object.
        if (sourceParam == null) {
            sourceParam = new ArticleEvents.VideoSliceBaseEvent();
            sourceParam.combineJsonObject(extJson);
        }
        return sourceParam;
    }

    @Override
    public void onBackStateChanged(boolean enable) {
        // Close-all is visible while the fragment passes enable as true and GONE otherwise.
        ViewUtils.setVisibility(closeAllButton, enable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes adInfo even when it is null because the intent was missing and initAdData never
        // ran.
        AdIntentHelper.releaseAd(this, adInfo, true);
    }

    /**
     * Required by DetailCommentHost; this screen takes no action on comment events.
     */
    @Override
    public void onCommentSelected(CommentItem commentItem) {

    }

    @Override
    public void onCommentsUpdated() {

    }

    @Override
    public AdBase getAdModel() {
        // Null unless initAdData found an InhouseAdModel in the intent.
        return adItem;
    }
}
