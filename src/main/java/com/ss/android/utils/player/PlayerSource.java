package com.ss.android.utils.player;

/**
 * A player that can be told of playback events by name. A player with no use for the events
 * (the engine wrapper) keeps the default, which drops them.
 */
public interface PlayerSource {
    default void sendEvent(String event) {
    }
}
