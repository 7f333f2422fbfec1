/*
 * Static helpers for the notification code: lenient JSON and item-id parsing, debug-only logging,
 * posting and cancelling notifications through the shared NotificationManager, clearing the
 * launcher badge, and small value-to-string conversions. Parsing and system calls swallow or log
 * their failures and fall back to an empty or zero result instead of throwing.
 */
package com.ss.android.application.app.notify.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.notify.NotificationManagerProvider;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.kit.Logger;

import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotifyUtils {
  public static final String TAG = "b";

  /**
   * Returns an empty object, not null, for null, empty or malformed input.
   */
  public static JSONObject parseJsonOrEmpty(String source) {
    JSONObject result = new JSONObject();

    try {
      if (!TextUtils.isEmpty(source)) {
        result = new JSONObject(source);
      }
    } catch (Exception e) {
    }

    return result;
  }

  public static String localPullExtra() {
    // Falls back to the empty string if building the JSON fails.
    String extra = "";
    try {
      JSONObject localPull = new JSONObject();
      localPull.put("message_is_local_pull", true);

      extra = localPull.toString();
    } catch (Exception e) {
    }
    return extra;
  }

  public static long parseItemId(String openUrl) {
    if (TextUtils.isEmpty(openUrl)) {
      return 0l;
    }

    // Zero means no item id: an empty url, a parse failure or a missing item_id all give 0.
    long itemId = 0;
    try {
      Uri uri = Uri.parse(openUrl);
      itemId = SchemaRouter.getLongParam(uri, "item_id", 0l);
    } catch (Exception e) {
    }
    return itemId;
  }

  public static void logInfo(String msg, String tag) {
    if (StatisticConfig.isDebugEnabled()) {
      Logger.i(NotifyUtils.TAG, msg + " " + tag);
    }
  }

  public static void logDebug(String msg, String tag) {
    if (StatisticConfig.isDebugEnabled()) {
      Logger.d(NotifyUtils.TAG, msg + " " + tag);
    }
  }

  public static void showNotification(int id, Notification notification) {
    if (notification == null) {
      return;
    }

    try {
      final NotificationManager manager = NotificationManagerProvider.getInstance().getManager();
      if (manager != null) {
        // The fixed string is passed as the notification tag, so cancelNotification must use the
        // same tag and id to remove this notification. A null manager drops the call without
        // logging.
        manager.notify(getNotifyChannelId(), id, notification);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public static void cancelNotification(int id) {
    try {
      final NotificationManager manager = NotificationManagerProvider.getInstance().getManager();
      if (manager != null) {
        manager.cancel(getNotifyChannelId(), id);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public static void updateBadge(Context context) {
    try {
      ShortcutBadger.removeCount(context);
    } catch (Exception e) {
    }
  }

  public static int boolToInt(boolean b) {
    return b ? 1 : 0;
  }

  public static String channelForType(int typeId) {
    // Type 1 maps to MiPush; every other id, including 5, gives GCM.
    String channel = "GCM";
    switch (typeId) {
        case 1:
          channel = "MiPush";
          break;
        case 5:
          channel = "GCM";
          break;
        default:
          break;
    }
    return channel;
  }

  public static String getNotifyChannelId() {
    return "app_notify";
  }

  public static String boolToOnOff(boolean b) {
    return b ? "on" : "off";
  }
}
