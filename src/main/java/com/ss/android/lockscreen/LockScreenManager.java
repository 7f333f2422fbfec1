/*
 * Keeps the process-wide lock screen state and is where the public facade forwards its calls. init
 * records the application context and registers refreshLockScreen as the config change listener.
 * It then creates the component and, 200 ms later on a short-lived HandlerThread, runs the
 * launcher once. refreshLockScreen reads the data-allowed flag on a fresh thread and passes it to
 * the component's update. Host-supplied objects and the autoShow flag are stored here, and
 * UrlOpener and ActionReporter read them from here. init must run first, because setRefreshEnabled
 * and refreshLockScreen throw while appContext is still null.
 */
package com.ss.android.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.ss.android.lockscreen.activity.lock.LockScreenActivity;
import com.ss.android.lockscreen.activity.lock.LockScreenLauncher;
import com.ss.android.lockscreen.activity.lock.callback.DefaultLockCallback;
import com.ss.android.lockscreen.component.LockScreenComponent;
import com.ss.android.lockscreen.config.LockScreenConfig;
import com.ss.android.lockscreen.config.listener.ConfigListenerHolder;
import com.ss.android.lockscreen.service.dispatch.LockServiceDispatcher;
import com.ss.android.lockscreen.router.LockScreenRouter;

import java.lang.ref.WeakReference;

public class LockScreenManager {
    /**
     * Volatile so the double-checked locking in getInstance never gives another thread a reference
     * before construction has finished.
     */
    private static volatile LockScreenManager mInstance;

    /**
     * mContext
     */
    Context appContext;

    /**
     * Set at the very start of init, so every later init call returns at once; nothing here resets
     * it.
     */
    boolean initialized = false;

    private LockScreenComponent component;

    private LockScreenSdk.HostCallbacks hostCallbacks = null;
    private LockScreenSdk.LockCondition lockCondition = null;
    private LockScreenSdk.NetworkClient networkClient = null;
    private LockScreenSdk.ImageLoader imageLoader = null;
    private LockScreenSdk.EventListener eventListener = null;
    private LockScreenSdk.ReportHook reportHook = null;

    /** Reference that holds the {@link Context} of the Activity. */
    private WeakReference<Context> activityRef;

    /** Custom lock screen Activity class; {@link LockScreenActivity} is used when null. */
    private Class lockActivityClass;

    boolean locked = false;

    /**
     * Defaults to true; while it is true, UrlOpener adds FLAG_ACTIVITY_CLEAR_TASK to the intents
     * it starts.
     */
    boolean autoShow = true;

    /** Singleton access. */
    public static LockScreenManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (LockScreenManager.class) {
                if (mInstance == null) {
                    mInstance = new LockScreenManager();
                }
            }
        }
        return mInstance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /** Initialization. */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;

        // The application context is stored so this singleton keeps no Activity alive; the given
        // context is used only when getApplicationContext returns null.
        appContext = context.getApplicationContext();
        if (null == appContext) {
            appContext = context;
        }

        // Config is initialized before the listener is registered, and appContext is already set,
        // so a change notification that calls refreshLockScreen passes its null check.
        LockScreenConfig.init(appContext);
        LockScreenConfig.setConfigChangeListener(new ConfigListenerHolder.ConfigChangeListener() {
            @Override
            public void onConfigChanged() {
                refreshLockScreen();
            }
        });

        // LockScreen components.
        component = new LockScreenComponent();

        // The thread exists only for the delayed launch; quit in the finally block ends it even if
        // launch throws.
        final HandlerThread thread = new HandlerThread("LockScreen.XX");
        thread.start();

        // delayed start 200ms
        new Handler(thread.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LockScreenLauncher launcher = new LockScreenLauncher();
                    launcher.launch(appContext);
                } finally {
                    thread.quit();
                }
            }
        }, 200);
    }

    /**
     * Enables/Disables lock screen data refreshing.
     *
     * @param enabled Enables or not.
     */
    public void setRefreshEnabled(boolean enabled) {
        if (appContext == null) {
            throw new RuntimeException("mContext is null");
        }

        LockScreenConfig.getInstance().setRefreshEnabled(enabled);
        // Refreshes after writing the flag so the update reads the new value.
        refreshLockScreen();
    }

    /**
     * Refreshes lock screen data.
     */
    public void refreshLockScreen() {
        if (appContext == null) {
            throw new RuntimeException("mContext is null");
        }

        // Each call starts its own thread, so the caller, which may be the config listener, never
        // blocks on the component update.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean allowed = isDataAllowed();
                dispatchLockScreen(appContext, allowed);
            }
        }).start();
    }

    public boolean isDataAllowed() {
        return LockScreenConfig.isDataAllowed();
    }

    private void dispatchLockScreen(final Context context, boolean allowed) {
        try {
            // Any Throwable from update, Errors included, is dropped without logging, so the
            // refresh thread always ends normally.
            component.update(context, allowed);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Holds the reference to the context of the lock screen Activity.
     *
     * @param ctx {@link Context} of the Activity.
     */
    public void setActivityContext(final Context ctx) {
        if (ctx == null) {
            return;
        }

        // Held weakly so this singleton does not keep a finished Activity alive; once it is
        // collected, getActivityContext returns null.
        activityRef = new WeakReference<Context>(ctx);
    }

    /**
     * Returns the {@link Context} of the lock screen Activity, or null if none.
     */
    public Context getActivityContext() {
        return (activityRef == null) ? null : activityRef.get();
    }

    /**
     * @return True if the lock screen is enabled.
     */
    public boolean isLockEnabled() {
        return LockScreenConfig.isLockEnabled();
    }

    public void closeActivity(Context context) {
        // Only the context stored through setActivityContext is finished; nothing happens when it
        // is missing, collected, not an Activity or already finishing.
        Context activityCtx = getActivityContext();
        if (activityCtx instanceof Activity) {
            Activity activity = (Activity) activityCtx;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Shows the lock screen.
     */
    public void showLockScreen(final Context context) {
        launchLockScreen(context, false);
    }

    /**
     * Passes disableDelay true, where showLockScreen passes false.
     */
    public void showLockScreenNow(final Context context) {
        launchLockScreen(context, true);
    }

    /**
     * Shows the lock screen through the router, using the configured Activity class.
     */
    public void launchLockScreen(final Context context, boolean disableDelay) {
        // lockActivityClass is handed to the router as it is, even when null.
        LockScreenRouter.getInstance().showLockScreen(context, disableDelay, lockActivityClass);
    }

    public String getLockActivityName() {
        Class<?> cls;
        // Falls back to LockScreenActivity, so with no custom class this returns
        // com.ss.android.lockscreen.activity.lock.LockScreenActivity.
        if (lockActivityClass == null) {
            cls = LockScreenActivity.class;
        } else {
            cls = lockActivityClass;
        }

        return cls.getName();
    }

    //-- Configurations

    public void setRefreshInterval(int value) {
        // These configuration setters write straight to the LockScreenConfig singleton; unlike
        // setRefreshEnabled, they neither check appContext nor trigger a refresh.
        LockScreenConfig.getInstance().setRefreshInterval(value);
    }

    public void setCacheSize(int value) {
        LockScreenConfig.getInstance().setCacheSize(value);
    }

    public void setScreenOnFlag(boolean value) {
        LockScreenConfig.getInstance().setScreenOnFlag(value);
    }

    public void setRetryCount(int value) {
        LockScreenConfig.getInstance().setRetryCount(value);
    }

    public void setCellCount(int value) {
        LockScreenConfig.getInstance().setCellCount(value);
    }

    //-- Setters and getters
    public LockScreenSdk.HostCallbacks getHostCallbacks() {
        return hostCallbacks;
    }

    public LockScreenManager setHostCallbacks(LockScreenSdk.HostCallbacks callbacks) {
        hostCallbacks = callbacks;
        return this;
    }

    public LockScreenSdk.LockCondition getLockCondition() {
        return lockCondition;
    }

    public LockScreenManager setLockCondition(LockScreenSdk.LockCondition condition) {
        lockCondition = condition;
        return this;
    }

    public LockScreenSdk.NetworkClient getNetworkClient() {
        return networkClient;
    }

    public LockScreenManager setNetworkClient(LockScreenSdk.NetworkClient client) {
        networkClient = client;
        return this;
    }

    public LockScreenSdk.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public LockScreenManager setImageLoader(LockScreenSdk.ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public LockScreenSdk.EventListener getEventListener() {
        return eventListener;
    }

    public LockScreenManager setEventListener(LockScreenSdk.EventListener listener) {
        eventListener = listener;
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * UrlOpener reads this each time it builds an intent, so a change applies to the next cell
     * opened.
     */
    public void setAutoShow(boolean flag) {
        autoShow = flag;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void startLockScreen(Context ctx) {
        // Returns quietly for a null context; otherwise it starts the dispatcher with a new
        // DefaultLockCallback on each call and swallows any Throwable, so the host's call never
        // fails.
        if (ctx == null) {
            return;
        }

        try {
            LockServiceDispatcher.getInstance().start(ctx, new DefaultLockCallback());
        } catch (Throwable ignored) {
        }
    }

    public void setDelayMillis(long millis) {
        LockScreenConfig.getInstance().setDelayMillis(millis);
    }

}
