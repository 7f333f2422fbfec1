package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.GeneralStatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The playback statistics of one player session: the players report what happens to the video
 * (first play, pauses, fullscreen, buffering, errors, the share played when it is left) and this
 * reports it as statistic events, tagged with the video's type, site and category.
 */
public class VideoControllerFactory implements VideoController {
    private final Context context;
    private final String type;
    private final String source;
    private final String category;
    private Article article;
    private long durationMs;
    private int percent = -1;
    private int bufferCount;
    private int replayCount;
    private int pauseCount;
    private long bitrate;
    private boolean autoPlay;
    private String autoType;
    private String status;
    private String url;
    private boolean cacheHit;
    private int cacheRemain;
    private boolean ended;

    private VideoControllerFactory(Context context, String type, String source, String category) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.type = type;
        this.source = source;
        this.category = category;
    }

    /** A reporter for a video of the given type and site, counted under category. */
    public static VideoController create(Context context, String type, String source, String category) {
        return new VideoControllerFactory(context, type, source, category);
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public void bindContext(StatisticEventReporter reporter, Article article, EventParams eventParams) {
        this.article = article;
        this.ended = false;
        this.percent = -1;
        this.bufferCount = 0;
        this.replayCount = 0;
        this.pauseCount = 0;
        this.status = null;
        this.url = null;
    }

    @Override
    public void reportState(boolean autoPlay, String autoType) {
        this.autoPlay = autoPlay;
        this.autoType = autoType;
    }

    /** Loading has started. */
    @Override
    public void showPanel() {
        report("video_load", null);
    }

    /** The cache or support status of the video ("hit", "miss", "unsupport"). */
    @Override
    public void reportEvent(String status) {
        this.status = status;
    }

    /** The URL the video is played from. */
    @Override
    public void reportError(String url) {
        this.url = url;
    }

    /** The video played for the first time. */
    @Override
    public void prepare() {
        report("video_play", null);
    }

    /** Playing again after a pause or buffering; the pauses are counted by hide. */
    @Override
    public void resume() {
    }

    /** Paused, stopped or buffering. */
    @Override
    public void hide() {
        pauseCount++;
    }

    /** Fullscreen entered. */
    @Override
    public void play() {
        onFullScreenEnter();
    }

    /** Fullscreen left. */
    @Override
    public void pause() {
        onFullScreenExit();
    }

    @Override
    public void onFullScreenEnter() {
        report("video_fullscreen", "enter");
    }

    @Override
    public void onFullScreenExit() {
        report("video_fullscreen", "exit");
    }

    /** The video's length in ms. */
    @Override
    public void setPosition(long durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public void setSpeed(int replayCount) {
        this.replayCount = replayCount;
    }

    @Override
    public void onProgress(int percent) {
        this.percent = percent;
    }

    @Override
    public void onBuffer(int playerType) {
        bufferCount++;
    }

    @Override
    public void updateBuffer(int durationSeconds, int behavior, int bufferingType) {
        bufferCount++;
    }

    /** Whether the video came from the cache, and how much of it was left to load. */
    @Override
    public void onFullscreenChanged(boolean cacheHit, int remainLength) {
        this.cacheHit = cacheHit;
        this.cacheRemain = remainLength;
    }

    /** The share of the video played when it is left, in percent. */
    @Override
    public void seekTo(int percent) {
        this.percent = percent;
        over("leave");
    }

    /** The video ended: 0 at its end, 1 on a replay, 2 after an error. */
    @Override
    public void seekAndPlay(int reason) {
        over(reason == 0 ? "complete" : reason == 1 ? "replay" : "error");
    }

    @Override
    public void onPlayEnd(int percent) {
        this.percent = percent;
        over("complete");
    }

    @Override
    public void onStop(int reason) {
        over("stop");
    }

    /** Playback failed with the given reason. */
    @Override
    public void startPlayback(String code, String message, float seconds, boolean seek) {
        onError(code, message, seconds, seek);
    }

    @Override
    public void onError(String code, String message, float seconds, boolean seek) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("error_code", code);
        if (message != null) {
            extra.put("error_msg", message);
        }
        extra.put("position", seconds);
        reportWith("video_play_fail", extra);
    }

    @Override
    public void destroy() {
        over("release");
        article = null;
    }

    private void over(String reason) {
        if (ended) {
            return;
        }
        ended = true;
        report("video_over", reason);
    }

    private void report(String name, String reason) {
        Map<String, Object> extra = new HashMap<>();
        if (reason != null) {
            extra.put("reason", reason);
        }
        reportWith(name, extra);
    }

    private void reportWith(String name, Map<String, Object> extra) {
        GeneralStatisticEvent event = new GeneralStatisticEvent(name);
        Map<String, Object> values = new HashMap<>(extra);
        values.put("video_type", type);
        values.put("video_site", source);
        values.put("category_name", category);
        if (article != null) {
            values.put("group_id", article.mGroupId);
            values.put("item_id", article.mItemId);
        }
        values.put("duration", durationMs);
        values.put("percent", percent);
        values.put("buffer_count", bufferCount);
        values.put("replay_count", replayCount);
        values.put("pause_count", pauseCount);
        values.put("bitrate", bitrate);
        values.put("auto_play", autoPlay ? 1 : 0);
        if (autoType != null) {
            values.put("auto_type", autoType);
        }
        if (status != null) {
            values.put("cache_status", status);
        }
        values.put("cache_hit", cacheHit ? 1 : 0);
        values.put("cache_remain", cacheRemain);
        if (url != null) {
            values.put("url", url);
        }
        event.combineMapV3(values);
        if (context != null) {
            EventReporter.report(context, event);
        } else {
            EventReporter.report(event);
        }
    }
}
