/*
 * A task that plays a pre-roll ad before the fragment's main video and then hands playback to the
 * player. It gives the ad the fragment's loading state and builds a playback listener whose
 * completion and interaction paths both clear the fragment's ad tracker and start the article
 * video. It then logs a play start and tries to bind the ad into the fragment's ad container. If
 * binding succeeds, an event notifier becomes the tracker and a play end is logged; if it fails,
 * the article video starts at once.
 */
package com.ss.android.application.article.detail.newdetail;

import com.ss.android.ad.interaction.AdInteractionInfo;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.ad.player.AdEventNotifier;
import com.ss.android.application.article.ad.player.AdPlaybackListener;
import com.ss.android.application.article.ad.player.PreVideoAdHelper;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.article.article.Article;

class VideoDetailFragment$21 implements Runnable {
    final VideoDetailFragment this$0;
    final ArticleAd val$ad;
    final Article val$article;
    final boolean val$autoPlay;

    VideoDetailFragment$21(VideoDetailFragment fragment, ArticleAd ad, Article article, boolean autoPlay) {
        this$0 = fragment;
        val$ad = ad;
        val$article = article;
        val$autoPlay = autoPlay;
    }

    @Override
    public void run() {
        // The ad must be a StateAd; any other ArticleAd throws ClassCastException here.
        final StateAd ad = (StateAd) val$ad;
        ad.setLoading(this$0.adLoading);
        AdPlaybackListener adPlaybackListener = new AdPlaybackListener(this$0.context, ad) {

            @Override
            public void onComplete() {
                // Both end paths set adTracker to null before calling playVideoWithPlayer, so the
                // fragment holds no ad tracker once the article video starts.
                super.onComplete();
                this$0.adTracker = null;
                this$0.playVideoWithPlayer(val$article, val$autoPlay);
            }

            @Override
            public void onInteraction(AdInteractionInfo interactionInfo) {
                super.onInteraction(interactionInfo);
                this$0.adTracker = null;
                this$0.playVideoWithPlayer(val$article, val$autoPlay);
            }

            @Override
            public String getLogTag() {
                return "DetailActivity";
            }
        };
        AdEventLogger.reportVideoPlayStart(this$0.context, val$ad);
        boolean loadSuccess = PreVideoAdHelper.bindVideoAd(this$0.context, this$0.detailLayout.adContainer, ad,
                adPlaybackListener);
        if (loadSuccess) {
            this$0.adTracker = new AdEventNotifier<StateAd>(ad) {

                @Override
                public void notifyEvent() {
                    super.notifyEvent();
                    // When reportSlotEvent returns true, mInfoPreRollAd becomes null for any later
                    // read on this article.
                    if (target.reportSlotEvent()) {
                        val$article.mInfoPreRollAd = null;
                    }
                }
            };
            // This play-end report is sent right after a successful bind, not when the ad
            // finishes.
            AdEventLogger.reportVideoPlayEnd(this$0.context, val$ad);
        } else {
            this$0.playVideoWithPlayer(val$article, val$autoPlay);
        }
    }
}
