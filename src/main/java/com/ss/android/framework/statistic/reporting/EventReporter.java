/*
 * Passes on only events whose tag is in a fixed list and, for those, writes the event's string
 * form to the debug log on a background scheduler, so report returns before logging happens.
 */
package com.ss.android.framework.statistic.reporting;

import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import com.ss.android.utils.debug.DebugLog;

public class EventReporter {

    /**
     * Tags are matched exactly with List.contains; any other tag is ignored.
     */
    private static List<String> reportableTags = Arrays.asList("cold_app_launch_duration",
            "main_page_launch_duration",
            "refresh_result",
            "video_stall",
            "video_load",
            "video_stall_unique",
            "publish_gallery_post_result",
            "login_result",
            "ugc_post_network",
            "ugc_post_compress",
            "ugc_post_result");

    public static void report(final StatisticEvent2 event) {
        if (event == null) {
            return;
        }

        String tagName = event.getTagName();

        if (!reportableTags.contains(tagName)) {
            return;
        }

        // The logging runs in the subscribe body on the background scheduler, and the final
        // subscribe() starts it.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DebugLog.log(event.toString());
            }
        }).subscribeOn(ThreadPoolUtils.backgroundScheduler()).subscribe();
    }
}
