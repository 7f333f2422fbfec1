/*
 * Runs background work for Android JobScheduler jobs and chooses the task by job id: 1 sends a GCM
 * heartbeat and counts wake-ups, 2 uploads the GCM token, 4 and 5 clean the cache, 6 runs a local
 * pull and 7 shows delayed notifications; any other id ends the job. Each start stores its
 * JobParameters in a field. Tasks that finish asynchronously copy that field into a final local
 * first, so the job passed to jobFinished is their own. The heartbeat path keeps its counters in
 * JobModel and reports them with GcmWakeUpEvent, which converts to the WakeUpEventV3 type from
 * AlarmJobService.
 */
package com.jalnelin;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build.VERSION_CODES;

import com.jalnelin.AppActiveEventSender;
import com.jalnelin.heartbeat.GcmHeartBeatHelper;
import com.jalnelin.job.JobManager;
import com.jalnelin.job.JobModel;
import com.jalnelin.task.DelayShowTask;
import com.jalnelin.task.LocalPullTask;
import com.jalnelin.SendGCMTokenThread;
import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.analytics.ArticleEvents.CacheCleanEvent;
import com.ss.android.framework.config.TopicSectionManager;
import com.ss.android.framework.config.TopicSectionManager.TopicSectionListener;
import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.usage.CacheCleanService;
import com.ss.android.framework.usage.StorageUtils;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * JobScheduler拉活，5.0及5.0以上
 **/
@TargetApi(VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

  private static final String TAG = "JobSchedulerService";
  /**
   * Holds the parameters of the latest started job only; a later start replaces them.
   */
  private JobParameters mJobParameters;

  @Override
  public boolean onStartJob(JobParameters params) {
    // Any exception, including the one a null params would cause, is swallowed and the job ends
    // with false.
    try {
      // Only the latest job's parameters are kept.
      this.mJobParameters = params;
      int tag = params.getJobId();
      Logger.debug(TAG, "onStartJob, tag-->" + tag);
      switch (tag) {
        case 1:
          return tryTriggerGcmHeartBeat();
        case 2:
          return tryRefreshToken();
        // 4: cache clean job, 5: idle cache clean job
        case 4:
        case 5:
          // The && short-circuits, so in the foreground tryCleanCache never runs and the job is
          // not marked finished in JobManager.
          return ActivityTracker.getInstance().isBackground() && tryCleanCache(tag, this)
              ? true : false;
        case 6:
          return tryLocalPullTask();
        case 7:
          return tryNotifyDelayShow();
      }
    } catch (Throwable e) {

    }
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }

  /**
   * Always returns false, so the job ends at once. The counting work queued below runs only if
   * sendGcmHeartBeat returned true, and it never uses the job parameters.
   */
  private boolean tryTriggerGcmHeartBeat() {
    if (GcmHeartBeatHelper.sendGcmHeartBeat(this)) {
      Logger.debug(TAG, "tryTriggerGcmHeartBeat [Job invoked]");
      ThreadPoolUtils.execute(new Runnable() {
        @Override
        public void run() {
          JobModel jobModel = JobModel.getInstance();
          int wakeTimes = jobModel.mWakeTimes.getValue();
          long firstWakeTime = jobModel.mFirstWakeTime.getValue();
          wakeTimes++;
          // The event count grows on every heartbeat and is not reset here, while wakeTimes counts
          // heartbeats in the current window.
          int eventWakeTimes = JobModel.getInstance().mGcmEventWakeTimes.getValue();
          eventWakeTimes++;
          long now = System.currentTimeMillis();
          if (firstWakeTime != 0) {
            long wakeDuration = now - firstWakeTime;
            // The window limit is fixed at 12 hours, or 43,200,000 ms. A window opened at
            // 1,000,000 ms and checked at 50,000,000 ms has lasted 49,000,000 ms, so it is
            // reported.
            if (wakeDuration > TimeUnit.HOURS.toMillis(12)) {
              try {
                // 发送拉活事件消息
                TopicSectionListener listener = TopicSectionManager.getListener();
                if (listener != null) {
                  listener.init(JobSchedulerService.this);
                }
                GcmWakeUpEvent event = new GcmWakeUpEvent();
                event.mWakeDuration = wakeDuration;
                event.mWakeTimes = wakeTimes;
                EventReporter.report(JobSchedulerService.this, event);
                EventReporter.report(JobSchedulerService.this, event.toV3(
                    new EventParams(JobSchedulerService.class.getName())));
                Logger.debug(TAG, "send event success");
              } catch (Throwable e) {

              }
              Logger.debug(TAG, "first wake time-->" + firstWakeTime + ", wakeTimes-->" + wakeTimes);
              // Unlike the alarm path, the window start is cleared to zero rather than set to now.
              // The next heartbeat then takes the else branch, opens the new window at its own
              // time and counts itself as one.
              firstWakeTime = 0;
              wakeTimes = 0;
            }
          } else {
            firstWakeTime = now;
          }
          // All three counters are written back together, and then the running event count is
          // passed on, labelled as a GCM wake.
          jobModel.saveWakeUpParams(firstWakeTime, wakeTimes, eventWakeTimes);
          AppActiveEventSender.sendAppActiveEvent(JobSchedulerService.this, "From GCM", eventWakeTimes);
        }
      });
    }
    return false;
  }

  /**
   * 开启一次GCM TOKEN刷新
   */
  private boolean tryRefreshToken() {
    // Without a network the job ends at once and is not rescheduled.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      return false;
    }
    Logger.debug(TAG, "tryRefreshToken [Job invoked]");
    // The upload runs on the thread pool and results arrive on the main thread. onCompleted and
    // onError finish the job.
    final JobParameters tokenJobParameters = mJobParameters;
    Observable.create(
        new Observable.OnSubscribe<Integer>() {
          @Override
          public void call(Subscriber<? super Integer> subscriber) {
            TopicSectionListener listener = TopicSectionManager.getListener();
            if (listener != null) {
              listener.init(JobSchedulerService.this);
            }
            // The upload's result reaches onNext, which ignores it; only completion or an error
            // ends the job.
            Integer result = SendGCMTokenThread.uploadGcmTokenUseSdk(JobSchedulerService.this,
                3, false);
            subscriber.onNext(result);
            subscriber.onCompleted();
          }
        }).subscribeOn(ThreadPoolUtils.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Integer>() {
          @Override
          public void onCompleted() {
            finishJob(tokenJobParameters, false);
          }

          @Override
          public void onError(Throwable e) {
            ErrorLogger.log(e);
            finishJob(tokenJobParameters, false);
          }

          @Override
          public void onNext(Integer o) {

          }
        });
    // True keeps the job open until the subscriber calls finishJob.
    return true;
  }

  /**
   * 清理缓存
   */
  private boolean tryCleanCache(final int jobTag, Context context) {
    Logger.debug("cache_clean", "JobScheduler do cache clean: " + ActivityTracker.getInstance().isBackground());
    final Context app = context.getApplicationContext();
    final JobParameters cleanJobParameters = mJobParameters;
    if (jobTag == 4) {
      // The job is marked finished in JobManager before the background check, so it counts as done
      // even if the app is in the foreground and nothing is cleaned.
      JobManager.getInstance(getApplicationContext()).markCleanCacheJobFinished();
    } else if (jobTag == 5) {
      JobManager.getInstance(getApplicationContext()).markIdleCleanCacheFinished();
    }
    if (!ActivityTracker.getInstance().isBackground()) {
      return false;
    }
    ThreadPoolUtils.execute(new Runnable() {
      @Override
      public void run() {
        // The listener is initialized on the worker thread, before the clean result is reported.
        TopicSectionListener listener = TopicSectionManager.getListener();
        if (listener != null) {
          listener.init(JobSchedulerService.this);
        }
        boolean cleanSucceed = false;
        try {
          cleanSucceed = StorageUtils.clearCache(app,
              CacheCleanService.cachePaths);
        } catch (Exception e) {
          ErrorLogger.log(e);
        } finally {
          String jobSource = jobTag == 4 ? "Job Scheduler"
              : "Job Scheduler Idle";
          EventReporter.report(app, new CacheCleanEvent(jobSource, "Clean End", cleanSucceed));
          jobFinished(cleanJobParameters, false);
        }
      }
    });
    return true;
  }

  /**
   * 开始本地通知拉取任务
   */
  private boolean tryLocalPullTask() {
    final JobParameters pullJobParameters = mJobParameters;
    try {
      Logger.info("MY_TEST", "JobSchedulerService tryLocalPullTask");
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
      ErrorLogger.log(e);
    }
    // True keeps the job open until onCompleted or onError calls finishJob. An exception while
    // starting the task is only logged.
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
    // A null parameters value is ignored, and errors from jobFinished are logged rather than
    // thrown to the callback that called this method.
    if (jobParameters == null) {
      return;
    }
    try {
      jobFinished(jobParameters, needsRescheduled);
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }

  static class GcmWakeUpEvent extends StatisticEvent {
    @SerializedName("Wake Times")
    public int mWakeTimes;
    @SerializedName("Wake Duration")
    public long mWakeDuration;

    @Override
    public StatisticEvent2 toV3(EventParams eventParams) {
      AlarmJobService.WakeUpEventV3 eventV3 = new AlarmJobService.WakeUpEventV3();
      eventV3.mWakeTimes = mWakeTimes;
      eventV3.mWakeDuration = mWakeDuration;
      eventV3.mWakeTypes = AlarmJobService.WakeUpEventV3.WAKE_TYPE_GCM;
      eventV3.mOriginEvent = this;
      return eventV3;
    }

    @Override
    public String getTagName() {
      return "Gcm Wake Up";
    }
  }
}
