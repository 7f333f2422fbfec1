package com.ss.android.framework.retrofit;

import com.ss.android.application.app.core.AppSettings;

/**
 * The network stack settings the server sends (net_sdk_type, use_ok_http). The stack actually used
 * is NetworkClientSelector's: the TTNet stack is not part of this build.
 */
public class RetrofitConfig {
    private static final RetrofitConfig INSTANCE = new RetrofitConfig();

    private volatile Integer requestedSdkType;
    private volatile Integer useOkHttp;

    public static RetrofitConfig getInstance() {
        return INSTANCE;
    }

    public static int getClientType() {
        return NetworkClientSelector.getClientType();
    }

    public void applySettings(AppSettings settings) {
        if (settings == null) {
            return;
        }
        if (settings.netSdkType != null) {
            requestedSdkType = settings.netSdkType;
        }
        if (settings.useOkHttp != null) {
            useOkHttp = settings.useOkHttp;
        }
    }

    /** The stack the server asked for, or null when it named none. */
    public Integer getRequestedSdkType() {
        return requestedSdkType;
    }

    public Integer getUseOkHttp() {
        return useOkHttp;
    }
}
