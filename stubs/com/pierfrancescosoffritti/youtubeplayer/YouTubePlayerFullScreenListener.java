// Stands in for the android-youtube-player library (com.pierfrancescosoffritti.youtubeplayer), which no registry serves: a
// plain stand-in player view with no web player inside; initialize() reports that the player cannot start.
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {
    void onYouTubePlayerEnterFullScreen(boolean byHuman);

    void onYouTubePlayerExitFullScreen();
}
