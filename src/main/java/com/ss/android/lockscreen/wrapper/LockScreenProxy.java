/*
 * Process-wide adapter that forwards every LockScreenHost call to a host delegate installed with
 * setDelegate. LockScreenWrapper.init installs the delegate. The SDK callbacks built there read
 * values and do their network, image, URL and event work through getInstance(). While no delegate
 * is set, getters return null or 0, shouldAutoShow returns true, and void calls do nothing, so the
 * SDK can call in before a host exists or without one.
 */
package com.ss.android.lockscreen.wrapper;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.ss.lockscreen.api.LockScreenHost;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LockScreenProxy implements LockScreenHost {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile LockScreenProxy instance;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static LockScreenProxy getInstance() {
        if (instance == null) {
            synchronized (LockScreenProxy.class) {
                if (instance == null) {
                    instance = new LockScreenProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Host that receives every forwarded call. It stays null until setDelegate runs, and a later
     * call replaces it.
     */
    private LockScreenHost delegate;

    /**
     * Passing null returns the proxy to its fallback behaviour.
     */
    public void setDelegate(LockScreenHost delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getAppId() {
        if (delegate != null) {
            return delegate.getAppId();
        }
        return null;
    }

    @Override
    public String getAppName() {
        if (delegate != null) {
            return delegate.getAppName();
        }
        return null;
    }

    @Override
    public String getChannel() {
        if (delegate != null) {
            return delegate.getChannel();
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        if (delegate != null) {
            return delegate.getDeviceId();
        }
        return null;
    }

    @Override
    public String getUserId() {
        if (delegate != null) {
            return delegate.getUserId();
        }
        return null;
    }

    @Override
    public String getAid() {
        if (delegate != null) {
            return delegate.getAid();
        }
        return null;
    }

    @Override
    public Locale getLocale() {
        if (delegate != null) {
            return delegate.getLocale();
        }
        return null;
    }

    @Override
    public String getInstallId() {
        if (delegate != null) {
            return delegate.getInstallId();
        }
        return null;
    }

    @Override
    public String getAbVersion() {
        if (delegate != null) {
            return delegate.getAbVersion();
        }
        return null;
    }

    @Override
    public String getOpenUrl() {
        if (delegate != null) {
            return delegate.getOpenUrl();
        }
        return null;
    }

    /**
     * When no host is set, int getters fall back to 0, here and in getVersionCode.
     */
    @Override
    public int getLogoResId() {
        if (delegate != null) {
            return delegate.getLogoResId();
        }
        return 0;
    }

    @Override
    public int getVersionCode() {
        if (delegate != null) {
            return delegate.getVersionCode();
        }
        return 0;
    }

    @Override
    public void openUrl(Context context, String url) {
        if (delegate != null) {
            delegate.openUrl(context, url);
        }
    }

    /**
     * Defaults to true, so without a host both LockScreenWrapper.init and its lock condition treat
     * auto-show as enabled.
     */
    @Override
    public boolean shouldAutoShow() {
        if (delegate != null) {
            return delegate.shouldAutoShow();
        }
        return true;
    }

    /**
     * Without a host no request is made and null is returned, for POST as well.
     */
    @Override
    public String executeGet(String url) {
        if (delegate != null) {
            return delegate.executeGet(url);
        }
        return null;
    }

    @Override
    public String executePost(String url, Map<String, String> headers, byte[] body, String contentType) {
        if (delegate != null) {
            return delegate.executePost(url, headers, body, contentType);
        }
        return null;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int resId) {
        if (delegate != null) {
            delegate.loadImage(context, imageView, url, resId);
        }
    }

    /**
     * Events raised before a host is set are dropped, not queued.
     */
    @Override
    public void onEvent(String event, JSONObject params) {
        if (delegate != null) {
            delegate.onEvent(event, params);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (delegate != null) {
            delegate.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityFinished(Activity activity) {
        if (delegate != null) {
            delegate.onActivityFinished(activity);
        }
    }
}
