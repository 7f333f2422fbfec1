package com.ss.android.application.article.detail;

import android.content.Intent;

/**
 * Presenter for a detail page; attachView links it to the DetailView it drives.
 */
public interface DetailController {
    void onResume();
    void onPause();
    void reload();
    void release();
    boolean isVisible();
    void setSource(String source);
    void setCategory(String category);
    void setKeyword(String keyword);
    void attachView(DetailView view);
    boolean isFavorite();
    void setShareUrl(String url);
    void setMode(int mode);
    void onStart();
    void onStop();
    boolean isLoading();
    boolean hasArticle();
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The host that shows the comment detail panel and its comment actions. */
    void setCommentHost(NewDetailActivity host);
    boolean isCommentPanelShowing();
    /** Back from the title bar; true when the page consumed it. */
    boolean handleBackPress();
    /** The close-web-page button; true when the page consumed it. */
    boolean handleBackAction();
    /** The system back key; true when the page consumed it. */
    boolean handleBackPressed();
    void dispatchClickEvent(String eventType);
    void onAddressEdit();
    void onSmartButton();
    void onSourceClick();
    void onTopicClick();
    void onMoreClick();
    void onShareClick();
    void onWriteCommentClick(String position);
    void onCommentClick(String position);
    void onFavorClick2(String action);
}
