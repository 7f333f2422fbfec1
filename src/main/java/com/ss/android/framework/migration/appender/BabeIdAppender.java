/*
 * Copies a user id and a login marker from the app's default SharedPreferences into
 * AppMigrationModel and later adds them to request parameters. syncBabeId must run before
 * appendIds or startLoginSync to see current values. Until then they read the model's defaults, an
 * empty id and 0. startLoginSync refreshes the account only when the stored flag is 1.
 */
package com.ss.android.framework.migration.appender;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.migration.AppMigrationModel;
import com.ss.android.utils.kit.Logger;

import java.util.Map;

class BabeIdAppender implements IdAppender {

    public static final String TAG = "b";

    @Override
    public void syncBabeId() {
        saveBabeId();
    }

    @Override
    public void appendIds(Map<String, String> params) {
        // A null map is skipped silently; otherwise both keys are overwritten, and the logged-in
        // Integer is sent as its decimal string.
        if (params != null) {
            params.put("babe_id", AppMigrationModel.getInstance().babeId.getValue());
            params.put("babe_logged_in", AppMigrationModel.getInstance().babeLoggedIn.getValue().toString());
            Logger.i(TAG, "appendId: babe_id " + AppMigrationModel.getInstance().babeId.getValue());
        }
    }

    private void saveBabeId() {
        Context context = BaseApplication.getInstance2();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when user_id_v6 is absent, and that null is passed as-is to babeId.setValue below.
        String id = sharedPref.getString("user_id_v6", null);
        Logger.i(TAG, "saveBabeId: " + id);
        Map<String, ?> all = sharedPref.getAll();
        // This loop only logs keys with the login prefix; it does not affect what is stored.
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getKey().startsWith("localeLoginData_id-id")) {
                Logger.i(TAG, entry.getKey() + " " + entry.getValue());
            }
        }

        // Checks the exact key only, so a key that merely starts with this prefix, as logged
        // above, leaves the flag at 0.
        boolean logged = sharedPref.contains("localeLoginData_id-id");
        AppMigrationModel.getInstance().babeLoggedIn.setValue(logged ? 1 : 0);
        AppMigrationModel.getInstance().babeId.setValue(id);
    }

    @Override
    public void startLoginSync(Context context) {
        if (AppMigrationModel.getInstance().babeLoggedIn.getValue() == 1) {
            AccountManager2.getInstance().refresh(context);
        }
    }
}
