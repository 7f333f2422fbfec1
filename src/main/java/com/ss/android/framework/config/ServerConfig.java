package com.ss.android.framework.config;

import android.content.Context;

import com.ss.android.framework.retrofit.BaseApiClient;

/**
 * Prepares urls of the app's own servers before a web view loads them.
 */
public class ServerConfig {
    private static volatile ServerConfig instance;

    private ServerConfig(Context context) {
        BaseApiClient.init(context);
    }

    public static ServerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig(context);
                }
            }
        }
        return instance;
    }

    /** The url with the app's common params that it lacks appended. */
    public String processUrl(String url) {
        return BaseApiClient.addCommonParams(url);
    }
}
