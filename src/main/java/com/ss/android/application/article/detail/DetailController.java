package com.ss.android.application.article.detail;

import android.content.Intent;

/**
 * Presenter for a detail page; attachView links it to the DetailView it drives.
 */
public interface DetailController {
    void onResume();
    void onPause();
    boolean isVisible();
    void attachView(DetailView view);
    void setMode(int mode);
    void onStart();
    void onStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);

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
