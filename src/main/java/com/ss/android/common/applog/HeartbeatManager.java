package com.ss.android.common.applog;

import com.ss.android.utils.kit.Logger;

/** Keeps the last heartbeat config the anti-spam check received, and when it is due again. */
public class HeartbeatManager {
    private static final HeartbeatManager INSTANCE = new HeartbeatManager();

    private volatile EstrBean current;
    private volatile long nextHeartbeatTime;

    public static HeartbeatManager getInstance() {
        return INSTANCE;
    }

    public void onHeartbeatSuccess(EstrBean bean) {
        if (bean == null) {
            return;
        }
        current = bean;
        nextHeartbeatTime = System.currentTimeMillis() + bean.getNext_heartbeat() * 1000L;
    }

    public void onHeartbeatFailure(Exception e) {
        Logger.w("HeartbeatManager", "heartbeat failed: " + e);
    }

    /** The token of the last successful heartbeat, or null. */
    public String getEstr() {
        EstrBean bean = current;
        return bean == null ? null : bean.getEstr();
    }

    public boolean isHeartbeatDue() {
        return System.currentTimeMillis() >= nextHeartbeatTime;
    }
}
