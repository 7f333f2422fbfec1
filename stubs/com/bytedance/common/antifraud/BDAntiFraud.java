// Stands in for the maker's anti-fraud SDK (com.bytedance.common.antifraud.BDAntiFraud): keeps the config it is given, sends nothing.
package com.bytedance.common.antifraud;

import android.content.Context;

import org.json.JSONObject;

public class BDAntiFraud {
    private static BDAntiFraud instance;
    private JSONObject config;

    private BDAntiFraud() {
    }

    public static synchronized BDAntiFraud getInstance(Context context) {
        if (instance == null) {
            instance = new BDAntiFraud();
        }
        return instance;
    }

    public synchronized void setConfig(JSONObject config) {
        this.config = config;
    }

    public synchronized JSONObject getConfig() {
        return config;
    }
}
