package com.ss.android.application.article.detail;

import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;

/**
 * Screen side of the article detail page, driven by a DetailController.
 */
public interface DetailView {
    void onResume();
    void onPause();
    void onDestroy();
    void onStop();
    String getCategory();
    /**
     * Opens the comment detail panel; isLoading marks that the replies are still loading.
     */
    void openCommentDetail(Article article, CommentItem card, ArrayList<CommentItem> replyList,
            boolean isLoading,
            int topMargin,
            DetailCommentPresenter.ItemProvider loadMoreProvider,
            DetailCommentHost host,
            String commentType,
            CommentAreaPresenter presenter,
            EventParams extraEventParams);
    void updateCommentDetailVisibility(boolean animation);
    void dismissCommentDetail(boolean screenRotation);
    DetailArticleInfo getDetailInfo();
    Article getArticle();
    /**
     * Locations come back as {x, y, height} on screen, all zeros while the bar is not visible.
     */
    int[] getToolbarLocation();
    int[] getTitlebarLocation();
    Article getArticleAt(int position);
    EventStartRegistry.EventStartParam getEventStartParam();
    /**
     * Looks up the loaded detail info for one group id.
     */
    DetailArticleInfo getDetailInfoAt(long groupId);
    boolean isTitleBarAutoFold();
    void hideCloseButton();
    void showCloseButton();
    void hideLoadProgress();
    void updateLoadProgress(int progress);
    void onArticleDeleted();
    void onLoadError();
    void onContentReset();
    void onTopSizeChanged(boolean topSizeShow);
    void onDismissLoadingView();
    /**
     * The content list stopped scrolling (with the folding title bar).
     */
    void onListIdle();
    /**
     * Swipe-to-go-back of the page (a horizontal pager in the content turns it off).
     */
    void setSlideBackEnabled(boolean enabled);
    void setToolbarVisible(boolean visible);
    void setTitlebarVisible(boolean visible);
    void setShadowVisible(boolean visible);
    void onArticleUpdated(Article article);
    void setTitlebarDarkTheme(boolean isDefaultLightStyle);
    void setToolbarType(int from);
    void setSourceVisible(boolean visible, boolean isOpen);
    void onCommentLoaded();
    void onPageFinished();
    void setContentClickable(boolean clickable);
    void performBack();
    void updateTitle(String title);
    void loadTitleIcon(String iconUrl);
    void showCommentGuide();
    ViewGroup getContentRoot();
}
