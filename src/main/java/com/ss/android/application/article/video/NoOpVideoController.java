/*
 * Null-object implementation of VideoDetailHost. Every lifecycle, load and listener call has an
 * empty body, and every query returns a fixed value. No state is kept, so any number of calls in
 * any order give the same answers.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * The player a DelegatingVideoController forwards to when it was given none: it plays nothing,
 * holds no video and reports itself stopped, so callers need no null checks.
 */
public class NoOpVideoController implements VideoDetailHost {
    @Override
    public void onVideoSizeChanged2(int width, int height) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void init(FragmentActivity activity, PlaybackParams playbackParams) {
    }

    @Override
    public void bindArticle(StatisticEventReporter statisticEventReporter, Article article) {
    }

    @Override
    public void loadVideo(Article article, int videoWidth, int videoHeight, boolean hasCommentEntity,
                          VideoEventFilter videoEventFilter) {
    }

    @Override
    public void loadAdVideo(ArticleAd articleAd, boolean autoPlay, boolean muted, int width, int height) {
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
    }

    /**
     * Reports the release as done, whatever forced is, since there is no player to tear down.
     */
    @Override
    public boolean release(boolean forced) {
        return true;
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams playbackParams) {
    }

    /**
     * Returns null: there is no video view to post progress to.
     */
    @Override
    public VideoView2 postProgress() {
        return null;
    }

    /**
     * No activity counts as this player's host.
     */
    @Override
    public boolean isHostActivity(Context context) {
        return false;
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void resetVideo() {
    }

    /**
     * Never fullscreen and never playing, in line with a stopped player.
     */
    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public Article getArticle() {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    /**
     * Duration, position and buffer percent are all 0, as for a video that was never loaded.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public boolean isStopped() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    /**
     * Never ready, whatever was called before.
     */
    @Override
    public boolean isVideoReady() {
        return false;
    }

    /**
     * Returns false, so the back press is not consumed here and is left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCompletion2() {
    }

    /**
     * No event parameters are kept, so null is returned.
     */
    @Override
    public EventParams getEventHelper() {
        return null;
    }
}
