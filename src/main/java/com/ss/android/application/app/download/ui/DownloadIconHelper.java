package com.ss.android.application.app.download.ui;

import android.view.View;

/**
 * The download mark of a video card.
 */
public class DownloadIconHelper {

    /**
     * Puts the mark in its finished state (its selected look) and stops it from taking taps.
     */
    public static void showDownloaded(View downloadedView) {
        if (downloadedView == null) {
            return;
        }
        downloadedView.setSelected(true);
        downloadedView.setClickable(false);
    }
}
