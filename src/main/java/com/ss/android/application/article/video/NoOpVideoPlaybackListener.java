/*
 * Provides a VideoController whose methods all do nothing and return nothing. Playback,
 * fullscreen, seek, progress and reporting calls made on it have no effect.
 */
package com.ss.android.application.article.video;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

public class NoOpVideoPlaybackListener implements VideoController {
    private static final String TAG = "j";

    @Override
    public void pause() {

    }

    @Override
    public void onFullScreenEnter() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void onStop(int reason) {

    }

    @Override
    public void onFullScreenExit() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setPosition(long position) {

    }

    @Override
    public void reportEvent(String event) {

    }

    @Override
    public void showPanel() {

    }

    /**
     * Errors are dropped; nothing is reported or retried.
     */
    @Override
    public void onError(String code, String message, float seekSeconds, boolean seek) {

    }

    @Override
    public void setSpeed(int speed) {

    }

    @Override
    public void onPlayEnd(int percent) {

    }

    /**
     * Keeps no reference to the reporter, article or params it is given.
     */
    @Override
    public void bindContext(StatisticEventReporter appReference, Article article, EventParams statParams) {

    }

    @Override
    public void reportState(boolean isAutoNext, String autoType) {

    }

    @Override
    public void updateBuffer(int duration, int position, int percent) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen, int playerType) {

    }

    @Override
    public void reportError(String message) {

    }

    @Override
    public void onBuffer(int percent) {

    }

    @Override
    public void play() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void seekTo(int position) {

    }

    @Override
    public void seekAndPlay(int position) {

    }

    /**
     * No playback starts, whatever URL or flag is passed.
     */
    @Override
    public void startPlayback(String urlSuit, String placeHolder, float value, boolean flag) {

    }
}
