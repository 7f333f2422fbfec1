package com.ss.android.application.article.video;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The YouTube player fragment of YouTubeVideoPlayer. A new initialize while one is still under
 * way is ignored; the player calls onInitializeFinished when the answer came.
 */
public class PlayerFragment extends YouTubePlayerSupportFragment {
    private boolean initializing;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (initializing) {
            return;
        }
        initializing = true;
        super.initialize(developerKey, listener);
    }

    public void onInitializeFinished() {
        initializing = false;
    }
}
