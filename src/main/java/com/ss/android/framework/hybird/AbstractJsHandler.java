package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the bridge handlers of modules: handles "bytedance://" and "sslocal://" urls whose host
 * a handler put into supportedHosts.
 */
public abstract class AbstractJsHandler implements JsUriHandler {

    protected final Map<String, Boolean> supportedHosts = new HashMap<>();

    private final WeakReference<Context> contextRef;

    public AbstractJsHandler(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public boolean canHandle(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"bytedance".equals(scheme) && !"sslocal".equals(scheme)) {
            return false;
        }
        String host = uri.getHost();
        return host != null && supportedHosts.containsKey(host);
    }

    protected Context getContext() {
        return contextRef.get();
    }

    /** The activity the handler's context is, or wraps; null when there is none. */
    protected Activity getActivity() {
        return findActivity(contextRef.get());
    }

    static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
