/*
 * Wraps the web page built by BrowserFragment in a frame that also holds an empty-state text, and
 * puts that frame inside a swipe-refresh layout whose pull gesture is disabled, so it serves only
 * as a loading spinner. The "show_empty" argument, or a later loadUrlAndShowEmpty call, sets
 * showEmpty. onActivityCreated uses it to pick which child shows, and onPageFinish uses it to
 * reveal the empty text once the page ends. The spinner starts in loadPage only while the fragment
 * is visible to the user, and it stops in onPageFinish. The fragment is on the default EventBus
 * from onCreate to onDestroy, and AnswerInfo or CountHolder events reload the current url on the
 * main thread.
 */
package com.ss.android.wenda.buzzqa;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.media.R;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;
import com.ss.android.wenda.payload.CountHolder;
import com.ss.android.wenda.payload.AnswerInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuzzQABrowserFragment extends BrowserFragment {
    private View contentView;
    private FrameLayout container;
    private ViewGroup emptyContainer;
    private TextView emptyText;
    /**
     * Set once the spinner has been started from loadPage; nothing in this class clears it, so
     * loadPage starts the spinner at most once per fragment instance.
     */
    private boolean isLoadingShown = false;
    /**
     * Last value given to setUserVisibleHint; loadPage starts the spinner only while it is true.
     */
    private boolean isVisibleToUser = false;
    private SwipeRefreshLayoutCustom refreshLayout;
    /**
     * Read from the "show_empty" argument and replaced by loadUrlAndShowEmpty; onPageFinish reads
     * it to decide whether the empty text appears.
     */
    private boolean showEmpty = false;
    /**
     * Created in onActivityCreated with this fragment as its argument.
     */
    private MessageHandler2 presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscriber methods below receive events
        // only between create and destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        this.emptyContainer = createEmptyContainer();
        this.refreshLayout = new SwipeRefreshLayoutCustom(this.getContext());
        this.refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.c1));
        // The distance is 300 pixels, but with the layout disabled below, the pull gesture never
        // starts a refresh and the layout only shows the spinner through setRefreshing.
        this.refreshLayout.setDistanceToTriggerSync(300);
        this.refreshLayout.setProgressBackgroundColorSchemeColor(this.getResources().getColor(R.color.c6));
        this.refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        this.refreshLayout.setEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.refreshLayout.setLayoutParams(params);
        // A view can have only one parent, so the parent's view is detached before it is added to
        // the new frame; otherwise addView would throw.
        ViewParent parent = this.contentView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }

        // The web content and the empty view share one frame inside the refresh layout.
        this.container = new FrameLayout(this.getContext());
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.setLayoutParams(containerParams);
        this.container.addView(this.contentView);
        this.container.addView(this.emptyContainer);
        this.refreshLayout.addView(this.container);
        // The refresh layout, not the parent's view, becomes this fragment's root view.
        return this.refreshLayout;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the progress indicator of BrowserFragment, because the refresh layout's spinner
        // shows loading instead.
        this.setProgressVisible(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle extra = this.getArguments();
        if (extra != null) {
            this.showEmpty = extra.getBoolean("show_empty", false);
        }

        // This runs after onCreateView, which built the container and emptyContainer that
        // setEmptyVisible relies on.
        this.setEmptyVisible(this.showEmpty);
        this.presenter = new MessageHandler2(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("BuzzQABrowserFragment", "isVisibleToUser = " + isVisibleToUser);
        // Stored for loadPage, which starts the spinner only for a visible fragment.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(AnswerInfo event) {
        // Loads the current url again with the current showEmpty, but only when a url is set and
        // the view is still valid.
        if (!CollectionUtils.isEmpty(this.url) && this.isViewValid()) {
            this.loadUrlAndShowEmpty(this.url, this.showEmpty);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWhenDataChanged(CountHolder event) {
        // Unlike refresh, this reloads the WebView directly instead of loading the url again.
        if (!CollectionUtils.isEmpty(this.url) && this.webView != null && this.isViewValid()) {
            this.webView.reload();
        }

    }

    @Override
    public void loadPage(String url, WebView webview, String tag, boolean secure, boolean usePost, boolean isViewWait) {
        super.loadPage(url, webview, tag, secure, usePost, isViewWait);
        Log.d("BuzzQABrowserFragment", "loadUrl()   mIsLoadingShown = " + this.isLoadingShown);
        // Example: a hidden tab loading its page shows no spinner and leaves isLoadingShown false,
        // so its first load while visible still shows the spinner.
        if (!this.isLoadingShown && this.isVisibleToUser) {
            this.refreshLayout.setRefreshing(true);
            this.isLoadingShown = true;
        }

    }

    public void loadUrlAndShowEmpty(String url, boolean showEmpty) {
        // Stored before loading so that onPageFinish for this load reads the new value; the empty
        // container's visibility is not changed here.
        this.showEmpty = showEmpty;
        this.loadUrl2(url);
    }

    private ViewGroup createEmptyContainer() {
        this.emptyContainer = new FrameLayout(this.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.emptyContainer.setLayoutParams(params);
        this.emptyText = new TextView(this.getContext());
        this.emptyText.setText(com.ss.android.R.string.profile_no_answers);
        // setTextAppearance(int) exists from API 23 (M); older versions need the deprecated form
        // that also takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.emptyText.setTextAppearance(com.ss.android.article.pagenewark.R.style.profile_tab_empty_text);
        } else {
            this.emptyText.setTextAppearance(this.getContext(), com.ss.android.article.pagenewark.R.style.profile_tab_empty_text);
        }

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 30dp left and right and 150dp top, converted to pixels for the current
        // density; the text is centred horizontally.
        textParams.setMargins((int) UIUtils.dip2Px(this.getContext(), 30.0F), (int) UIUtils.dip2Px(this.getContext(), 150.0F), (int) UIUtils.dip2Px(this.getContext(), 30.0F), 0);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.emptyText.setLayoutParams(textParams);
        this.emptyContainer.addView(this.emptyText);
        // Both the text and the container start hidden; setEmptyVisible shows the container and
        // onPageFinish shows the text.
        UIUtils.setViewVisibility(this.emptyText, View.GONE);
        UIUtils.setViewVisibility(this.emptyContainer, View.GONE);
        return this.emptyContainer;
    }

    private void setEmptyVisible(boolean showEmtpy) {
        if (showEmtpy) {
            // An earlier call with false may have removed the container, so it is added back only
            // when it is not already a child.
            if (this.container.indexOfChild(this.emptyContainer) < 0) {
                this.container.addView(this.emptyContainer);
            }

            UIUtils.setViewVisibility(this.emptyContainer, View.VISIBLE);
            // Hides the whole web content so that only the empty view shows.
            UIUtils.setViewVisibility(this.contentView, View.GONE);
        } else {
            // Removes the empty container instead of hiding it, and makes the WebView visible
            // again.
            this.container.removeView(this.emptyContainer);
            UIUtils.setViewVisibility(this.webView, View.VISIBLE);
        }

    }

    @Override
    protected void onPageFinish() {
        // Stops the spinner that loadPage started.
        this.refreshLayout.setRefreshing(false);
        // Example: with "show_empty" true, the empty container is visible from onActivityCreated,
        // but its text stays gone until the first page finishes.
        if (this.showEmpty) {
            UIUtils.setViewVisibility(this.emptyText, View.VISIBLE);
        }

    }
}
