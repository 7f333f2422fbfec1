// Stands in for the Dailymotion player SDK (com.dailymotion.android), which no registry serves: a plain stand-in player view
// with no web player inside; initialize() reports an "error" event.
// IDailyMotionPlayer: the player view.
package com.dailymotion.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.HashMap;

public class IDailyMotionPlayer extends FrameLayout {

    private a_2 eventListener;
    private b_2 fullScreenListener;
    private boolean fullScreen;
    private boolean muted;
    private boolean interceptEvents;
    private String videoId;

    public IDailyMotionPlayer(Context context) {
        super(context);
    }

    public void setPlayerListenner(a_2 listener) {
        eventListener = listener;
    }

    public void removeDailyMotionEventListener() {
        eventListener = null;
    }

    public void addFullScreenListener(b_2 listener) {
        fullScreenListener = listener;
    }

    public void removeFullScreenListener() {
        fullScreenListener = null;
    }

    /** Starts the player: there is none here, so an "error" event follows. */
    public void initialize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a_2 l = eventListener;
                if (l != null) {
                    HashMap<String, String> msg = new HashMap<>();
                    msg.put("code", "player_unavailable");
                    msg.put("message", "Dailymotion player is not available");
                    l.a("error", msg);
                }
            }
        });
    }

    /** Notes the video; nothing plays without the player. */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
    }

    public void play() {
    }

    public void pause() {
    }

    public void release() {
        videoId = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public long getPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }

    /** Whether the player takes touch events itself. */
    public void ifInterceptEvent(boolean intercept) {
        interceptEvents = intercept;
    }

    public void enterFullScreen() {
        if (fullScreen) return;
        fullScreen = true;
        if (fullScreenListener != null) fullScreenListener.a();
    }

    public void exitFullScreen() {
        if (!fullScreen) return;
        fullScreen = false;
        if (fullScreenListener != null) fullScreenListener.b();
    }
}
