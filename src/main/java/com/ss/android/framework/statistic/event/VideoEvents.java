package com.ss.android.framework.statistic.event;

import com.ss.android.application.article.video.NativePlayer;

/**
 * The statistic events of EventHelper, reached through this name, and the player's resolution
 * events posted on the event bus.
 */
public class VideoEvents extends EventHelper {

    public static class ResolutionShowEvent extends NativePlayer.ResolutionShowEvent {
        public ResolutionShowEvent(int bitrate) {
            super(bitrate);
        }
    }

    public static class ManualChangeResolutionEvent extends NativePlayer.ManualChangeResolutionEvent {
        public ManualChangeResolutionEvent(Object res, int bitrate) {
            super(res, bitrate);
        }
    }
}
