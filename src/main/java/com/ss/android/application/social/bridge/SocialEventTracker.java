/*
 * Reports two profile edit events: one when the edit page opens and one with the outcome of saving
 * it. Each event is built new and handed to EventReporter with the given context.
 */
package com.ss.android.application.social.bridge;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * Reports the profile edit: the edit page opening, and the outcome of saving it.
 */
public class SocialEventTracker {

    /**
     * Carries no fields; only its tag name is reported.
     */
    static class ProfileEditStartEvent extends StatisticEvent {
        @Override
        public String getTagName() {
            return "profile_edit_start";
        }
    }

    /**
     * The result and error_msg keys carry the outcome and, on failure, why it failed.
     */
    static class ProfileEditResultEvent extends StatisticEvent {
        @SerializedName("result") String result;
        @SerializedName("error_msg") String errorMsg;

        @Override
        public String getTagName() {
            return "profile_edit_result";
        }
    }

    public static void reportStartEvent(Context context) {
        EventReporter.report(context, new ProfileEditStartEvent());
    }

    /** result is "success" or "fail"; message says why it failed. */
    public static void reportSocialResult(Context context, String result, String message) {
        ProfileEditResultEvent event = new ProfileEditResultEvent();
        event.result = result;
        event.errorMsg = message;
        EventReporter.report(context, event);
    }

    /**
     * Same as reportSocialResult, but the event goes out with the application context, so a
     * short-lived context such as an activity is not passed on.
     */
    public static void reportSocialResultWithAppContext(Context context, String result, String message) {
        reportSocialResult(context.getApplicationContext(), result, message);
    }
}
