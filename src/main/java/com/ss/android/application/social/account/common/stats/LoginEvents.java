package com.ss.android.application.social.account.common.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The sign-in events: the platform token step and the login API step.
 */
public class LoginEvents {

    /** The platform handed back its token. */
    public static class TokenStatistics extends StatisticEvent {
        @SerializedName("platform") public String platform;
        @SerializedName("ext_json") public String extJson;

        @Override
        public String getTagName() {
            return "login_token";
        }
    }

    /** The outcome of a sign-in, at the stage that ended it. */
    public static class LoginStatistics extends StatisticEvent {
        @SerializedName("result") public String result;
        @SerializedName("platform") public String platform;
        @SerializedName("stage") public String stage;
        @SerializedName("type") public String type;
        @SerializedName("error_code") public int errorCode;
        @SerializedName("error_message") public String errorMessage;
        @SerializedName("error_msg") public String errorMsg;
        @SerializedName("api_duration") public long apiDuration;
        @SerializedName("token_duration") public long tokenDuration;
        @SerializedName("duration") public long durationMs;

        @Override
        public String getTagName() {
            return "login_result";
        }
    }
}
