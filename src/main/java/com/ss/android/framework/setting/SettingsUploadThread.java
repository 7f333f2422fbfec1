package com.ss.android.framework.setting;

import android.content.Context;
import android.os.Handler;

import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONObject;

/**
 * Sends the user's changed settings to the settings service and tells the handler how it went:
 * message 10005 on success, 10006 on failure.
 */
public class SettingsUploadThread extends Thread {
    public static final int MSG_UPLOAD_OK = 10005;
    public static final int MSG_UPLOAD_FAIL = 10006;

    private final Context context;
    private final Handler handler;
    private final String settings;
    private final boolean full;

    /**
     * @param settings the JSON object of the settings to send
     * @param full     whether these are all the settings rather than the changed ones
     */
    public SettingsUploadThread(Context context, Handler handler, String settings, boolean full) {
        super("SettingsUploadThread");
        this.context = context;
        this.handler = handler;
        this.settings = settings;
        this.full = full;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            String url = SettingsApi.SETTINGS_PATH + "?app=1" + (full ? "&full=1" : "");
            String response = HttpClient.getInstance().post(url, settings);
            if (!StringUtils.isEmpty(response)) {
                ok = "success".equals(new JSONObject(response).optString("message"));
            }
        } catch (Throwable e) {
            ok = false;
        }
        if (handler != null) {
            handler.sendEmptyMessage(ok ? MSG_UPLOAD_OK : MSG_UPLOAD_FAIL);
        }
    }
}
