/*
 * Installs secondary dex files on devices older than Lollipop. When the main process finds the
 * stored version differs from LOADED_VERSION_CODE, the load is first handed to another component.
 * If the app's task is on top, a helper thread starts MultiDexExecuteActivity with a Messenger,
 * and the caller blocks until a reply arrives. Otherwise a dispatch service is started and the
 * current process exits. The reply handler records the version on success, then sets loaded and
 * notifies lock to release the waiting caller. MultiDex.install then runs in every process except
 * the multidex one.
 */
package com.ss.android.application.app.core.init.multidex.installer;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.jalnelin.multidex.MultiDexExecuteActivity;
import com.jalnelin.multidex.MutiDexJobDispatchService;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiDexInstaller {

  private static final String TAG = "MultiDexInstaller";
  private static final String SETTINGS_NAME = "app_setting";
  // Version code recorded once the dex files were loaded successfully.
  private static final int LOADED_VERSION_CODE = 741;

  private static final Object lock = new Object();
  /**
   * Set by the reply handler and read by the waiter while it holds lock. A notify is not lost,
   * because the waiter checks this flag and enters wait without releasing lock.
   */
  private static final AtomicBoolean loaded = new AtomicBoolean(false);

  private static class MultiDexLoaderThread extends Thread {

    private Looper looper;
    private Context context;
    private Handler handler;

    MultiDexLoaderThread(Context context) {
      super("networkWarningDialog");
      this.context = context;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
      super.run();
      // Prepares a looper for this thread, so the no-argument Handler binds to it and replies are
      // handled here rather than on the waiting caller's thread.
      Looper.prepare();
      looper = Looper.myLooper();
      handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // what == 1 signals a successful load
          int res = msg.what;
          SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
          // Any reply other than 1 leaves the stored version untouched, so the next main-process
          // launch is still stale and repeats the load.
          if (res != 1) {
            Log.v(TAG, "Fail Message Received.");
          } else {
            Log.v(TAG, "Success Message Received. Record version code.");
            editor.putInt("multidex_load_last_version_code", LOADED_VERSION_CODE);
            editor.apply();
          }
          // Set whether the load succeeded or failed, so the blocked caller is always released
          // once any reply arrives.
          loaded.set(true);
          synchronized (lock) {
            lock.notify();
          }
        }
      };
      Log.v(TAG, "Starting activity MultiDexExecuteActivity.....");
      // The Messenger lets the started activity send its result back to this thread's handler.
      Messenger messenger = new Messenger(handler);
      Intent intent = new Intent(context, MultiDexExecuteActivity.class);
      // NEW_TASK is required because the context starting the activity is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("DEX_MESSENGER", messenger);
      context.startActivity(intent);
      // Blocks this thread until quit() stops the looper after the caller wakes.
      Looper.loop();
    }

    void quit() {
      if (looper != null) {
        looper.quit();
      }
    }
  }

  public static void install(Context context) {
    // ART on Lollipop and later loads secondary dex files itself, so nothing here runs on those
    // versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    // Only the main process checks the version. A matching stored value skips straight to
    // MultiDex.install.
    if (ProcessCheck.isMainProcess() && isVersionStale(context)) {
      loadInNewProcess(context);
    }
    if (!ProcessCheck.isMultidexProcess()) {
      MultiDex.install(context);
    }
  }

  private static void loadInNewProcess(Context context) {
    Logger.debug(TAG, "loadMultiDexInNewProcess");
    if (!isAppTopActivity(context)) {
      Logger.info(TAG, "后台Service启动");
      Intent intent = new Intent(context, MutiDexJobDispatchService.class);
      intent.setPackage(context.getPackageName());
      context.startService(intent);
      // The process exits right after starting the service, so MultiDex.install below is never
      // reached on this path.
      System.exit(0);
    } else {
      Logger.debug(TAG, "正常启动");
      MultiDexLoaderThread thread = new MultiDexLoaderThread(context);
      thread.start();
      synchronized (lock) {
        // The caller blocks with no timeout until a reply arrives. An interrupt is only printed,
        // and the loop then waits again.
        while (!loaded.get()) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      thread.quit();
    }
  }

  private static boolean isAppTopActivity(Context context) {
    ActivityManager activityManager = null;
    try {
      activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Asks for only the top task. Because this runs only before Lollipop, the call still reports
      // other apps' tasks.
      List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

      if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
        for (ActivityManager.RunningTaskInfo info : runningTaskInfos) {
          Logger.debug(TAG, "info.numActivities = " + info.numActivities + " info.numRunning"
              + info.numRunning + " info.baseActivity = " + info.baseActivity);
          if (info == null) {
            continue;
          }
          if (info.numActivities == 0) {
            continue;
          }
          if (info.topActivity == null) {
            continue;
          }
          if (info.topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
          }
        }

      } else {
        return false;
      }

    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  private static boolean isVersionStale(Context context) {
    // A missing key reads as 0, which differs from LOADED_VERSION_CODE, so a fresh install always
    // counts as stale.
    return LOADED_VERSION_CODE != context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
        .getInt("multidex_load_last_version_code", 0);
  }

}
