/*
 * Builds an enter-comment-area statistics event from the given params, merges the common and
 * category params into it, logs a debug line and hands the event to the reporter with the
 * application instance.
 */
package com.ss.android.application.article.comment.tracking;

import android.util.Log;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;

public class CommentAreaTracker {
    public static void sendEnterCommentEvent(EventParams eventParams) {
        EventHelper.EnterCommentAreaEvent enterCommentAreaEvent = new EventHelper.EnterCommentAreaEvent(eventParams);
        // The common params are built first and passed into addCategoryParams, so the category
        // params are layered onto that result before the map is merged into the event.
        enterCommentAreaEvent.combineMapV3(StatisticParams.addCategoryParams(eventParams, StatisticParams.addCommonParams(eventParams, null)));
        Log.d("zs_tag", "EnterCommentAreaEvent");
        EventReporter.sendEvent(BaseApplication.getInstance2(), enterCommentAreaEvent);
    }
}
