package com.ss.android.application.article.detail;

/**
 * A detail page fragment that reacts to its activity's back key before the activity does.
 */
public interface DetailFragment {
    void onBackPressed();
}
