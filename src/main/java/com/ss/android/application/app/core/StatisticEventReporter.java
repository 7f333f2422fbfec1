/*
 * Contract for reporting a statistic event about an article together with extra key-value data,
 * and for supplying an EventParams object.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.Map;

public interface StatisticEventReporter {
    void reportEvent(StatisticEvent event, final Article article, Map<String, Object> extra);
    EventParams getEventParamHelper();
}
