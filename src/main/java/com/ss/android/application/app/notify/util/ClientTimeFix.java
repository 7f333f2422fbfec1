/*
 * Keeps a stored offset between the server and device clocks and applies it while the push
 * client-time-fix setting is on. syncServerTime parses a server time in seconds off the main
 * thread and stores server minus device milliseconds. applyClientTimeOffset and
 * currentServerTimeMillis then add that stored offset back onto device times.
 */
package com.ss.android.application.app.notify.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.jalnelin.sdk.setting.PushSettingModel;
import com.ss.android.application.app.settings.AppSettings;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class ClientTimeFix {
  private static final long TIME_FIX_THRESHOLD = TimeUnit.SECONDS.toMillis(0);
  private static final String TAG = ClientTimeFix.class.getSimpleName();

  public static void syncServerTime(final String serverTime) {
    if (!PushSettingModel.getInstance().mEnableClientTimeFix.get()) {
      return;
    }
    try {
      Observable.just(serverTime).subscribeOn(ThreadPoolUtils.io()).subscribe(new Action1<String>() {
        @Override
        public void call(String value) {
          if (!TextUtils.isEmpty(value)) {
            // The value is in seconds and may be fractional: "1000.25" becomes 1000250 ms. A
            // malformed number fails here, and the stream's error action logs it.
            long ts = new BigDecimal(serverTime).multiply(BigDecimal.valueOf(1000)).longValue();
            if (ts > 0) {
              long offset = ts - System.currentTimeMillis();
              setClientTimeOffset(offset);
            }
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
          ErrorLogger.log(e);
        }
      });
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }

  public static void setClientTimeOffset(long clientTimeOffset) {
    Logger.i(TAG, "setClientTimeFix " + clientTimeOffset);
    // Offsets from -10000 up to 0 ms are stored as zero. Any positive offset, or one below -10000
    // ms, is stored unchanged.
    if (clientTimeOffset <= TIME_FIX_THRESHOLD && clientTimeOffset >= -10 * DateUtils.SECOND_IN_MILLIS) {
      clientTimeOffset = 0;
    }
    Logger.i(TAG, "setted " + clientTimeOffset);
    AppSettings.getInstance().clientTimeOffset.set(clientTimeOffset);
  }

  public static long applyClientTimeOffset(long nowMills) {
    // Non-positive times pass through unchanged, and so does every time while the setting is off.
    // With a stored offset of 5000, an input of 1000 becomes 6000.
    if (nowMills <= 0) {
      return nowMills;
    }
    if (!PushSettingModel.getInstance().mEnableClientTimeFix.get()) {
      return nowMills;
    }
    return nowMills + AppSettings.getInstance().clientTimeOffset.get();
  }

  public static long currentServerTimeMillis() {
    return applyClientTimeOffset(System.currentTimeMillis());
  }

}
