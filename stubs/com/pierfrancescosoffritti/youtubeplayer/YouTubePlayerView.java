// Stands in for the android-youtube-player library (com.pierfrancescosoffritti.youtubeplayer), which no registry serves: a
// plain stand-in player view with no web player inside; initialize() reports that the player cannot start.
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout {

    /** The error initialize() reports: no web player is available. */
    public static final int ERROR_PLAYER_UNAVAILABLE = -1;

    private final List<YouTubePlayerFullScreenListener> fullScreenListeners = new ArrayList<>();
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the player: there is none here, so listener.onError(ERROR_PLAYER_UNAVAILABLE) follows. */
    public void initialize(final YouTubeListener listener, boolean handleNetworkEvents) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_PLAYER_UNAVAILABLE);
            }
        });
    }

    /** Nothing plays without the player. */
    public void loadVideo(String videoId, float startSeconds) {
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        if (listener == null || fullScreenListeners.contains(listener)) return false;
        return fullScreenListeners.add(listener);
    }

    public boolean removeFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.remove(listener);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) {
            l.onYouTubePlayerEnterFullScreen(false);
        }
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        for (YouTubePlayerFullScreenListener l : new ArrayList<>(fullScreenListeners)) {
            l.onYouTubePlayerExitFullScreen();
        }
    }
}
