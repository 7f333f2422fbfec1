package com.ss.android.application.article.ad.event;

/**
 * Which once-only events of an ad have been reported: its show, and its video's start and end.
 */
public class ExtraParams {
    private boolean showReported;
    private boolean playStartReported;
    private boolean playEndReported;

    public boolean isShowReported() {
        return showReported;
    }

    public void setShowReported() {
        showReported = true;
    }

    public boolean isPlayStartReported() {
        return playStartReported;
    }

    public void setPlayStartReported() {
        playStartReported = true;
    }

    public boolean isPlayEndReported() {
        return playEndReported;
    }

    public void setPlayEndReported() {
        playEndReported = true;
    }
}
