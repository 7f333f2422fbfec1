/*
 * Static entry points that connect the push SDK to the app. initPushSdk registers MessageDepend,
 * configures channels, starts MessageAppManager with fixed app info and registers the notification
 * handler, at most once per process. initPushSdkSettings applies settings and checks notification
 * status, and initPushSdkIntoAppLog enables push in AppLog and, in the main process, wires config
 * update listeners. isPushSdkUrl tells whether a URL has the same host and path as one of the
 * SDK's register, update-sender or notify-status URLs. Every entry point catches Throwable, so
 * failures are logged or dropped instead of thrown.
 */
package com.jalnelin.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnelin.sdk.status.PushNotifyStatusController;
import com.jalnelin.sdk.util.AppLogListener;
import com.jalnelin.sdk.util.MessageConfig;
import com.ss.android.application.app.notify.NotificationMessageHandler;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.settings.SettingsConfigListener;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.message.MessageInitializer;
import com.ss.android.pushmanager.AppInfoProvider;
import com.ss.android.pushmanager.PushManagerConfig;
import com.ss.android.pushmanager.client.MessageAppManager;

public class PushSdkHelper {

  /**
   * Set after the first call whether or not init succeeded, so a failed init is not retried.
   */
  private static volatile boolean sInited = false;

  /**
   * Class-level lock: a concurrent second caller waits, then sees sInited true and returns.
   */
  public synchronized static void initPushSdk(final Context context) {
    if (sInited) {
      return;
    }

    try {
      PushManagerConfig.setMessageDepend(MessageDepend.inst());
      MessageConfig.getInst().configChannels();
      // The provider returns fixed literals rather than package data; version code 741 is the same
      // value MutiDexJobDispatchService stores.
      MessageAppManager.inst().initOnApplication(context, new AppInfoProvider() {

        @Override
        public Context getContext() {
          return context;
        }

        @Override
        public int getAid() {
          return 0;
        }

        @Override
        public String getVersion() {
          return "7.4.1";
        }

        @Override
        public int getVersionCode() {
          return 741;
        }

        @Override
        public String getAppName() {
          return "BuzzVideo";
        }

        @Override
        public String getTweakedChannel() {
          return "gp";
        }
      });
      MessageAppManager.inst().registerMessageHandler(new NotificationMessageHandler());
    } catch (Throwable throwable) {
      ErrorLogger.logException(throwable);
    }

    sInited = true;
  }

  /**
   * A throw in an earlier step skips the later ones and is logged.
   */
  public static void initPushSdkSettings(Context applicationContext) {
    try {
      MessageConfig.getInst().configSetting();
      MessageInitializer.initSettings(applicationContext);
      PushNotifyStatusController.checkNotifyStatusState(applicationContext);
    } catch (Throwable t) {
      ErrorLogger.logException(t);
    }
  }

  public static void initPushSdkIntoAppLog(Context context) {
    try {
      // Enabled in every process; the listener wiring below is only for the main process.
      AppLog.setPushEnabled(true);
      if (ProcessCheck.isMainProcess()) {
        // Clearing first keeps a repeated call from adding the same two listeners again.
        AppLogListener.getInstance().removeAllAppLogConfigUpdateListeners();
        AppLogListener.getInstance().addAppLogConfigUpdateListener(SettingsConfigListener.INSTANCE);
        AppLogListener.getInstance().addAppLogConfigUpdateListener(MessageConfig.getInst());
        AppLog.setConfigUpdateListener(AppLogListener.getInstance());
      }
    } catch (Throwable throwable) {
    }
  }

  public static boolean isPushSdkUrl(String url) {
    boolean isPushSdkUrl = false;
    try {
      Uri urlUri = Uri.parse(url);
      if (sameHostAndPath(urlUri, PushManagerConfig.getRegisterUrl())) {
        isPushSdkUrl = true;
      } else if (sameHostAndPath(urlUri, PushManagerConfig.getUpdateSenderUrl())) {
        isPushSdkUrl = true;
      } else if (sameHostAndPath(urlUri, PushManagerConfig.getNotifyStatusUrl())){
        isPushSdkUrl = true;
      }
    } catch (Exception e) {
      isPushSdkUrl = false;
    }

    return isPushSdkUrl;
  }

  private static boolean sameHostAndPath(Uri uri1, Uri uri2) {
    boolean isSameHostAndPath = false;
    if (uri1 == null || uri2 == null) {
      isSameHostAndPath = false;
    } else if (uri1.getHost().equals(uri2.getHost())
        && uri1.getPath().equals(uri2.getPath())) {
      isSameHostAndPath = true;
    }
    return isSameHostAndPath;
  }

  /**
   * An empty config URL never matches. If the checked URL has no host or path, equals is called on
   * null and throws, which isPushSdkUrl turns into false; a config URL with no host simply fails
   * to match.
   */
  private static boolean sameHostAndPath(Uri uri, String configUrl) {
    boolean isSameHostAndPath = false;
    if (uri == null || TextUtils.isEmpty(configUrl)) {
      isSameHostAndPath = false;
    } else {
      Uri configUri = Uri.parse(configUrl);
      if (uri.getHost().equals(configUri.getHost())
          && uri.getPath().equals(configUri.getPath())) {
        isSameHostAndPath = true;
      }
    }
    return isSameHostAndPath;
  }
}
