/*
 * Reports the playback events of an ad video. Each report method builds a parameter map whose
 * eventpos marks auto play (2) or manual play (1) and adds progress numbers read from the player.
 * It then passes the map to the ad's fetchAd and sends the result through EventTracker. Play, auto
 * play and replay also fire the ad's play track URLs, and reportOver fires its play-over URLs,
 * each as a background GET. reportOver marks the video finished so a later reportBreak sends
 * nothing, and reportBreak detaches the player so any later report carries zero progress.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayTracker {
    private static final String TAG = "af";
    /**
     * Source of the progress numbers; reportBreak sets it to null, after which the progress
     * helpers return 0.
     */
    private VideoDetailHost player;
    /**
     * Without an ad, no event is sent and no track URL is fired.
     */
    private ArticleAd ad;
    private boolean hasVocal;
    private boolean isAutoPlay;
    /**
     * Set by reportOver so that a later reportBreak does not also report a break for a video that
     * has ended.
     */
    private boolean finished;

    public VideoPlayTracker(VideoDetailHost player, ArticleAd ad, boolean hasVocal, boolean isAutoPlay) {
        this.player = player;
        this.ad = ad;
        this.hasVocal = hasVocal;
        this.isAutoPlay = isAutoPlay;
    }

    private Map<String, Object> createBaseParams() {
        Map<String, Object> map = new HashMap<>();
        // setAutoPlay can switch this value for all later events.
        map.put("eventpos", isAutoPlay ? 2 : 1);
        return map;
    }

    private void sendEvent(String eventName, Map<String, Object> params) {
        if (ad == null) {
            return;
        }
        // Whatever fetchAd returns for this name and map is what EventTracker sends.
        EventTracker.send(ad.fetchAd(eventName, params));
    }

    public void reportPlaying() {
        Logger.debug(TAG, "onPlaying");
        Map<String, Object> params = createBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        sendEvent("play_continue", params);
    }

    public void reportPlay() {
        Logger.debug(TAG, "onVideoPlay");
        Map<String, Object> params = createBaseParams();
        params.put("vocal", hasVocal ? 1 : 0);
        sendEvent("play", params);
        sendPlayTrackUrls();
    }

    public void reportAutoPlay() {
        Logger.debug(TAG, "onVideoAutoPlay");
        Map<String, Object> params = createBaseParams();
        params.put("vocal", hasVocal ? 1 : 0);
        sendEvent("auto_play", params);
        sendPlayTrackUrls();
    }

    public void reportOver() {
        finished = true;
        Logger.debug(TAG, "onVideoOver");
        Map<String, Object> params = createBaseParams();
        // percent is fixed at 100 here instead of being computed from the player.
        params.put("percent", 100);
        params.put("video_length", getVideoLength());
        params.put("duration", getVideoLength());
        sendEvent("play_over", params);
        sendPlayOverTrackUrls();
    }

    private void sendPlayTrackUrls() {
        if (ad != null && ad.adData != null && ad.adData.mPlayTrackUrlList != null) {
            for (String url : ad.adData.mPlayTrackUrlList) {
                sendTrackUrl(url);
            }
        }
    }

    private void sendPlayOverTrackUrls() {
        if (ad != null && ad.adData != null && ad.adData.mPlayOverTrackUrlList != null) {
            for (String url : ad.adData.mPlayOverTrackUrlList) {
                sendTrackUrl(url);
            }
        }
    }

    private void sendTrackUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each URL is requested on its own background task, so reporting does not wait on the
        // network. A failure is only logged, and the other URLs still go out.
        new BackgroundTask() {
            @Override
            public void run() {
                try {
                    HttpClient.getInstance().get(url);
                    Logger.debug(TAG, "sendHttpRequest, url-->" + url);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }.start();
    }

    public void reportPause() {
        Logger.debug(TAG, "onVideoPause");
        Map<String, Object> params = createBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        params.put("duration", getPlayPosition());
        sendEvent("play_pause", params);
    }

    public void reportDragBar() {
        Logger.debug(TAG, "onDragBar");
        Map<String, Object> params = createBaseParams();
        params.put("percent", getPercent());
        params.put("video_length", getVideoLength());
        sendEvent("drag_bar", params);
    }

    public void reportBreak() {
        if (!finished) {
            Logger.debug(TAG, "onVideoBreak");
            Map<String, Object> params = createBaseParams();
            params.put("percent", getPercent());
            params.put("video_length", getVideoLength());
            params.put("duration", getPlayPosition());
            sendEvent("play_break", params);
        }
        // Cleared even when the break event is skipped, so the tracker stops reading the player
        // after any break.
        player = null;
    }

    public void reportReplay() {
        Logger.debug(TAG, "onReplay");
        Map<String, Object> params = createBaseParams();
        // Replay always reports vocal as 1, whatever setVocal stored.
        params.put("vocal", 1);
        sendEvent("replay", params);
        sendPlayTrackUrls();
    }

    public void setVocal(boolean hasVocal) {
        this.hasVocal = hasVocal;
    }

    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    /**
     * Reads the player's getDuration; returns 0 once the player is detached.
     */
    private long getPlayPosition() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * Reads the player's getPosition; returns 0 once the player is detached.
     */
    private long getVideoLength() {
        if (player == null) {
            return 0;
        }
        return player.getPosition();
    }

    private long getPercent() {
        long videoLength = getVideoLength();
        // A zero or negative length gives 0 instead of dividing by zero. Example: getVideoLength
        // 300 and getPlayPosition 100 give 100 * 100 / 300 = 33, with the integer division
        // dropping the fraction.
        return videoLength <= 0 ? 0 : (getPlayPosition() * 100) / videoLength;
    }
}
