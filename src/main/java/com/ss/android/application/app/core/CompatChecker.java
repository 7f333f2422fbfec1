/*
 * Early startup check that ends the process with exit code -1 when the installation looks
 * inconsistent. It first exits when the version code that ActivityRouter reports differs from the
 * built-in value, then when resources are missing during an APK update.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;

import java.io.File;

public class CompatChecker {
    public static void check(Context context) {
        int memVerCode = ActivityRouter.getVersionCode(context);
        int apkVerCode = 741;
        if (apkVerCode != memVerCode) {
            Logger.error("CompatCheck", "FATAL ERROR! memVerCode != apkVerCode, just exit....");
            System.exit(-1);
            return;
        }

        Resources res = context.getResources();
        // Only a null Resources starts the update check. If the current APK file is gone but its
        // sibling path with the swapped suffix exists, the process exits. Errors in this check are
        // only printed.
        if (res == null) {
            try {
                String apkPath = context.getApplicationInfo().sourceDir;
                File currentVersionApk = new File(apkPath);
                if (currentVersionApk.exists() == false) {
                    String lastApkPath = swapApkVersion(apkPath);
                    File lastVersionApk = new File(lastApkPath);
                    if (lastVersionApk.exists()) {
                        Logger.error("CompatCheck",
                                "FATAL ERROR! resources is null during apk update, just exit....");
                        System.exit(-1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the suffix: /data/app/demo-1.apk becomes /data/app/demo-2.apk, and back. A path with
     * neither suffix stays unchanged, so the sibling check then tests the same missing file and
     * does not exit.
     */
    private static String swapApkVersion(String apkPath) {
        if (apkPath.contains("-1.")) {
            return apkPath.replace("-1.", "-2.");
        }
        return apkPath.replace("-2.", "-1.");
    }
}
