package com.ss.android.application.article.ad.view.basic.listener;

/**
 * Told when the ad view itself is clicked, so that the host can record the click.
 */
public interface OnAdViewClickListener {
    void onViewClick();
}
