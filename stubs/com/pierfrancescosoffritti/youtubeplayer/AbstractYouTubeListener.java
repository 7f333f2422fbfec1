// Stands in for the android-youtube-player library (com.pierfrancescosoffritti.youtubeplayer), which no registry serves: a
// plain stand-in player view with no web player inside; initialize() reports that the player cannot start.
package com.pierfrancescosoffritti.youtubeplayer;

/** A YouTubeListener that ignores every event; subclasses override the ones they need. */
public abstract class AbstractYouTubeListener implements YouTubeListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onCurrentSecond(float currentSecond) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }
}
