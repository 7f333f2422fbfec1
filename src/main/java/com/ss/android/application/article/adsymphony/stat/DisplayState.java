package com.ss.android.application.article.adsymphony.stat;

/**
 * Whether an ad's show and impression have been reported; each is reported once.
 */
public class DisplayState {
    private boolean showReported;
    private boolean impressionReported;

    public boolean isShowReported() {
        return showReported;
    }

    public void markShowReported() {
        showReported = true;
    }

    public boolean isImpressionReported() {
        return impressionReported;
    }

    public void markImpressionReported() {
        impressionReported = true;
    }
}
