package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;

/**
 * Screen side of the article detail page, driven by a DetailController.
 */
public interface DetailView {
    void showRelated();
    void showArticle(Article item);
    void showMessage(String msg);
    void showLoading();
    void hideLoading();
    void onResume();
    void onPause();
    void onDestroy();
    void onStop();
    String getCategory();
    void setDisplayMode(int mode);
    void setSubscribed(boolean subscribed);
    void setCommentEnabled(boolean enabled);
    void setCurrentPosition(int currentPosition);
    void setCategory(String category);
    void setFavored(boolean favored);
    void setFollowed(boolean followed);
    void setDigged(boolean dig);
    void setBuried(boolean bury);
    /**
     * Binds the comment area; loadingTop marks that the top comment is still loading.
     */
    void bindCommentArea(Article article, CommentItem top, ArrayList<CommentItem> commentItems, boolean loadingTop,
            int totalCommentCount,
            DetailCommentPresenter.ItemProvider itemProvider,
            DetailCommentHost host,
            String source,
            CommentAreaPresenter presenter,
            EventParams medialabParam);
    DetailArticleInfo getArticleInfo();
    void pauseAds();
    void resumeAds();
    void setRelatedVisible(boolean visible);
    Article getCurrentArticle();
    void setPanelVisible(boolean visible);
    /**
     * Insets come back as int arrays whose layout is set by the implementation.
     */
    int[] getBottomInsets();
    int[] getTopInsets();
    void setActionsVisible(boolean visible, boolean animate);
    void scrollToTop();
    Article getArticleAt(int position);
    EventStartRegistry.EventStartParam getStartParam();
    /**
     * Looks up the loaded detail info for one group id.
     */
    DetailArticleInfo findArticleInfo(long groupId);
    boolean isCommentShowing();
}
