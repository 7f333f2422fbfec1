/*
 * Decrypts a JSON map of labels to package names and reports whether each package is installed on
 * the device, as a JSON object of 1 or 0 flags.
 */
package com.ss.android.application.app.m.b;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InstalledAppChecker {
    private static final String TAG = "a";

    /**
     * Null or empty input gives an empty object. Any failure in decrypting, parsing or checking is
     * printed, and the object is returned with whatever flags were added before the failure.
     */
    public static JSONObject checkInstalledApps(String appListStr) {
        JSONObject object = new JSONObject();
        if (appListStr == null || "".equals(appListStr)) {
            return object;
        }

        try {
            // decrypt it
            appListStr = CryptoUtils.decrypt(new CryptoUtils.Key.Builder("YOUR_DECRYPTION_KEY").build(), appListStr);
            HashMap<String,String> appMap = com.htc.sphere.intent.GsonProvider.getGson().fromJson(appListStr, new TypeToken<HashMap<String, String>>(){}.getType());

            // check which of the listed apps are installed
            for (Map.Entry<String,String> entry : appMap.entrySet()) {
                boolean found = ActivityRouter.isAppInstalled(BaseApplication.getInstance(), entry.getValue());
                // Each key gets a "found_" prefix, so key "x" becomes "found_x": 1 when installed,
                // 0 otherwise.
                object.put("found_" + entry.getKey(), found ? 1 : 0);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
