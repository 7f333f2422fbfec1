/*
 * Previews a video, local or remote, full width with optional background music. The view is
 * created in code, sized to the video's aspect ratio and loaded from the attachment. When the
 * player is prepared and the music file exists, the music is first resampled to WAV with
 * FFMpegManager. On success the video plays muted and the music plays through the shared
 * AudioMediaPlayerManager, restarting whenever it finishes. Pausing stores the video position and
 * pauses the music; resuming seeks back and starts playback again.
 */
package com.ss.android.mediamaker.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ss.android.media.MediaConfig;
import com.ss.android.media.R;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.media.video.widget.TextureVideoView;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.mediamaker.audio.AudioMediaPlayerManager;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * 本地视频编辑，带有视频预览功能的activity
 */
public class VideoEditLocalActivity extends VideoEditActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureVideoView.OnStartedListener,
        TextureVideoView.OnVideoChangeListener {


    private static final String LOG_TAG2 = "VideoEditLocalActivity";
    /**
     * Stays true until a prepared callback finds the view prepared; until then updateMusicTitle
     * does nothing.
     */
    private boolean firstFrame = true;
    private TextureVideoView videoView;
    /**
     * Set while playback should start as soon as the view is prepared; cleared once it has
     * started.
     */
    private boolean autoPlayPending = true;
    /**
     * -1 means no saved position; playResume acts only on other values.
     */
    private int resumePosition = -1;
    /**
     * Whether music was started for the current run. It lets updateMusicTitle start the music
     * once, and lets pausing toggle it only when it was started.
     */
    private boolean audioStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBgmCover();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        playResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        videoView.setKeepScreenOn(false);
        if (videoView != null) {
            // Saves where the video stopped so that playResume can seek back.
            resumePosition = videoView.getCurrentPosition();
        }
        if (audioStarted) {
            // togglePlayPause pauses the playing music; clearing audioStarted lets the next
            // updateMusicTitle call start it again through play.
            AudioMediaPlayerManager.getInstance().togglePlayPause(bgmFilePath);
            audioStarted = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared audio player when the screen is destroyed.
        AudioMediaPlayerManager.getInstance().release();
    }

    protected void loadBgmCover() {
        videoView = new TextureVideoView(this);
        int maxHeight = ViewUtils.getScreenHeight(this);
        // With a 1080 by 1920 screen and a 1280 by 720 video, 1080 * 720 / 1280 gives 607. Since
        // 607 is below 1920 minus 74dp (222 pixels at 3x), topMargin is (1920 - 607) / 2 = 656. A
        // 720 by 1280 video gives 1920 and no margin.
        int realHeight = (int) (ViewUtils.getScreenWidth(this) * 1.0 * videoHeight / videoWidth);
        int topMargin = 0;
        if (realHeight < (maxHeight - ViewUtils.dpToPx(this, 74))) {
            topMargin = (maxHeight - realHeight) / 2;
        }
        Logger.info(LOG_TAG2, "mVideoWidth=" + videoWidth + ", mVideoHeight " + videoHeight + " last height " + realHeight + " topMargin " + topMargin);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        ((LinearLayout) findViewById(R.id.id_video_container)).addView(videoView);
    }

    private void initViews() {
        videoFilePath = attachment.getVideoPath();
        if (MediaFileUtils.isFilePresent(videoFilePath)) {
            videoView.setVideoPath(videoFilePath);
        } else {
            videoView.setVideoURI(Uri.parse(videoFilePath));
        }
        videoView.setIsFullScreen(true);
        videoView.requestFocus();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        videoView.setOnStartedListener(this);
        videoView.setOnVideoChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished non-looping video is restarted, and its music is played again from the start.
        if (videoView != null && !videoView.isLooping()) {
            updateMusicTitle();
            toggleSaveToDevice();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false, reporting the error as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (firstFrame) {
            if (videoView.isPrepared()) {
                firstFrame = false;
                videoView.setKeepScreenOn(true);
            }
        }
        if (MediaFileUtils.isFilePresent(bgmFilePath)) {
            //先转码，转码后播放
            int ret = FFMpegManager.getInstance().resampleAudioToWav(bgmFilePath, tempAudioPath, 0L, MediaConfig.getUploadTimeout());
            // Only a return of 0 counts as a successful conversion.
            if (ret == 0) {
                // Resets the saved position and marks the music as not started.
                playMovie();
            } else {
                // Clearing bgmFilePath turns music off for this screen, because later file checks
                // and play calls see no file.
                bgmFilePath = null;
            }
        }

        // If a resume was waiting for preparation, playback starts now.
        if (videoView.isPrepared() && autoPlayPending) {
            updateMusicTitle();
            autoPlayPending = false;
        }
    }

    /**
     * Sets up a fresh start from the beginning with music not yet started.
     */
    @Override
    protected void playMovie() {
        resumePosition = 0;
        audioStarted = false;
    }

    private void updateMusicTitle() {
        if (firstFrame) {
            return;
        }

        // Acts only while the video is stopped, so repeated calls do not restart it.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.setKeepScreenOn(true);
            if (MediaFileUtils.isFilePresent(bgmFilePath)) {
                // mute the video track while the background music plays
                videoView.setVolume(0.0F, 0.0F);
                if (!audioStarted) {
                    toggleSaveToDevice();
                    audioStarted = true;
                }
            }
            videoView.start();
        }
    }

    private void toggleSaveToDevice() {
        // play ignores an empty or null path, so nothing sounds once bgmFilePath has been cleared.
        AudioMediaPlayerManager.getInstance().play(this, bgmFilePath, audioCallback);
    }

    private AudioMediaPlayerManager.AudioPlayCallback audioCallback = new AudioMediaPlayerManager.AudioPlayCallback() {

        @Override
        public void onStart(String url) {

        }

        @Override
        public void onInterrupted(String url) {

        }

        @Override
        public void onComplete(String url) {
            // Restarting on completion loops the music until another play call or release replaces
            // it.
            toggleSaveToDevice();
        }
    };

    @Override
    public void playPause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.setKeepScreenOn(false);
            resumePosition = videoView.getCurrentPosition();
        }
        if (audioStarted) {
            AudioMediaPlayerManager.getInstance().togglePlayPause(bgmFilePath);
            audioStarted = false;
        }
    }

    @Override
    public void playResume() {
        // Runs only when a position was saved. If the view is not yet prepared, onPrepared starts
        // playback later through autoPlayPending.
        if (videoView != null && resumePosition != -1) {
            videoView.seekTo(resumePosition);
            resumePosition = -1;
            autoPlayPending = true;
            if (videoView.isPrepared()) {
                updateMusicTitle();
                autoPlayPending = false;
            }
        }
    }

    @Override
    public void onStarted(int width, int height) {

    }

    @Override
    public void onVideoChange(MediaPlayer mp) {

    }

    /**
     * 本地视频直接发布
     */
    @Override
    protected void onPublishClick() {
        cutCoverIfNeeded();
        publish();
    }

    @Override
    protected void addVideoView() {

    }

    @Override
    protected boolean isNetworkCheckRequired() {
        return true;
    }
}
