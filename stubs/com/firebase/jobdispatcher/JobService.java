// Stands in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry serves: a Service that runs a job
// when it is started with an intent (extra "tag" names the job, the other extras are its extras).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {

    public static final String EXTRA_TAG = "tag";

    private final Set<JobParameters> running = new HashSet<>();

    /** Starts the job; true when work goes on after this returns (end it with jobFinished). */
    public abstract boolean onStartJob(JobParameters job);

    /** The job must stop; true asks for it to run again later. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String tag = extras.getString(EXTRA_TAG);
        final Bundle jobExtras = extras;
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return jobExtras;
            }
        };
        synchronized (running) {
            running.add(job);
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** Ends a job; the service stops once no job runs. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        boolean idle;
        synchronized (running) {
            running.remove(job);
            idle = running.isEmpty();
        }
        if (idle) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        JobParameters[] left;
        synchronized (running) {
            left = running.toArray(new JobParameters[0]);
            running.clear();
        }
        for (JobParameters job : left) {
            onStopJob(job);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
