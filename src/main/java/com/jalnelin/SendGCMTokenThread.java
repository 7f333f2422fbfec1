/*
 * Uploads the Firebase push token to the server, throttled by a configured interval, and reports
 * each outcome as statistic events. The thread form runs uploadGcmToken with the values given to
 * its constructor, while the static entry points can be called directly. The last successful
 * upload time is kept in a static field seeded from JobModel and written back to JobModel on
 * success; resetTokenSendTime zeroes both. The result codes are 12 when the call is skipped inside
 * the interval, 11 on success and 10 for every other outcome.
 */
package com.jalnelin;

import android.content.Context;

import com.jalnelin.job.JobModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.h.PushTokenModel;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.a.PushTokenUploadEvents;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGCMTokenThread extends com.ss.android.network.api.AbsApiThread {
    public static final String TRIGGERED_BY_GCM_NOTIFY = "Gcm Notify";
    public static final String TRIGGERED_BY_FORGROUND = "Foreground";
    public static final String TRIGGERED_BY_JOB = "Job";
    public static final String TRIGGERED_BY_NOTIFY_ENABLED = "Notify Enabled";

    private static final String TAG = SendGCMTokenThread.class.getSimpleName();
    /**
     * Shared across all instances and callers; read once from JobModel when the class loads, then
     * kept in step with the stored value on each write.
     */
    private static long sLastUploadTokenTime = JobModel.getInstance().mLastUploadTokenTime.getValue();

    private Context mContext;
    private String mTriggeredBy;
    private boolean mForceUpload;

    public SendGCMTokenThread(Context context, String triggeredBy, boolean forceUpload) {
        mContext = context;
        mTriggeredBy = triggeredBy;
        mForceUpload = forceUpload;
    }

    @Override
    public void run() {
        // A null context makes the thread do nothing.
        if (mContext != null) {
            uploadGcmToken(mContext, mTriggeredBy, mForceUpload);
        }
    }

    public static int uploadGcmToken(Context context, String triggeredBy, boolean forceUpload) {
        int result = 0;
        // Unless forced, the upload is skipped while less than the interval, given in seconds and
        // hence multiplied by 1000, has passed. For example, an interval of 3600 with the last
        // upload 1,000 s ago gives 1,000,000 < 3,600,000, so the call returns 12 with no event and
        // no change to isFirstSend.
        if (!forceUpload && System.currentTimeMillis() - sLastUploadTokenTime < AppData.getInstance().getGcmTokenUploadInterval() * 1000L) {
            Logger.d(TAG, "uploadGcmToken, between interval, return. triggeredBy-->" + triggeredBy);
            result = 12;

        } else {
            // Read before the attempt so the event records the flag as it stood before this try;
            // it is set to false afterwards.
            final boolean isFirst = PushTokenModel.getInstance().isFirstSend.getValue();
            PushTokenUploadEvents.UploadEvent upload = null;
            try {
                String token = FirebaseInstanceId.a().d();
                // Set before the upload so that an empty token or a failed API result also returns
                // 10.
                result = 10;
                Logger.d("GCM", "gcm token: " + (StringUtils.isEmpty(token) ? "empty" : "received"));
                if (!StringUtils.isEmpty(token)) {
                    JSONObject obj = new JSONObject();
                    obj.put("fcm_token", token);
                    // fcm_enabled is 1 only when both the stored notify setting and the system's
                    // notification setting are on.
                    obj.put("fcm_enabled", (JobModel.getInstance().isNotifyEnabled() && androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()) ? 1 : 0);

                    String url = ApiEndpoints.deviceTokenUpdateUrl;
                    String postData = obj.toString();

                    String api = HttpClient.getInstance().post(url, postData);
                    JSONObject response = new JSONObject(api);

                    // Only a successful API response moves the last upload time, so after a
                    // failure the next call is not held back by the interval.
                    if (AbsApiThread.isApiSuccess(response)) {
                        result = 11;
                        upload = new PushTokenUploadEvents.UploadEvent();
                        upload.mIsFirstSend = isFirst;
                        upload.mTriggeredBy = triggeredBy;

                        sLastUploadTokenTime = System.currentTimeMillis();
                        JobModel.getInstance().mLastUploadTokenTime.setValue(sLastUploadTokenTime);
                    } else {
                        upload = new PushTokenUploadEvents.UploadFailureEvent();
                        ((PushTokenUploadEvents.UploadFailureEvent) upload).mCause = "Api Result Failure";
                        upload.mIsFirstSend = isFirst;
                        upload.mTriggeredBy = triggeredBy;
                    }
                } else {
                    upload = new PushTokenUploadEvents.UploadFailureEvent();
                    ((PushTokenUploadEvents.UploadFailureEvent) upload).mCause = "Get Token Empty";
                    upload.mIsFirstSend = isFirst;
                    upload.mTriggeredBy = triggeredBy;
                }
            } catch (GetTokenException e) {
                upload = new PushTokenUploadEvents.UploadFailureEvent();
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mCause = "Get Token Failure";
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mMessage = e.getMessage();
                upload.mIsFirstSend = isFirst;
                upload.mTriggeredBy = triggeredBy;
                result = 10;
            } catch (JSONException e) {
                upload = new PushTokenUploadEvents.UploadFailureEvent();
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mCause = "Undefined";
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mMessage = e.getMessage();
                upload.mIsFirstSend = isFirst;
                upload.mTriggeredBy = triggeredBy;
                result = 10;
            } catch (Exception e) {
                upload = new PushTokenUploadEvents.UploadFailureEvent();
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mCause = "Api Post Failure";
                ((PushTokenUploadEvents.UploadFailureEvent) upload).mMessage = e.getMessage();
                upload.mIsFirstSend = isFirst;
                upload.mTriggeredBy = triggeredBy;
                result = 10;
            }
            // Each outcome event is reported twice, in original and V3 form, on the application
            // context.
            if (upload != null) {
                com.ss.android.framework.statistic.a.PushEventReporter.report(context.getApplicationContext(), upload);
                com.ss.android.framework.statistic.a.PushEventReporter.report(context.getApplicationContext(), upload.toV3(null));
            }
            // Cleared after every attempt that passed the interval check, whether it succeeded or
            // not, so later attempts report mIsFirstSend as false.
            PushTokenModel.getInstance().isFirstSend.setValue(false);
            if (result == 11) {
                Logger.d(TAG, "uploadGcmToken, success");
            } else {
                Logger.d(TAG, "uploadGcmToken, failed");
            }
        }
        return result;
    }

    /**
     * The upload the push jobs ask for: source is their numeric trigger code, and reset uploads
     * even inside the interval. Returns the codes of uploadGcmToken.
     */
    public static int uploadGcmTokenUseSdk(Context context, int source, boolean reset) {
        // The trigger string becomes, for example, "Job 3" for source 3.
        return uploadGcmToken(context, TRIGGERED_BY_JOB + " " + source, reset);
    }

    /** Forgets the last upload, so the next one goes out at once. */
    public static void resetTokenSendTime() {
        sLastUploadTokenTime = 0L;
        JobModel.getInstance().mLastUploadTokenTime.setValue(0L);
    }

    /**
     * An IOException subtype that wraps a cause; uploadGcmToken catches it ahead of the general
     * handler to label token fetch failures.
     */
    public static class GetTokenException extends IOException {
        public GetTokenException(Throwable cause) {
            super(cause);
        }
    }

}
