/*
 * Static helpers that wrap interest dialog analytics: each report method fills one EventHelper
 * event type and sends it through EventReporter with the application instance as context.
 * joinCategoryIds turns a selection into the text form of its ids for such events.
 */
package com.ss.android.application.article.interestdialog;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.interestmodel.InterestDialogData;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class InterestDialogStats {
    public static void reportAlertShow(String alertID) {
        EventHelper.AlertShowEvent event = new EventHelper.AlertShowEvent();
        event.mAlertId = alertID;
        EventReporter.onEvent(BaseApplication.getInstance(), event);
    }

    public static void reportInterestChoose(String alertID, String chooseAlert, int interestsCount, String interestNames) {
        EventHelper.AlertClickEvent event = new EventHelper.AlertClickEvent();
        event.mAlertId = alertID;
        event.interests_count = interestsCount;
        event.interest_choose = interestNames;
        event.choose = chooseAlert;
        EventReporter.onEvent(BaseApplication.getInstance(), event);
    }

    /**
     * @param duration unit ms
     */
    public static void reportDuration(long duration) {
        // InterestDialogPresenter passes the time since the recorded pause, only once it has
        // exceeded the dialog timeout.
        EventHelper.InterestsAlertToFeedTimeEvent event = new EventHelper.InterestsAlertToFeedTimeEvent();
        event.duration = duration;
        EventReporter.onEvent(BaseApplication.getInstance(), event);
    }

    /**
     * Joins ids with commas and no spaces, in list order: ids 3, 7 and 12 give "3,7,12". A single
     * id gets no comma, and an empty list gives an empty string. The comma after the last element
     * is skipped by comparing the running count with the list size.
     */
    public static String joinCategoryIds(List<InterestDialogData.InterestCategory> selectedCats) {
        StringBuilder categoryNames = new StringBuilder();
        List<Integer> mCategoryIDs = new ArrayList<>();
        int count = 0;
        for (InterestDialogData.InterestCategory category : selectedCats) {
            mCategoryIDs.add(category.getId());
            categoryNames.append("" + category.getId());
            count++;
            if (count != selectedCats.size()) {
                categoryNames.append(",");
            }
        }
        return categoryNames.toString();
    }
}
