/*
 * Adds a loading flag and playback control to the article ad. stop posts an AdStateEvent with
 * state 3, the value isReleased checks for. showVideoAd renders the bound ad into a container and
 * then tells the callback of the exposure.
 */
package com.ss.android.application.article.ad.model;

import android.view.ViewGroup;

import com.ss.android.ad.event.AdStateEvent;
import com.ss.android.ad.playback.AdPlayerCallback;

public class StateAd extends ArticleAd {
    private static final String TAG2 = "e";
    /**
     * Volatile, so a flag set on one thread is seen by readers on another.
     */
    private volatile boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading(){
        return loading;
    }

    /** Ends the ad's playback (state 3, released). */
    public void stop() {
        postEvent(new AdStateEvent(3));
    }

    public boolean isReleased() {
        return getState() == 3;
    }

    public boolean canPlayVideo() {
        return hasAd() && isVideo();
    }

    /**
     * Plays the bound ad's video in the container; the callback hears of its exposure.
     */
    public void showVideoAd(ViewGroup container, boolean mute, AdPlayerCallback callback) {
        if (!hasAd() || container == null) {
            return;
        }
        render(container, mute);
        if (callback != null) {
            callback.onAdExposure();
        }
    }
}
