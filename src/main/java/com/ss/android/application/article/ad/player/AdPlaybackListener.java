/*
 * Turns the player callbacks for one pre-roll StateAd into state changes on that ad and into
 * reports through AdEventLogger; subclasses only choose the log tag.
 */
package com.ss.android.application.article.ad.player;

import android.content.Context;

import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.ad.interaction.AdInteractionInfo;
import com.ss.android.ad.playback.AdPlayerCallback;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.utils.kit.Logger;

public abstract class AdPlaybackListener implements AdPlayerCallback {
    private Context context;
    private StateAd videoAd;

    public abstract String getLogTag();

    public AdPlaybackListener(Context context, StateAd stateAd) {
        this.context = context;
        this.videoAd = stateAd;
    }

    @Override
    public void onPlayStart() {
        Logger.debug(getLogTag(), "pre roll ad play start");
        // Start and error both call setLoading(true) on the ad; completion leaves it unchanged.
        this.videoAd.setLoading(true);
        AdEventLogger.reportAdShow(this.context, this.videoAd, null);
        AdEventLogger.reportBannerEvent(this.context, this.videoAd);
    }

    @Override
    public void onPlayComplete() {
        Logger.debug(getLogTag(), "pre roll ad play complete");
        // Completion and error both post AdStateEvent(3), the same state that
        // AdEventNotifier.notifyRelease posts.
        this.videoAd.postEvent(new AdStateEvent(3));
    }

    @Override
    public void onPlayError(AdInteractionInfo adInteractionInfo) {
        Logger.debug(getLogTag(), "pre roll ad play error");
        this.videoAd.setLoading(true);
        this.videoAd.postEvent(new AdStateEvent(3));
        AdEventLogger.reportAdInteraction(this.context, this.videoAd, adInteractionInfo);
    }

    @Override
    public void onAdExposure() {
        AdEventLogger.reportCardExposure(this.context, this.videoAd);
    }

    @Override
    public void onAdClick() {
        // The casts select the reportAdClick overload that takes an ArticleAd and a String.
        AdEventLogger.reportAdClick(this.context, (ArticleAd) this.videoAd, (String) null);
    }
}
