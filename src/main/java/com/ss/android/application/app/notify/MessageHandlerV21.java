package com.ss.android.application.app.notify;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job the push service schedules to hand the app a message on newer systems: the message
 * (its "message" extra) is shown at once.
 */
public class MessageHandlerV21 extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        String data = params.getExtras().getString("message");
        if (data != null) {
            new NotificationMessageHandler().onMessage(this, data);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
