/*
 * Implements LockScreenService on top of the LockScreenSdk singleton. init stores the host in
 * LockScreenProxy and then builds the SDK on first use. The build wires the SDK's host callbacks,
 * lock condition, network client, image loader and event listener so that each call goes back
 * through the proxy to the host. The other service methods pass settings and queries straight to
 * the same SDK object. openSettings and the SDK's onActivityOpen callback both launch
 * LockScreenSettingActivity.
 */
package com.ss.android.lockscreen.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ss.android.lockscreen.activity.lock.LockScreenActivity;
import com.ss.android.lockscreen.LockScreenSdk;
import com.ss.android.lockscreen.component.TmpActivity;
import com.ss.lockscreen.api.LockScreenHost;
import com.ss.lockscreen.api.LockScreenService;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LockScreenWrapper implements LockScreenService {
    private final static String TAG = "b";

    /**
     * Set once by getLockScreen, and every service method reaches the SDK only through that
     * getter.
     */
    private LockScreenSdk lockScreen;

    @Override
    public void init(Context context, LockScreenHost delegate) {
        // A null host aborts before the proxy or SDK is touched, so this call leaves the SDK
        // uninitialised.
        if (delegate == null) {
            return;
        }

        // Installed before the SDK is built and initialised. Values its callbacks read through the
        // proxy then come from this host, not from the null and 0 fallbacks.
        LockScreenProxy.getInstance().setDelegate(delegate);

        this.getLockScreen().init(context);
        // Auto-show is read from the host once here. The lock condition set in createLockScreen
        // re-reads it on every check.
        this.getLockScreen().setAutoShow(LockScreenProxy.getInstance().shouldAutoShow());
    }

    @Override
    public void setRefreshInterval(int refreshInterval) {
        this.getLockScreen().setRefreshInterval(refreshInterval);
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.getLockScreen().setRefreshEnabled(refreshEnabled);
    }

    @Override
    public boolean isLockEnabled() {
        return this.getLockScreen().isLockEnabled();
    }

    @Override
    public boolean isDataAllowed() {
        return this.getLockScreen().isDataAllowed();
    }

    @Override
    public void setCacheSize(int cacheSize) {
        this.getLockScreen().setCacheSize(cacheSize);
    }

    @Override
    public void setScreenOnFlag(boolean screenOnFlag) {
        this.getLockScreen().setScreenOnFlag(screenOnFlag);
    }

    @Override
    public void openSettings(Activity activity) {
        // A null activity is ignored because the intent needs it as its context.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LockScreenSettingActivity.class);
        // Same flags as the onActivityOpen callback below, so both entry points open the settings
        // screen the same way.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    public boolean isLockScreenContext(Context context) {
        // Only these two activity types count. Application contexts and any other activity give
        // false.
        if (context instanceof LockScreenActivity) {
            return true;
        }
        if (context instanceof TmpActivity) {
            return true;
        }
        return false;
    }

    @Override
    public void startLockScreen(Context context) {
        this.getLockScreen().startLockScreen(context);
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.getLockScreen().setRetryCount(retryCount);
    }

    @Override
    public void setCellCount(int cellCount) {
        this.getLockScreen().setCellCount(cellCount);
    }

    @Override
    public void setDelayMillis(long delayMillis) {
        this.getLockScreen().setDelayMillis(delayMillis);
    }

    /**
     * Lazy creation with a second check under the class lock. Setters called before init therefore
     * configure the same SDK object that init later uses.
     */
    private LockScreenSdk getLockScreen() {
        if (lockScreen == null) {
            synchronized (LockScreenWrapper.class) {
                if (lockScreen == null) {
                    lockScreen = this.createLockScreen();
                }
            }
        }

        return lockScreen;
    }

    /**
     * The configured SDK singleton that the chain returns is the object getLockScreen stores.
     */
    private LockScreenSdk createLockScreen() {
        return LockScreenSdk.getInstance()
                .setHostCallbacks(new LockScreenSdk.HostCallbacks() {
                    @Override
                    public String getAppId() {
                        // Callbacks look up the proxy at call time, so a later setDelegate takes
                        // effect without rebuilding the SDK.
                        return LockScreenProxy.getInstance().getAppId();
                    }

                    @Override
                    public String getAppName() {
                        return LockScreenProxy.getInstance().getAppName();
                    }

                    @Override
                    public String getChannel() {
                        return LockScreenProxy.getInstance().getChannel();
                    }

                    @Override
                    public String getDeviceId() {
                        return LockScreenProxy.getInstance().getDeviceId();
                    }

                    @Override
                    public String getUserId() {
                        return LockScreenProxy.getInstance().getUserId();
                    }

                    @Override
                    public String getAid() {
                        return LockScreenProxy.getInstance().getAid();
                    }

                    @Override
                    public Locale getLocale() {
                        return LockScreenProxy.getInstance().getLocale();
                    }

                    @Override
                    public int getVersionCode() {
                        return LockScreenProxy.getInstance().getVersionCode();
                    }

                    @Override
                    public void onActivityOpen(Activity activity) {
                        Intent intent = new Intent(activity, LockScreenSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void openUrl(Context context, String url) {
                        LockScreenProxy.getInstance().openUrl(context, url);
                    }

                    @Override
                    public boolean isDebug() {
                        return true;
                    }

                    @Override
                    public Map<String, String> getExtraParams() {
                        return null;
                    }
                })
                .setLockCondition(new LockScreenSdk.LockCondition() {
                    @Override
                    public boolean check() {
                        // Re-reads the host's auto-show flag on every check, so changes made after
                        // init are seen. With no host this is true.
                        return LockScreenProxy.getInstance().shouldAutoShow();
                    }
                })
                .setNetworkClient(new LockScreenSdk.NetworkClient() {
                    @Override
                    public String get(String url) {
                        // Both requests return the host's response string, or null when no host is
                        // set.
                        return LockScreenProxy.getInstance().executeGet(url);
                    }

                    @Override
                    public String post(String url, Map<String, String> headers, byte[] body, String contentType) {
                        return LockScreenProxy.getInstance().executePost(url, headers, body, contentType);
                    }
                })
                .setImageLoader(new LockScreenSdk.ImageLoader() {
                    @Override
                    public void loadImage(Context context, ImageView imageView, String url) {
                        // The SDK's loader has no resource id, so 0 is passed as resId.
                        LockScreenProxy.getInstance().loadImage(context, imageView, url, 0);
                    }
                })
                .setEventListener(new LockScreenSdk.EventListener() {
                    @Override
                    public void onEvent(String event, JSONObject params) {
                        // Forwarded as is. The proxy drops events that arrive before a host
                        // exists.
                        LockScreenProxy.getInstance().onEvent(event, params);
                    }
                });
    }
}
