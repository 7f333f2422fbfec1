/*
 * Declares the push statistic events. Each is a StatisticEvent2 subclass that names its event
 * through getTagName and carries its own values as public fields. Gson's @SerializedName sets each
 * field's key in the serialized event, so renaming a Java field leaves the output unchanged, while
 * changing the annotation string changes the key.
 */
package com.ss.android.application.app.notify.stats;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/**
 * V3 forms of the push events of ArticleEvents; their params come from StatisticParams.
 */
public class PushStatsEvents {

    /**
     * Has no fields of its own; only the tag tells it apart, as with push_filter and push_action
     * below.
     */
    public static class PushNotifyExceptionStats extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_notify_exception";
        }
    }

    public static class PushFilterStats extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_filter";
        }
    }

    public static class BadgeShowStats extends StatisticEvent2 {
        /**
         * The badge count and the show outcome, both sent as ints under these keys.
         */
        @SerializedName("badge_number") public int badgeNumber;
        @SerializedName("show_success") public int showSuccess;
        @Override
        public String getTagName() {
            return "badge_show";
        }
    }

    /** The raw payload of a received message (only while payload logging is on). */
    public static class PushSendEvent extends StatisticEvent2 {
        @SerializedName("payload") public String mPayload;
        @Override
        public String getTagName() {
            return "push_send";
        }
    }

    /** The user acted on a notification (dismissed it, or tapped its window). */
    public static class PushActionEvent extends StatisticEvent2 {
        @Override
        public String getTagName() {
            return "push_action";
        }
    }

    public static class PushFailEvent extends StatisticEvent2 {
        /**
         * Left unset, the duration stays 0 and the fail type stays null.
         */
        @SerializedName("screen_on_duration") public int screenOnDuration;
        @SerializedName("fail_type") public String mFailType;
        @Override
        public String getTagName() {
            return "push_fail";
        }
    }

    public static class PushNotifyStatusEvent extends StatisticEvent2 {
        /**
         * The app-level and system-level notification statuses, sent side by side as ints.
         */
        @SerializedName("app_notify_status") public int mAppNotifyStatus;
        @SerializedName("sys_notify_status") public int mSysNotifyStatus;
        @Override
        public String getTagName() {
            return "push_notify_status";
        }
    }

    public static class PushRequestEvent extends StatisticEvent2 {
        /**
         * The request event holds both the request and the response text. The response event below
         * has the same success flag and url but no request.
         */
        @SerializedName("is_success") public int mIsSuccess;
        @SerializedName("url") public String mUrl;
        @SerializedName("request") public String mRequest;
        @SerializedName("response") public String mResponse;
        @Override
        public String getTagName() {
            return "push_request";
        }
    }

    public static class PushResponseEvent extends StatisticEvent2 {
        @SerializedName("is_success") public int mIsSuccess;
        @SerializedName("url") public String mUrl;
        @SerializedName("response") public String mResponse;
        @Override
        public String getTagName() {
            return "push_response";
        }
    }
}
