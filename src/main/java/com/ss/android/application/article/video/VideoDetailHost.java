/*
 * Defines the contract between a detail screen and whatever plays its video: setup, binding of an
 * article and statistics, loading, lifecycle forwarding, state queries and release. Most default
 * methods are aliases that forward to one abstract method, so an implementer writes only the
 * abstract set and callers may use either name. Nested listener types carry fullscreen, progress,
 * readiness, filtering and seek bar events back to the caller, and EmptySeekBarListener gives a
 * do-nothing seek bar listener to extend.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

public interface VideoDetailHost {
    void onVideoSizeChanged2(int width, int height);

    void onResume(Context context);

    void init(FragmentActivity activity, PlaybackParams playbackParams);

    void bindArticle(StatisticEventReporter statisticEventReporter, Article article);

    void loadVideo(Article article, int videoWidth, int videoHeight, boolean hasCommentEntity, VideoEventFilter videoEventFilter);

    void loadAdVideo(ArticleAd articleAd, boolean isAutoEncryption, boolean hasCommentEntity, int isFullscreen, int isPortrait);

    void setProgressListener(ProgressListener progressListener);

    /**
     * WebVideoHolder ignores the flag and returns true unconditionally; dismiss discards the
     * result.
     */
    boolean release(boolean autoRemove);

    void onPause(Context context);

    void reinit(FragmentActivity activity, PlaybackParams playbackParams);

    /**
     * getMediaController and getView read the player view through this; WebVideoHolder returns
     * null, so both give null there.
     */
    VideoView2 postProgress();

    boolean isHostActivity(Context context);

    void stopVideo();


    void resetVideo();

    boolean isFullscreen();


    boolean isPlaying();

    Article getArticle();

    String getSourceUrl();


    long getDuration();

    long getPosition();

    int getBufferPercent();

    boolean isStopped();

    boolean isMuted();

    boolean isVideoReady();

    boolean onBackPressed();

    void onCompletion2();

    EventParams getEventHelper();

    /** Pauses a playing video, keeping the player and its position (resetVideo). */
    default void pausePlay() {
        resetVideo();
    }

    /** Plays the video on from where it was paused (stopVideo). */
    default void resumePlay() {
        stopVideo();
    }

    default void setup(FragmentActivity activity, PlaybackParams playbackParams) {
        init(activity, playbackParams);
    }

    /** Starts the bound video; a host that plays only through play(Article, ...) does nothing. */
    default void play() {
    }

    /**
     * Forwards unchanged to loadVideo; WebVideoHolder throws if init left it no root view.
     */
    default void play(Article article, int videoWidth, int videoHeight, boolean hasCommentEntity,
                      VideoEventFilter videoEventFilter) {
        loadVideo(article, videoWidth, videoHeight, hasCommentEntity, videoEventFilter);
    }

    default void bind(StatisticEventReporter statisticEventReporter, Article article) {
        bindArticle(statisticEventReporter, article);
    }

    default void onHostResume(Context context) {
        onResume(context);
    }

    default void onHostPause(Context context) {
        onPause(context);
    }

    default void pause(Context context) {
        onPause(context);
    }

    /**
     * The boolean returned by release is dropped.
     */
    default void dismiss(boolean forced) {
        release(forced);
    }

    /**
     * Resolves through isReleased to isStopped, so a host that overrides isReleased changes this
     * too.
     */
    default boolean isDismissed() {
        return isReleased();
    }

    /** A released player has stopped its video. */
    default boolean isReleased() {
        return isStopped();
    }

    /**
     * Same test as isReleased: a host counts as idle exactly when it reports itself stopped, e.g.
     * WebVideoHolder after onPause or release.
     */
    default boolean isIdle() {
        return isStopped();
    }

    default EventParams getEventParams() {
        return getEventHelper();
    }

    /** The view that shows the video and its controls. */
    default VideoView2 getMediaController() {
        return postProgress();
    }

    /**
     * Returns null when the host has no player view rather than throwing.
     */
    default View getView() {
        VideoView2 videoView = postProgress();
        return videoView != null ? videoView.getView() : null;
    }

    /**
     * WebVideoHolder calls this before it updates its own fullscreen flag, so isFullscreen still
     * returns the old value inside the callback.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(final boolean fullscreen);
    }

    public interface VideoEventFilter {
        boolean accept(VideoInfo video);
    }

    public interface ReadyListener {
        void onReady();
    }

    public interface ProgressListener {
        void onStart();

        void onProgress(long position, long duration);

        void onEnd();
    }

    /**
     * No-op SeekBarListener to subclass when only a few events matter; onTouch returns false so a
     * touch is reported as not consumed.
     */
    class EmptySeekBarListener implements SeekBarListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
        }

        @Override
        public boolean onTouch(View v) {
            return false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Handed to VideoView2.setSeekListener.
     */
    public interface SeekBarListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onVisibilityChanged(boolean visible);

        boolean onTouch(View view);

        void onStopTrackingTouch(SeekBar seekBar);

        void onClick(View view);
    }
}
