// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.api): finds the lock-screen service that the app carries (LockScreenService, loaded by name as the SDK does), starts it with the host and keeps the server settings it is given.
package com.ss.lockscreen.api;

import android.app.Activity;
import android.content.Context;

public final class LockScreenSdk {

    /** The app's implementation of the service; absent when the lock screen is not packed. */
    private static final String SERVICE_CLASS = "com.ss.android.lockscreen.wrapper.LockScreenWrapper";

    private static final LockScreenSdk INSTANCE = new LockScreenSdk();

    private LockScreenHost host;
    private LockScreenService service;
    private boolean lockScreenEnabled;
    private int closeSettingTipShowMaxTimes;
    private int lockScreenCardType;
    private boolean supportLittleVideo;
    private int guideStrategyType;
    private int guideShowThreshold;
    private long showInterval;

    private LockScreenSdk() {
        try {
            service = (LockScreenService) Class.forName(SERVICE_CLASS).newInstance();
        } catch (Throwable t) {
            service = null;
        }
    }

    public static LockScreenSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LockScreenHost host) {
        this.host = host;
        if (service != null) {
            service.init(context, host);
        }
    }

    /** True when the app carries the lock-screen service. */
    public boolean isAvailable() {
        return service != null;
    }

    /** The service, or null when it is not available. */
    public LockScreenService getService() {
        return service;
    }

    /** Each resumed screen makes sure the lock screen is listening, once the server allows it. */
    public void onResume(Context context) {
        if (service != null && lockScreenEnabled) {
            service.startLockScreen(context);
        }
    }

    public void openSettings(Activity activity) {
        if (service != null) {
            service.openSettings(activity);
        }
    }

    public void setCloseSettingTipShowMaxTimes(int times) {
        closeSettingTipShowMaxTimes = times;
    }

    public void setLockScreenEnabled(boolean enabled) {
        lockScreenEnabled = enabled;
    }

    public void setLockScreenCardType(int type) {
        lockScreenCardType = type;
    }

    public void setSupportLittleVideo(boolean support) {
        supportLittleVideo = support;
    }

    public void setGuideStrategyType(int type) {
        guideStrategyType = type;
    }

    public void setGuideShowThreshold(int threshold) {
        guideShowThreshold = threshold;
    }

    /** Seconds between two data refreshes of the lock screen. */
    public void setShowInterval(long seconds) {
        showInterval = seconds;
        if (service != null) {
            service.setRefreshInterval((int) seconds);
        }
    }
}
