/*
 * Public entry point for host apps: each instance method forwards to the LockScreenManager
 * singleton, and the setters for host objects return this facade so the calls can be chained. The
 * nested interfaces are the contracts a host implements to supply identity data, a network client,
 * image loading, a lock condition and event delivery. The manager stores these objects, and other
 * classes fetch them from it. init must be called before setRefreshEnabled, which otherwise
 * throws.
 */
package com.ss.android.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LockScreenSdk {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile LockScreenSdk instance;

    public static LockScreenSdk getInstance() {
        if (instance == null) {
            synchronized (LockScreenSdk.class) {
                if (instance == null) {
                    instance = new LockScreenSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Initialization.
     */
    public void init(Context context) {
        // Only the first call has an effect, because the manager ignores repeated init calls.
        LockScreenManager.getInstance().init(context);
    }

    /**
     * Sets whether the lock screen refresh is enabled.
     *
     * @param enabled True means enabled.
     */
    public void setRefreshEnabled(boolean enabled) {
        // Throws a RuntimeException if init has not run.
        LockScreenManager.getInstance().setRefreshEnabled(enabled);
    }

    public boolean isDataAllowed() {
        return LockScreenManager.getInstance().isDataAllowed();
    }

    public boolean isLockEnabled() {
        return LockScreenManager.getInstance().isLockEnabled();
    }

    public void setRefreshInterval(int value) {
        LockScreenManager.getInstance().setRefreshInterval(value);
    }

    public void setCacheSize(int value) {
        LockScreenManager.getInstance().setCacheSize(value);
    }

    public void setScreenOnFlag(boolean value) {
        LockScreenManager.getInstance().setScreenOnFlag(value);
    }

    /**
     * autoShow decides whether UrlOpener clears the target task when it opens a cell.
     */
    public void setAutoShow(boolean flag) {
        LockScreenManager.getInstance().setAutoShow(flag);
    }

    public void startLockScreen(Context ctx) {
        LockScreenManager.getInstance().startLockScreen(ctx);
    }

    //--------------------------------

    public void setRetryCount(int value) {
        LockScreenManager.getInstance().setRetryCount(value);
    }

    public void setCellCount(int value) {
        LockScreenManager.getInstance().setCellCount(value);
    }

    //--------------------------------

    public LockScreenSdk setHostCallbacks(HostCallbacks callbacks) {
        LockScreenManager.getInstance().setHostCallbacks(callbacks);
        return this;
    }

    public LockScreenSdk setLockCondition(LockCondition condition) {
        LockScreenManager.getInstance().setLockCondition(condition);
        return this;
    }

    public LockScreenSdk setNetworkClient(NetworkClient client) {
        LockScreenManager.getInstance().setNetworkClient(client);
        return this;
    }

    public LockScreenSdk setImageLoader(ImageLoader loader) {
        LockScreenManager.getInstance().setImageLoader(loader);
        return this;
    }

    public LockScreenSdk setEventListener(EventListener listener) {
        LockScreenManager.getInstance().setEventListener(listener);
        return this;
    }

    //--------------------------------

    public void setDelayMillis(long millis) {
        LockScreenManager.getInstance().setDelayMillis(millis);
    }

    //-----------------------------

    public interface HostCallbacks {

        String getAppId();

        String getAppName();

        String getAid();

        String getChannel();

        String getDeviceId();

        String getUserId();

        int getVersionCode();

        boolean isDebug();

        Locale getLocale();

        Map<String, String> getExtraParams();

        void onActivityOpen(Activity activity);

        /**
         * UrlOpener uses this as the fallback for a cell's web URL when none of the cell's deep
         * links could be started.
         */
        void openUrl(Context context, String url);
    }

    public interface LockCondition {
        boolean check();
    }

    /**
     * ActionReporter calls post with a UTF-8 JSON body and a Content-Type header equal to
     * contentType, then parses the returned string as JSON; a null or empty return counts as
     * failure.
     */
    public interface NetworkClient {
        String get(String url);

        String post(String url, Map<String, String> headers, byte[] body, String contentType);
    }

    public interface ImageLoader {
        void loadImage(Context context, ImageView imageView, String url);
    }

    public interface EventListener {
        /**
         * LockScreen event callback.
         *
         * @param event The event name.
         * @param json  The json object containing event properties.
         */
        void onEvent(String event, JSONObject json);
    }

    public interface ReportHook {

    }
}
