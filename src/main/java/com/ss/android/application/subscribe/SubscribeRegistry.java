package com.ss.android.application.subscribe;

/**
 * Holds the subscribe module's config, so that modules which can't name the app's manager reach
 * it here (getEvents).
 */
public class SubscribeRegistry {

    private static final SubscribeRegistry INSTANCE = new SubscribeRegistry();

    private volatile SubscribeConfig config;

    public static SubscribeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(SubscribeConfig config) {
        this.config = config;
    }

    /** The registered manager; null before the app registered its config. */
    public SubscribeEvents getEvents() {
        SubscribeConfig c = config;
        return c != null ? c.getManager() : null;
    }
}
