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
}
