package com.ss.android.application.article.ad.model;

public class StateAd extends ArticleAd {
    private static final String TAG2 = "e";
    /**
     * Volatile so that a flag set on one thread is visible to readers on another.
     */
    private volatile boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading(){
        return loading;
    }
}
