/*
 * Plays one audio track at a time through a single lazily created MediaPlayer, shared process-wide
 * by a double-checked singleton. play resets the player and prepares it asynchronously. Its
 * prepared and completion listeners record the playing path and notify the caller's callback.
 * togglePlayPause, pause and resume act on that same player once a track has started. release
 * frees the player, and the next play call builds a new one.
 */
package com.ss.android.mediamaker.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ss.android.utils.kit.Logger;

public class AudioMediaPlayerManager {

    private MediaPlayer mediaPlayer;
    /**
     * Set only once a track has been prepared and started, and cleared on completion or release;
     * togglePlayPause compares against it.
     */
    private String currentPath;
    /**
     * Position saved by pause; zero means resume has nothing to restore.
     */
    private int pausedPosition;
    private final String TAG = "AudioMediaPlayerManager";

    private AudioMediaPlayerManager() {
    }

    /**
     * volatile so that the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile AudioMediaPlayerManager instance;
    /**
     * Callback of the most recent play call; it is told of the interruption when a later play call
     * replaces it.
     */
    private AudioPlayCallback callback;

    public static AudioMediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioMediaPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioMediaPlayerManager();
                }
            }
        }
        return instance;
    }

    public void play(Context context, final String path, final AudioPlayCallback callback) {
        if (TextUtils.isEmpty(path)) return;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The previous callback receives onInterrupted with the new path, not the one it was
        // playing.
        if (this.callback != null) {
            this.callback.onInterrupted(path);
        }
        try {
            this.callback = callback;
            Logger.debug(TAG, "playAudio 1");
            // A used player must be stopped, and every player reset, before setDataSource is
            // allowed again: one still preparing the last track has no currentPath yet.
            if (!TextUtils.isEmpty(currentPath) || mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                Logger.debug(TAG, "playAudio 1-1");
            }
            mediaPlayer.reset();
            Logger.debug(TAG, "playAudio 2");
            Uri streamingUri = Uri.parse(path);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, streamingUri);
            mediaPlayer.prepareAsync();
            // The listeners capture this call's path and callback, so each event reports to the
            // caller that started that track.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.debug(TAG, "playAudio start");
                    mp.start();
                    currentPath = path;
                    // A freshly started track clears any pause position left by the previous one.
                    pausedPosition = 0;
                    if (callback != null) {
                        callback.onStart(path);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug(TAG, "playAudio completed "+currentPath);
                    // Clearing currentPath makes togglePlayPause ignore this path until it is
                    // played again. Stop plus reset return the player to idle for the next play.
                    currentPath = null;
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    if (callback != null) {
                        callback.onComplete(path);
                    }
                }
            });
            Logger.debug(TAG, "playAudio 3");
        } catch (Throwable throwable) {
            Logger.error(TAG, "playAudio " + throwable.toString());
            mediaPlayer.stop();
            mediaPlayer.reset();
            Crashlytics.logException(throwable);
        }
    }

    public void togglePlayPause(String path) {
        if (TextUtils.isEmpty(path) || mediaPlayer == null) {
            return;
        }
        // Only the loaded track can be toggled; any other path is ignored.
        if (TextUtils.equals(path, currentPath)) {
            if (mediaPlayer.isPlaying()) {
                pause();
                Logger.debug(TAG, "playAudio pause");
            } else {
                resume();
                Logger.debug(TAG, "playAudio resume");
            }
        }
    }

    public interface AudioPlayCallback {
        void onStart(String url);

        void onInterrupted(String url);

        void onComplete(String path);
    }

    public boolean pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                pausedPosition = mediaPlayer.getCurrentPosition();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Seeks back to the saved position before starting. When nothing was paused it does nothing
     * yet still returns true; it returns false only when the player throws.
     */
    public boolean resume() {
        try {
            if (pausedPosition > 0 && mediaPlayer != null) {
                mediaPlayer.seekTo(pausedPosition);
                mediaPlayer.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            Logger.debug(TAG,"release");
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Nulling the player makes the next play create a fresh one. If stop or release
                // throws IllegalStateException, the fields keep their old values.
                mediaPlayer = null;
                currentPath = null;
                callback = null;
            } catch (IllegalStateException e) {
                Logger.error(TAG, "release "+e.toString());
            }
        }
    }
}
