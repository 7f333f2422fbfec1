/*
 * Fetches client settings over HTTP when run is called and hands the parsed result to a callback.
 * run checks connectivity, then requests the settings URL with app=1, adding default=1 when
 * defaultOnly is set. It parses the JSON reply and, if isApiSuccess accepts it, copies the default
 * and app objects and three optional fields into a SettingsResponse. When the network is down, the
 * reply is empty or not a success, or a Throwable is caught and reported, the callback gets null
 * instead.
 */
package com.ss.android.framework.setting;

import android.content.Context;

import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkErrorReporter;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieve client settings.
 */
public class SettingsFetchThread extends AbsApiThread {
    private static final String SETTINGS_URL = SettingsApi.SETTINGS_PATH;

    final Context context;
    final SettingsCallback callback;
    /**
     * True asks the server for defaults only through default=1, and is copied into defaultLoaded
     * of the response.
     */
    final boolean defaultOnly;

    public SettingsFetchThread(Context context, SettingsCallback callback,
                               boolean defaultOnly) {
        this.context = context;
        this.callback = callback;
        this.defaultOnly = defaultOnly;
    }

    /**
     * Object fields stay null when the reply lacks the key or its value cannot be converted to the
     * field's type.
     */
    public static class SettingsResponse {
        public JSONObject defaultSettings;
        public JSONObject appSettings;
        public Long serverTime;
        public String userId;
        public Integer userIsLogin;

        public boolean defaultLoaded;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils.isNetworkAvailable(this.context)) {
                StringBuilder sb = new StringBuilder();
                sb.append(SETTINGS_URL);
                // Example: with defaultOnly true the request URL is SETTINGS_PATH followed by
                // ?app=1&default=1.
                sb.append("?app=1");
                if (defaultOnly) {
                    sb.append("&default=1");
                }
                String uri = sb.toString();
                String respString = HttpClient.getInstance().get(uri);
                if (!StringUtils.isEmpty(respString)) {
                    JSONObject result = new JSONObject(respString);
                    if (isApiSuccess(result)) {
                        JSONObject data = result.optJSONObject("data");
                        SettingsResponse resp = new SettingsResponse();
                        resp.defaultLoaded = defaultOnly;
                        // If the reply has no data object, data is null and this line throws; the
                        // catch below reports it and the callback then gets null.
                        resp.defaultSettings = data.optJSONObject("default");
                        resp.appSettings = data.optJSONObject("app");
                        // Each optional field has its own try, so one missing or mistyped value
                        // leaves only that field null and the rest still load.
                        try {
                            resp.serverTime = data.getLong("server_time");
                        } catch (JSONException ignored) {
                            // Ignored
                        }
                        try {
                            resp.userId = data.getString("user_id");
                        } catch (JSONException ignored) {
                            // Ignored
                        }
                        try {
                            resp.userIsLogin = data.getInt("user_is_login");
                        } catch (JSONException ignored) {
                            // Ignored
                        }
                        if (callback != null) {
                            callback.onSettingsLoaded(resp);
                        }
                        // Returning here skips the null notification below, so a successful load
                        // reaches the callback once.
                        return;
                    }
                }
            }
        } catch (Throwable ex) {
            NetworkErrorReporter.reportError(context, ex);
        }

        // Settings could not be loaded.
        if (callback != null) {
            callback.onSettingsLoaded(null);
        }
    }

    public interface SettingsCallback {
        void onSettingsLoaded(SettingsResponse response);
    }
}
