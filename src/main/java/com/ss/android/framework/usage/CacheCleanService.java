/*
 * Service that, when started with start_flag true, runs a single cache clean after 60 seconds over
 * the paths in cachePaths, and otherwise cancels any scheduled clean and stops itself. The timer
 * task logs exceptions and always reports a clean-end event saying whether clearCache finished.
 */
package com.ss.android.framework.usage;

import android.content.Intent;
import android.os.IBinder;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.core.AbsService;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class CacheCleanService extends AbsService {
  /**
   * Static set filled through addCachePath; the timer task passes the whole set to clearCache.
   */
  public static final Set<String> cachePaths = new HashSet<String>();
  private Timer cleanTimer;
  private static boolean cleanEnabled;
  public static void addCachePath(String path){
    cachePaths.add(path);
  }
  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      return START_NOT_STICKY;
    }
    if (intent == null) {
      return START_NOT_STICKY;
    }
    // A missing or false start_flag cancels and stops; START_REDELIVER_INTENT has the system
    // redeliver the last intent if the process is killed.
    if (intent.getBooleanExtra("start_flag", false)) {
      scheduleClean();
      cleanEnabled = true;
    } else {
      stopCleaning();
      cleanEnabled = false;
    }
    return START_REDELIVER_INTENT;
  }
  private void scheduleClean() {
    //after a minute
    if (cleanTimer != null) {
      // Cancelling the earlier timer means repeated starts restart the 60-second delay instead of
      // queuing several cleans.
      cleanTimer.cancel();
    }
    final Timer timer = new Timer("clean_cache_timer", true);
    cleanTimer = timer;
    cleanTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        cleanEnabled = false;
        boolean isFinished = false;
        try {
          isFinished = StorageUtils.clearCache(getApplicationContext(), cachePaths);
        } catch (Exception e) {
          ErrorLogger.log(e);
        } finally {
          EventReporter.report(CacheCleanService.this,new ArticleEvents.CacheCleanEvent("Custom Service", "Clean End", isFinished));
          // The timer is cancelled after its single run so that its daemon thread ends.
          timer.cancel();
        }
      }
    }, 60 * 1000);
  }

  private void stopCleaning() {
    if (cleanTimer != null) {
      cleanTimer.cancel();
      cleanTimer = null;
    }
    stopSelf();
  }
}
