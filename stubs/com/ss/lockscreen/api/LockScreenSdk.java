// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.api): the lock screen is not part of this build, so the SDK reports itself unavailable and keeps the settings it is given.
package com.ss.lockscreen.api;

import android.content.Context;

public final class LockScreenSdk {

    private static final LockScreenSdk INSTANCE = new LockScreenSdk();

    private LockScreenHost host;
    private boolean lockScreenEnabled;
    private int closeSettingTipShowMaxTimes;
    private int lockScreenCardType;
    private boolean supportLittleVideo;
    private int guideStrategyType;
    private int guideShowThreshold;
    private long showInterval;

    private LockScreenSdk() {
    }

    public static LockScreenSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LockScreenHost host) {
        this.host = host;
    }

    public boolean isAvailable() {
        return false;
    }

    public void onResume(Context context) {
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

    public void setShowInterval(long seconds) {
        showInterval = seconds;
    }
}
