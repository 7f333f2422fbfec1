package com.ss.android.application.social.account.common.stats;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.Collections;

/**
 * Reports the sign-in events, with the page the sign-in started from when the params name one.
 */
public class LoginStatsReporter {

    private static final LoginStatsReporter INSTANCE = new LoginStatsReporter();

    public static LoginStatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(StatisticEvent event, EventParams params) {
        if (params != null && params.hasKey("login_from")) {
            event.combineMap(Collections.singletonMap("login_from", params.getStringOr("login_from", "")));
        }
        EventReporter.report(event);
    }
}
