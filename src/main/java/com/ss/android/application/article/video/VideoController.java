/*
 * Declares the calls a video host makes on its playback controller. WebVideoHolder gets one from
 * VideoControllerFactory in init and drives it from page events: resume and a first-time prepare
 * on play, hide on pause or error, seekTo on pause and release, and play or pause on fullscreen
 * changes.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

public interface VideoController {

    void play();

    void pause();

    void resume();

    void hide();

    void reportState(boolean flag, String state);

    void seekTo(int position);

    void showPanel();

    void bindContext(StatisticEventReporter statisticEventReporter, Article article, EventParams eventParams);

    void prepare();

    void seekAndPlay(int position);

    void updateBuffer(int percent, int buffer, int extra);

    void setPosition(long position);

    void setSpeed(int speed);

    void onProgress(int progress);

    void onBuffer(int buffer);

    void onFullscreenChanged(boolean isFullscreen, int orientation);

    /**
     * WebVideoHolder.onVideoError passes the page's error code first, then null, 0 and false.
     */
    void startPlayback(String urlSuit, String placeHolder, float value, boolean flag);

    void reportEvent(String params);

    void reportError(String params);

    void destroy();

    void onError(String code, String message, float seekSeconds, boolean seek);

    void onFullScreenEnter();

    void onFullScreenExit();

    void onPlayEnd(int percent);

    void onStop(int reason);
}
