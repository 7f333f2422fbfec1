/*
 * Starts the lock-screen library at most once per process, using a SdkHostAdapter as the host.
 * Each entry point calls initWithApplication first, so the library is started before it is used.
 * syncSettings copies the stored LockScreenSettings values into the library. isLockScreenEnabled
 * combines the stored flag with the library's own availability, and onActivityResume forwards a
 * resume using the application context. These three catch any Throwable and report it, so callers
 * see no exception.
 */
package com.ss.android.application.app.lockscreen;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.lockscreen.settings.LockScreenSettings;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.lockscreen.api.LockScreenSdk;

public class SdkInitializer {

    private static volatile boolean initialized = false;

    public static synchronized void init(Context context) {
        // A null context leaves initialized false, so a later call with a real context can still
        // start the library.
        if (context == null) {
            return;
        }

        if (initialized) {
            return;
        }

        // The flag is set before the library call, so a failed init is not retried. Together with
        // synchronized, it keeps concurrent callers from initializing twice.
        initialized = true;
        try {
            LockScreenSdk.getInstance().init(context, new SdkHostAdapter());
        } catch (Throwable t) {
            ErrorLogger.report(t);
        }
    }

    public static void initWithApplication() {
        init(BaseApplication.getInstance2());
    }

    public static void syncSettings() {
        try {
            initWithApplication();

            LockScreenSdk.getInstance().setCloseSettingTipShowMaxTimes(LockScreenSettings.getInstance().closeSettingTipShowMaxTimes.getValue());
            LockScreenSdk.getInstance().setLockScreenEnabled(LockScreenSettings.getInstance().enableLockScreen.getValue());
            LockScreenSdk.getInstance().setLockScreenCardType(LockScreenSettings.getInstance().lockScreenCardType.getValue());
            LockScreenSdk.getInstance().setSupportLittleVideo(LockScreenSettings.getInstance().supportLittleVideo.getValue());
            // A negative strategy type, such as the stored default of -1, means nothing is pushed
            // and the library keeps its own value.
            if (LockScreenSettings.getInstance().guideStrategyType.getValue() >= 0) {
                LockScreenSdk.getInstance().setGuideStrategyType(LockScreenSettings.getInstance().guideStrategyType.getValue());
            }
            LockScreenSdk.getInstance().setGuideShowThreshold(LockScreenSettings.getInstance().guideShowThreshold.getValue());
            LockScreenSdk.getInstance().setShowInterval(LockScreenSettings.getInstance().showInterval.getValue());
        } catch (Throwable t) {
            ErrorLogger.report(t);
        }
    }

    public static boolean isLockScreenEnabled() {
        try {
            initWithApplication();
            // Both the stored setting and the library must agree. For example, enabled in settings
            // but unavailable in the library gives false, and any exception also gives false.
            return LockScreenSettings.getInstance().enableLockScreen.getValue() && LockScreenSdk.getInstance().isAvailable();
        } catch (Throwable t) {
            ErrorLogger.report(t);
            return false;
        }
    }

    public static void onActivityResume() {
        try {
            initWithApplication();
            LockScreenSdk.getInstance().onResume(BaseApplication.getInstance2());
        } catch (Throwable t) {
            ErrorLogger.report(t);
        }
    }

}
