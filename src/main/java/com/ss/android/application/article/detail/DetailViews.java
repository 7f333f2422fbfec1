package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.newdetail.InstantViewOverlay;
import com.ss.android.application.article.detail.newdetail.InstantViewTouchMask;
import com.ss.android.application.article.detail.newdetail.SwipeInstantView;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.uilib.feed.state.FeedStateController;

/**
 * Plain holder for the views and state flags of one detail page; nothing here keeps the flags
 * consistent with each other.
 */
public class DetailViews {
    public View rootView;
    public ListView listView;
    public SSWebView topWebView;
    public CommentAdapter commentAdapter;
    public FeedStateController stateController;
    public ArticleInfoHolder infoHolder;
    public InstantViewOverlay instantOverlay;
    public SwipeInstantView swipeInstantView;
    /**
     * Ads, comments and readiness all start false; scrollOffset starts at zero.
     */
    public boolean showingAds = false;
    public boolean showingComments = false;
    public WapStatHelper wapStatHelper = new WapStatHelper();
    public boolean initialized;
    public boolean resumed;
    public boolean paused;
    public String currentUrl;
    public int scrollOffset = 0;
    public boolean ready = false;
    public ViewGroup contentContainer;
    public AbsDetailScrollView scrollView;
    public SSWebView bottomWebView;
    public InstantViewTouchMask touchMask;
    /**
     * The content under the instant-view swipe bar; it moves down by the bar's height while the
     * bar shows and back up when the bar is dismissed.
     */
    public View relatedArticleView;
    public PromotionHolder promotionHolder = new PromotionHolder();
    /** Whether the instant-view style was last applied for a reload of the page. */
    public boolean isReload;
    /**
     * Set while an HTML load is still to come; the number of local HTML loads, used as the page
     * URL's token; whether the silenced URL has been loaded; whether the page is the article.
     */
    public boolean pendingLoad;
    public int loadToken;
    public boolean silentUrlLoaded;
    public boolean isArticlePage;
    /**
     * Cleared when another article is bound to these views: whether the detail was shown, the
     * article info loaded, and whether the page is to open at its comments.
     */
    public boolean detailShown;
    public boolean infoLoaded;
    public boolean jumpToComment;
}
