package com.ss.android.framework.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the activities of the app to tell whether it is in the foreground, and tells listeners
 * when the app goes to the background or comes back and when a page starts or ends. The instance
 * that the application registers is the one getInstance returns.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /** Told when the app comes to the foreground or goes to the background. */
    public interface Listener {
        void onForeground(String page);

        void onBackground(String page);
    }

    /** Told when the app comes to the foreground or goes to the background. */
    public interface AppStateListener {
        void onAppForeground(String page);

        void onAppBackground(String page);
    }

    /** Told when a page (an activity, by class name) is resumed and paused. */
    public interface PageListener {
        void onPageStart(String path);

        void onPageEnd(String path);
    }

    private static volatile ActivityTracker instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<AppStateListener> appStateListeners = new CopyOnWriteArrayList<>();
    private final List<PageListener> pageListeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private String currentPage;

    public ActivityTracker() {
        instance = this;
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListener(PageListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void addAppStateListener(AppStateListener listener) {
        if (listener != null && !appStateListeners.contains(listener)) {
            appStateListeners.add(listener);
        }
    }

    public void removeAppStateListener(AppStateListener listener) {
        appStateListeners.remove(listener);
    }

    /** True while no activity of the app is started. */
    public boolean isBackground() {
        return startedCount <= 0;
    }

    public boolean isAppInForeground() {
        return !isBackground();
    }

    public String getCurrentPage() {
        return currentPage;
    }

    private static String pageName(Activity activity) {
        return activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            String page = pageName(activity);
            for (Listener listener : listeners) {
                listener.onForeground(page);
            }
            for (AppStateListener listener : appStateListeners) {
                listener.onAppForeground(page);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentPage = pageName(activity);
        for (PageListener listener : pageListeners) {
            listener.onPageStart(currentPage);
        }
        ActivityLifecycleHelper.Callback callback = ActivityLifecycleHelper.getCallback();
        if (callback != null) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String page = pageName(activity);
        for (PageListener listener : pageListeners) {
            listener.onPageEnd(page);
        }
        ActivityLifecycleHelper.Callback callback = ActivityLifecycleHelper.getCallback();
        if (callback != null) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            String page = pageName(activity);
            for (Listener listener : listeners) {
                listener.onBackground(page);
            }
            for (AppStateListener listener : appStateListeners) {
                listener.onAppBackground(page);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
