// Stands in for the android-youtube-player library (com.pierfrancescosoffritti.youtubeplayer), which no registry serves: a
// plain stand-in player view with no web player inside; initialize() reports that the player cannot start.
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubeListener {
    void onReady();

    void onStateChange(int state);

    void onError(int error);

    void onCurrentSecond(float currentSecond);

    void onVideoDuration(float duration);
}
