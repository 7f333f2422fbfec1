/*
 * Hosts a platform's web authorization page and returns its final callback URL to the caller.
 * initViews checks the http URL from the intent and resolves the platform's AccountType from its
 * platform query parameter, using it for the title and the recommend option. It then configures
 * the WebView and lets AccountFacade load the page. OAuthWebViewClient sends each navigation to
 * handleCallbackUrl, which on an snssdk URL sets RESULT_OK with the callback and platform id and
 * finishes. A shared Handler and runnable drive a progress bar that fades in while loading and
 * fades out 500 ms after completion or an error.
 */
package com.ss.android.application.social.account.business.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.social.account.R;
import com.ss.android.application.social.account.facade.AccountFacade;
import com.ss.android.coremodel.AccountType;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class WebOAuthActivity extends BaseAccountActivity {
    WebView webView;
    ProgressBar progressBar;
    Handler handler;
    /**
     * Shared by updateProgress and scheduleHideProgress, so new progress cancels a pending hide.
     */
    Runnable hideProgressRunnable;

    View bottomBar;
    CheckBox recommendCheckBox;
    private TextView recommendText;

    /**
     * Matched by platformId from the facade's account types; stays null when the URL has no
     * platform parameter or no type matches, which keeps the recommend bar hidden and leaves out
     * the platform extra.
     */
    AccountType platformModel = null;
    @Override
    protected int getLayoutId() {
        return R.layout.ss_auth_activity;
    }

    /**
     * Resource flag; when false, the bottom bar is left as the layout sets it and no
     * recommendation is sent.
     */
    boolean recommendEnabled = false;
    @Override
    protected void initViews() {
        super.initViews();

        handler = new Handler();
        hideProgressRunnable = new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        };

        String url = getIntent().getDataString();
        // Only URLs starting with "http" are loaded; a null or other URL finishes the activity
        // with no result set.
        if (url == null || !url.startsWith("http")) {
            this.finish();
            return;
        }

        titleView.setText(R.string.ss_authorize_title);
        String platform = null;
        // Any exception while parsing leaves the generic authorize title in place.
        try {
            platform = Uri.parse(url).getQueryParameter("platform");

            if (platform != null) {
                AccountType model = AccountType.fromPlatform(platform);
                if (model != null) {
                    titleView.setText(model.displayName);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        if (platform != null) {
            for (AccountType model : AccountFacade.getInstance().getAccountTypes()) {
                if (model.platformId.equals(platform)) {
                    platformModel = model;
                    break;
                }
            }
        }

        recommendText = (TextView)findViewById(R.id.ss_recommend_auth);
        recommendEnabled = (getResources().getBoolean(R.bool.enable_recommend_upon_auth));

        bottomBar = findViewById(R.id.ss_bottom_bar);
        recommendCheckBox = (CheckBox)findViewById(R.id.ss_checkbox);
        // The bar is shown, checked by default, only for a resolved platform that is not yet
        // recommended.
        if (recommendEnabled) {
            if(platformModel != null && !platformModel.recommended) {
                bottomBar.setVisibility(View.VISIBLE);
                recommendText.setText(R.string.ss_recommend_upon_auth_other);
                recommendCheckBox.setChecked(true);
            }
        }

        progressBar = (ProgressBar)findViewById(R.id.ss_htmlprogessbar);

        try {
            // Cookie acceptance is turned on before the page loads; a failure here is ignored.
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            // ignore
        }

        webView = (WebView)findViewById(R.id.ss_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new OAuthWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        AccountFacade.getInstance().loadAuthPage(url, webView);

        Logger.info("Spipe_Auth", "url: " + url);
    }

    class OAuthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return WebOAuthActivity.this.handleCallbackUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebOAuthActivity.this.scheduleHideProgress();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load.
            handler.cancel();
        }
    }

    boolean handleCallbackUrl(String url) {
        Logger.info("WebOAuthActivity", "loading url: " + url);

        // Callback URLs are recognized by the snssdk prefix; everything else stays in the WebView.
        if (url.startsWith("snssdk")) {
            if (recommendEnabled) {
                try {
                    String sessionKey = Uri.parse(url).getQueryParameter("session_key");
                    // The account is recommended only when the callback has a non-empty
                    // session_key, the platform was resolved and is not yet recommended, and the
                    // box is still checked. Parse errors are ignored.
                    if (!StringUtils.isEmpty(sessionKey)
                        && platformModel != null
                        && !platformModel.recommended
                        && recommendCheckBox.isChecked()) {
                        AccountFacade.getInstance().recommendAccount(WebOAuthActivity.this, platformModel);
                    }
                } catch (Exception e) {/*ignore*/}
            }
            // The caller receives the full callback URL, plus the platform id when it is known.
            Intent intent = new Intent();
            intent.putExtra("callback", url);
            if (platformModel != null) {
                intent.putExtra("platform", platformModel.platformId);
            }
            this.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AccountFacade.getInstance().pauseWebView(this, webView);
    }

    @Override
    protected void onDestroy() {
        // The facade releases the WebView before super.onDestroy runs.
        AccountFacade.getInstance().releaseWebView(webView);
        super.onDestroy();
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebOAuthActivity.this.updateProgress(newProgress);
            // Reaching 100 schedules the fade-out rather than hiding at once.
            if (newProgress >= 100) {
                WebOAuthActivity.this.scheduleHideProgress();
            }
        }
    }

    void updateProgress(int newProgress) {
        progressBar.setProgress(newProgress);

        // Every progress update cancels a pending hide, so the bar stays up while loading
        // continues.
        handler.removeCallbacks(hideProgressRunnable);

        // If the bar is already visible only the value changes; otherwise it fades in.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // show progress bar
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        progressBar.startAnimation(animation);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // No-op when already hidden, so repeated hides don't replay the fade.
        if (progressBar.getVisibility() != View.VISIBLE) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        progressBar.startAnimation(animation);
        progressBar.setVisibility(View.GONE);

    }

    public void scheduleHideProgress() {
        // Each call restarts the 500 ms delay: an error at time t followed by completion at t+200
        // ms hides the bar at t+700 ms.
        if (hideProgressRunnable != null) {
            handler.removeCallbacks(hideProgressRunnable);
            handler.postDelayed(hideProgressRunnable, 500);
        }
    }
}
