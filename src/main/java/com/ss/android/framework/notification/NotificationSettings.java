/*
 * Checks whether the system allows the app to post notifications by asking AppOpsManager, through
 * reflection, about its post-notification operation. Before KitKat, and whenever the reflective
 * lookup or call fails, it answers true.
 */
package com.ss.android.framework.notification;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationSettings {

  private static final String TAG = "a";

  public static boolean isNotificationEnabled(Context context) {
    int build = Build.VERSION.SDK_INT;
    if (build < Build.VERSION_CODES.KITKAT) return true;

    AppOpsManager appOps = null;
    try {
      appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      ApplicationInfo appInfo = context.getApplicationInfo();
      String pkg = "com.ss.android.article.topbuzzvideo.en";
      // The uid comes from the running app, while the package name is the fixed string above;
      // checkOpNoThrow checks the pair.
      int uid = appInfo.uid;

      Class appOpsCls = Class.forName(AppOpsManager.class.getName());
      Field opPostNotificationValue = appOpsCls.getDeclaredField("OP_POST_NOTIFICATION");
      // The op constant is a static field, so the object passed to get is ignored.
      int value = (Integer) opPostNotificationValue.get(Integer.class);

      Method checkOpNoThrowMethod =
          appOpsCls.getMethod("checkOpNoThrow", new Class[] {Integer.TYPE, Integer.TYPE, String.class});

      Object mode = checkOpNoThrowMethod.invoke(appOps, value, uid, pkg);
      boolean enabled = false;
      // Only MODE_ALLOWED counts as enabled; any other returned mode gives false.
      if ((Integer) mode == AppOpsManager.MODE_ALLOWED) {
        enabled = true;
      } else {
        enabled = false;
      }
      return enabled;
    } catch (Exception e) {
      Logger.e(TAG, "isNotificationEnabled", e);
    }
    return true;
  }

}
