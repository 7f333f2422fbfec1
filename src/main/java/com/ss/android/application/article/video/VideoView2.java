/*
 * Describes the view half of a player: it is bound to an IMediaPlayer and an article, shows or
 * hides controls, progress, title and cover, and switches fullscreen, rotation and lock state.
 * Callers listen through PlayerListener, a SwipeListener and a VideoDetailHost.SeekBarListener,
 * and reach the Android view itself through getView.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器基础接口类
 */
public interface VideoView2 {
    void setFullscreenMode(boolean isAutoRotate, boolean isFullscreen);

    void setControlsVisible(int controls, boolean isVisible);

    void updateProgress(long duration, long progress, int currentProgress);

    void initPlayer(Context context, EventParams eventParams, StatisticEventReporter statisticEventReporter);

    void bindArticle(Article article);

    void setPlayerListener(VideoView2.PlayerListener playerListener);

    /**
     * Takes the seek bar listener declared on VideoDetailHost;
     * VideoDetailHost.EmptySeekBarListener can be passed or extended when no seek callbacks are
     * needed.
     */
    void setSeekListener(VideoDetailHost.SeekBarListener videoListener);

    void loadCover(String url, GlideImageLoader.GlideLoadCallback loadCallback);

    boolean isPlaybackActive();

    boolean isChildView(View view);

    void showControls();

    void setLoadingState(boolean enable, boolean animation);

    void setMuted(boolean muted);

    void setAutoRotate(boolean openOrientationHelper, boolean autoOrientation);

    /**
     * Uses the IMediaPlayer type from the ijk player library imported above.
     */
    void setIMediaPlayer(IMediaPlayer mediaPlayer);

    void setSeekable(boolean enable);

    void setPauseEnabled(boolean enable);

    void setProgressVisible(boolean enable);

    void setControlsEnabled(boolean enable);

    void setSwipeEnabled(boolean enable);

    void setRenderSwipeCallback(VideoView2.SwipeListener swipeListener);

    void setTitleVisible(boolean isVisible);

    void setVideoBackgroundColor(int bgColor);

    void setVideoSize(int width, int height);

    void setVideoFullScreenSetting(boolean isFullScreenSetting);

    void setVideoOritation(boolean isOritation);

    void setRotateEnabled(boolean enable);

    void setLockedState(boolean isLocked);

    void setTitle(String title);

    void setDuration(long duration);

    void setTouchEnabled(boolean enable);

    void setBackVisible(boolean enable);

    void setFlags(int flags);

    boolean getScreenOn();

    void setVideoFullscreenBtn(boolean isVisible);

    /**
     * VideoDetailHost.getView unwraps the player through this after a null check on the player
     * itself.
     */
    View getView();

    /**
     * Each callback is given a MediaPlayerCallback whose onMediaPlayerCreated takes an
     * IMediaPlayer.
     */
    public interface PlayerListener {
        void onPlayerReady(VideoView2.MediaPlayerCallback mediaPlayerCallback);

        void onPlayerSizeChanged(VideoView2.MediaPlayerCallback mediaPlayerCallback, int width, int height);

        void onPlayerInfo(VideoView2.MediaPlayerCallback mediaPlayerCallback, int progress, int what, int extra);
    }

    interface SwipeListener {
        void onSwipe(boolean enable);

        void onSwipeStart();

        void onSwipeEnd(boolean handled, int start, int end);
    }

    /**
     * A single-method interface, so a lambda can implement it; it takes the IMediaPlayer type that
     * setIMediaPlayer also accepts.
     */
    public interface MediaPlayerCallback {
        void onMediaPlayerCreated(IMediaPlayer mediaPlayer);
    }
}
