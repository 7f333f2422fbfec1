/*
 * Runs background work for Firebase JobDispatcher jobs and picks the task from the job's numeric
 * tag: 4 and 5 clean the cache, 6 runs a local pull and 7 shows delayed notifications. Tasks that
 * finish later on another thread first copy the current JobParameters into a final local, so a
 * later start that overwrites the field cannot make them finish the wrong job. Returning true from
 * onStartJob keeps the job open until jobFinished is called; returning false ends it at once.
 */
package com.jalnelin;

import android.content.Context;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.jalnelin.job.JobManager;
import com.jalnelin.task.DelayShowTask;
import com.jalnelin.task.LocalPullTask;
import com.ss.android.application.app.analytics.ArticleEvents.CacheCleanEvent;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.StatisticInitializer;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.usage.CacheCleanService;
import com.ss.android.framework.usage.StorageUtils;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

/**
 * 后台JobService
 *
 **/
public class JobDispatchService extends JobService {

  private static final String TAG = "JobDispatchService";

  /**
   * Holds only the most recently started job.
   */
  private JobParameters mJobParameters;

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    if (jobParameters == null) {
      return false;
    }
    try {
      String jobTag = jobParameters.getTag();
      // Tags that are not all digits end the job. An empty tag passes this check, but
      // Integer.valueOf then throws, as it does for a number beyond int range, and the catch below
      // turns both cases into false.
      if (!TextUtils.isDigitsOnly(jobTag)) {
        return false;
      }
      this.mJobParameters = jobParameters;
      int tag = Integer.valueOf(jobTag);
      Logger.debug(TAG, "onStartJob, tag-->" + tag);
      switch (tag) {
        // 4: cache clean job, 5: idle cache clean job
        case 4:
        case 5:
          boolean background = ActivityTracker.getInstance().isBackground();
          // The && short-circuits, so in the foreground tryCleanCache is never called and the job
          // is not marked finished in JobManager.
          return background && tryCleanCache(tag, this) ? true : false;
        case 6:
          return tryLocalPullTask();
        case 7:
          return tryNotifyDelayShow();
        default:
          break;
      }
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // False asks that a stopped job not be rescheduled.
    return false;
  }

  /**
   * 清理缓存
   */
  private boolean tryCleanCache(final int jobTag, Context context) {
    Logger.debug("cache_clean",
        "JobDispatcher do cache clean, background: " + ActivityTracker.getInstance()
            .isBackground());
    final Context app = context.getApplicationContext();
    final JobParameters cleanJobParameters = mJobParameters;
    // The job is marked finished in JobManager before the background check, so it counts as done
    // even when no cleaning follows.
    if (jobTag == 4) {
      JobManager.getInstance(app).markCleanCacheJobFinished();
    } else if (jobTag == 5) {
      JobManager.getInstance(app).markIdleCleanCacheFinished();
    }
    if (!ActivityTracker.getInstance().isBackground()) {
      return false;
    }
    try {
      // Statistics are set up before the worker reports the clean result; a setup failure is only
      // logged.
      AppLog.init(app);
      EventTracker.init(app);
      StatisticInitializer.init(app);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    ThreadPoolUtils.execute(new Runnable() {
      @Override
      public void run() {
        boolean cleanSucceed = false;
        try {
          cleanSucceed = StorageUtils.clearCache(app,
              CacheCleanService.cachePaths);
        } catch (Exception e) {
          ErrorLogger.log(e);
        } finally {
          String jobSource = jobTag == 4 ? "Job Dispatcher"
              : "Job Dispatcher Idle";
          EventReporter.report(app, new CacheCleanEvent(jobSource, "Clean End", cleanSucceed));
          jobFinished(cleanJobParameters, false);
        }
      }
    });
    return true;
  }

  /**
   * 开始一次本地拉取任务
   */
  private boolean tryLocalPullTask() {
    Logger.info("MY_TEST", "JobDispatchService tryLocalPullTask");
    final JobParameters pullJobParameters = mJobParameters;
    try {
      LocalPullTask localPullTask = new LocalPullTask() {
        @Override
        public void onCompleted() {
          finishJob(pullJobParameters, false);
        }

        @Override
        public void onError(Throwable e) {
          finishJob(pullJobParameters, false);
        }

        @Override
        public void onNext(String result) {

        }
      };
      localPullTask.execute(this);
    } catch (Throwable e) {
      Logger.debug(TAG, "tryLocalPullTask Error " + e);
    }
    // True keeps the job open until onCompleted or onError calls finishJob.
    return true;
  }

  /**
   * 执行延迟展示通知任务
   */
  private boolean tryNotifyDelayShow() {
    try {
      DelayShowTask.executeJob(this);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    // False ends the job as soon as executeJob returns or throws.
    return false;
  }

  private void finishJob(JobParameters jobParameters, boolean needsRescheduled) {
    if (jobParameters == null) {
      return;
    }
    try {
      jobFinished(jobParameters, needsRescheduled);
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }
}
