/*
 * Adds to the detail ad slot what a post-roll needs: a close listener that outlives rebinds, a
 * countdown value written onto the card, and play and stop state events posted to the bound ad.
 * Closing reports the close, stops the ad and asks the controller to dismiss, in that order.
 */
package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.view.View;

import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.application.article.ad.AdViewController;
import com.ss.android.application.article.ad.statistics.AdEventLogger;

/**
 * The ad shown over a video when it ends (the post-roll): it counts down the seconds it stays,
 * can be closed, and plays the ad's video while shown.
 */
public class DetailCommonAdView extends CommonAdView {
    private final AdViewController controller;
    private View.OnClickListener closeClickListener;
    private boolean swipeEnabled;
    private long countdownSeconds;

    public DetailCommonAdView(Context context, AdViewController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected String getAdTag() {
        // Overrides the detail tag, so every show, click, close and finish this view reports goes
        // under this one.
        return "embeded_ad";
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeClickListener = listener;
        if (cardView != null) {
            cardView.setOnCloseClickListener(listener);
        }
    }

    @Override
    public boolean bind(com.ss.android.application.article.ad.model.ArticleAd ad,
            com.ss.android.application.app.core.StatisticEventReporter reporter, OnBindListener listener,
            boolean preload) {
        // The parent's bind releases the old card and builds a new one, so a close listener set
        // earlier is applied again here. A failed bind leaves cardView null, and this step is
        // skipped.
        boolean bound = super.bind(ad, reporter, listener, preload);
        if (bound && closeClickListener != null) {
            cardView.setOnCloseClickListener(closeClickListener);
        }
        return bound;
    }

    /** The user closed the ad after it showed for the given milliseconds. */
    public void onCloseClicked(long shownMillis) {
        if (ad != null) {
            // Reported first, while the ad is still set.
            AdEventLogger.reportAdClose(getContext(), ad, getAdTag(), shownMillis);
        }
        stop();
        controller.dismiss();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setCountdownSeconds(long seconds) {
        countdownSeconds = seconds;
        if (cardView != null) {
            // Shown as plain digits, e.g. 5 becomes "5". With no card bound, the value is only
            // stored.
            cardView.setExtra(String.valueOf(seconds));
        }
    }

    public long getCountdownSeconds() {
        return countdownSeconds;
    }

    /** The time is up: the ad finished showing. */
    public void onCountdownFinished() {
        // Only the stored value is zeroed; the card keeps the last text set through
        // setCountdownSeconds.
        countdownSeconds = 0;
        if (ad != null) {
            AdEventLogger.reportAdFinish(getContext(), ad);
        }
    }

    public void onShown() {
        sendShowEvent();
    }

    public void startPlay() {
        if (ad != null) {
            ad.postEvent(new AdStateEvent(1));
        }
    }

    public void stop() {
        if (ad != null) {
            ad.postEvent(new AdStateEvent(3));
        }
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }
}
