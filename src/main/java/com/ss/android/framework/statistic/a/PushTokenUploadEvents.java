package com.ss.android.framework.statistic.a;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The push token upload's events: {@link UploadEvent} when the token went up, {@link UploadFailureEvent} when it didn't,
 * with the cause.
 */
public class PushTokenUploadEvents {
    public static class UploadEvent extends StatisticEvent {
        @SerializedName("Is First Send") public boolean mIsFirstSend;
        @SerializedName("Triggered By") public String mTriggeredBy;

        @Override
        public String getTagName() {
            return "Push Token Upload";
        }
    }

    public static class UploadFailureEvent extends UploadEvent {
        @SerializedName("Cause") public String mCause;
        @SerializedName("Message") public String mMessage;

        @Override
        public String getTagName() {
            return "Push Token Upload Failure";
        }
    }
}
