package com.ss.android.framework.hybird;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ss.android.framework.retrofit.BaseApiClient;

import java.util.Map;

/**
 * The app's web view: tells a listener of every scroll with the furthest the page can scroll, and
 * measures how much of the page the user has seen (read percent, pages).
 */
public class SSWebView extends WebView {

    /** Told of each scroll, with the page's largest scroll offset. */
    public interface ScrollChangeListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollY);
    }

    public interface OnScrollChangeListener extends ScrollChangeListener {
    }

    private ScrollChangeListener scrollListener;
    /** The lowest point of the page shown so far, in view pixels. */
    private int maxSeenBottom;

    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Pages on the API's hosts load from the api.base.url server when it is set (BaseApiClient.pageUrl). */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(BaseApiClient.pageUrl(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(BaseApiClient.pageUrl(url), additionalHttpHeaders);
    }

    public void setOnScrollChangeListener(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    private int getContentPixelHeight() {
        return (int) (getContentHeight() * getScale());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        maxSeenBottom = Math.max(maxSeenBottom, t + getHeight());
        if (scrollListener != null) {
            int maxScrollY = Math.max(0, getContentPixelHeight() - getHeight());
            scrollListener.onScrollChanged(l, t, oldl, oldt, maxScrollY);
        }
    }

    /** How much of the page has been on screen, 0 to 100. */
    public int getReadPct() {
        int content = getContentPixelHeight();
        if (content <= 0) {
            return 0;
        }
        int seen = Math.max(maxSeenBottom, getScrollY() + getHeight());
        return Math.min(100, seen * 100 / content);
    }

    /** The page's length in screens, at least 1. */
    public int getPageCount() {
        int height = getHeight();
        int content = getContentPixelHeight();
        if (height <= 0 || content <= 0) {
            return 1;
        }
        return Math.max(1, (content + height - 1) / height);
    }

    /** Starts measuring again, e.g. for the next article in this view. */
    public void resetReadPct() {
        maxSeenBottom = 0;
    }
}
