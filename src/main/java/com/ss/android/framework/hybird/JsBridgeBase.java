package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the page's JS bridge: the hosts of bridge urls it serves itself and the context it runs
 * in.
 */
public abstract class JsBridgeBase implements JsUriHandler {

    /** Hosts of "bytedance://" and "sslocal://" urls that the bridge handles itself. */
    protected static final Map<String, Boolean> supportedHosts = new HashMap<>();

    protected WeakReference<Context> contextRef;

    /** The activity the bridge's context is, or wraps; null when there is none. */
    protected Activity getActivity() {
        Context context = contextRef != null ? contextRef.get() : null;
        return AbstractJsHandler.findActivity(context);
    }
}
