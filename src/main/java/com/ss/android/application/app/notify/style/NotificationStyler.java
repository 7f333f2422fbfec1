package com.ss.android.application.app.notify.style;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * A set of functions to apply possible notification styling settings to given {@link NotifyMessage}
 */
public class NotificationStyler {
  private static final String TAG = "a";

  /**
   * Priority is always applied, but when drag-down is disabled the method returns right after it.
   * Vibration, lights, sound and heads-up handling are skipped, and setHeadsUp is never called.
   */
  public static NotificationCompat.Builder applyStyle(Context context, NotificationCompat.Builder builder,
      NotifyMessage message) {
    Logger.i(TAG, "usePriority: " + message.priority);
    builder.setPriority(message.priority);
    if (message.disableDragDown) {
      return builder;
    }

    Logger.i(TAG, "useVibrate: " + message.useVibrate);
    // Flags are OR-ed together. With vibrate and LED on and no sound, the defaults are
    // DEFAULT_VIBRATE | DEFAULT_LIGHTS.
    int defaultSetting = message.useVibrate ? Notification.DEFAULT_VIBRATE : 0;
    Logger.i(TAG, "useLed: " + message.useLed);
    if (message.useLed) {
      defaultSetting = (defaultSetting | Notification.DEFAULT_LIGHTS);
    }
    Logger.i(TAG, "useSound: " + message.useSound);
    // The three-argument isCustomSound may set a sound on the builder as a side effect.
    // DEFAULT_SOUND is only added when no custom sound was set, because the default-sound flag
    // makes the system play the default sound instead of the one from setSound.
    if (message.useSound && !isCustomSound(context, message, builder)) {
      defaultSetting = (defaultSetting | Notification.DEFAULT_SOUND);
    }
    builder.setDefaults(defaultSetting);

    // A message that is not shown now gets a full-screen intent on API 21 and above. Using
    // message.id as the request code with FLAG_UPDATE_CURRENT means the same id reuses and updates
    // one PendingIntent.
    boolean show = isShowNow(message);
    if (!show) {
      final Intent intent = new Intent();
      final PendingIntent pendingIntent = PendingIntent
          .getActivity(BaseApplication.getInstance(), message.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
        builder.setFullScreenIntent(pendingIntent, true);
      }
    } else {
      builder.setPriority(NotifyMessage.priorityFromName("max"));
      show = true;
    }
    message.setHeadsUp(show);
    return builder;
  }

  /**
   * True only when context and message exist, sound is wanted and not disabled, and the sound type
   * is non-empty and not "default".
   */
  private static boolean isCustomSound(Context context, NotifyMessage message) {
    return (message != null && context != null && message.useSound && !message.isSoundDisabled() &&
        !TextUtils.isEmpty(message.mSoundType) && !"default".equals(message.mSoundType));
  }


  /**
   * Sets a custom sound from the raw resources on the builder when the NotifyMessage asks for one.
   *
   * @param context the target Context to check with
   * @param message the target NotifyMessage to check with
   * @param builder the builder that receives the sound
   * @return true if a custom sound was set, otherwise false
   */
  private static boolean isCustomSound(Context context, NotifyMessage message, NotificationCompat.Builder builder) {
    if (message == null || builder == null) {
      return false;
    }
    boolean useCustomSound = false;
    if (isCustomSound(context, message)) {
      final String prefix = "android.resource://" + context.getPackageName() + "/";
      final String mSound = context.getPackageName() + ":raw/" + message.mSoundType;
      try {
        int resId = context.getResources().getIdentifier(mSound, null, null);
        if (resId > 0) {
          builder.setSound(Uri.parse(prefix + resId));
          useCustomSound = true;
        }
      } catch (Throwable e) {
        ErrorLogger.log(e);
      }
    }
    Logger.i(TAG, "useCustomSound " + useCustomSound);
    return useCustomSound;
  }

  /**
   * Check whether a given NotifyMessage will show now or not.
   *
   * @param message the target NotifyMessage to check with
   * @return true if this message will show now, otherwise false
   */
  private static boolean isShowNow(NotifyMessage message) {
    if (message == null) {
      return true;
    }

    if (message.isDelayShow()) {
      return message.delayShowType == 1;
    }

    return message.autoHide;
  }

  public static boolean isDragDownDisabled(NotifyMessage message) {
    if (message == null) {
      return false;
    }

    // In landscape, drag-down is disabled whenever the message asks for that.
    if (message.mDisableLandscapeDragdown && ViewUtils.isLandscape(BaseApplication.getInstance())) {
      // 横屏不显示drag down
      return true;
    }

    return message.disableDragDown;
  }

  public static void updateDragDown(NotifyMessage message) {
    if (message == null) {
      return;
    }

    // Overwrites the flag. Once it has been set true, later calls keep it true even after
    // returning to portrait, because isDragDownDisabled falls back to the stored value.
    message.disableDragDown = isDragDownDisabled(message);
  }

  public static void silenceDragDown(NotifyMessage message) {
    if (message == null) {
      return;
    }

    // After this, applyStyle stops right after setting priority.
    clearAlerts(message);
    message.useLed = false;
    message.disableDragDown = true;
  }

  /**
   * Leaves useLed, priority and drag-down untouched.
   */
  public static void clearAlerts(NotifyMessage message) {
    if (message == null) {
      return;
    }

    message.useVibrate = false;
    message.useSound = false;
    message.lightUpScreenDuration = 0;
    message.isFloatingMode = false;
    message.floatWindowMode = 0;
  }
}
