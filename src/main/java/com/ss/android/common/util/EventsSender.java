package com.ss.android.common.util;

import com.ss.android.utils.kit.Logger;

/**
 * The debug event sender, which in debug builds mirrors events to a host for inspection. This
 * build sends nothing off the device; it keeps the settings and logs.
 */
public class EventsSender {
    private static final EventsSender INSTANCE = new EventsSender();

    private volatile boolean senderEnable;
    private volatile String host;

    public static EventsSender inst() {
        return INSTANCE;
    }

    public void setSenderEnable(boolean enable) {
        senderEnable = enable;
        Logger.d("EventsSender", "sender " + (enable ? "enabled" : "disabled") + ", host " + host);
    }

    public boolean isSenderEnable() {
        return senderEnable;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
