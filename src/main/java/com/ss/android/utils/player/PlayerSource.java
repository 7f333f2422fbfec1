package com.ss.android.utils.player;

/** A player that can be told of playback events by name. */
public interface PlayerSource {
    void sendEvent(String event);
}
