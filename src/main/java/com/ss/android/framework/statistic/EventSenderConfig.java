package com.ss.android.framework.statistic;

/**
 * Where and whether logged events would be sent. The app keeps its events on the device (see
 * AppLog), so the host is only recorded.
 */
public class EventSenderConfig {
    private static final EventSenderConfig INSTANCE = new EventSenderConfig();

    private volatile String host;
    private volatile boolean enabled;

    public static EventSenderConfig getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
