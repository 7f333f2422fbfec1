package com.ss.android.framework.statistic.a;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The push token upload's events: {@link i} when the token went up, {@link h} when it didn't,
 * with the cause.
 */
public class f {
    public static class i extends StatisticEvent {
        @SerializedName("Is First Send") public boolean mIsFirstSend;
        @SerializedName("Triggered By") public String mTriggeredBy;

        @Override
        public String getTagName() {
            return "Push Token Upload";
        }
    }

    public static class h extends i {
        @SerializedName("Cause") public String mCause;
        @SerializedName("Message") public String mMessage;

        @Override
        public String getTagName() {
            return "Push Token Upload Failure";
        }
    }
}
