/*
 * Parses a JSON log-extra string twice with the shared Gson: the whole string as a WendaLogExtra,
 * and its "v1" member as an ArticleClickEvent. It then passes both to StatisticUtils.logEvent with
 * the context.
 */
package com.ss.android.wenda.feedcell;

import android.content.Context;

import com.google.gson.Gson;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.event.wenda.WendaLogExtra;
import com.ss.android.utils.GsonProvider;
import com.ss.android.wenda.utils.JsonUtils;
import com.ss.android.wenda.utils.StatisticUtils;

public class LogDispatcher {
  private static final Gson gson = GsonProvider.getGson();

  public static void dispatchLog(Context context, String logExtra) {
    WendaLogExtra qaLog = gson.fromJson(logExtra, WendaLogExtra.class);
    ArticleEvents.ArticleClickEvent event1 = gson.fromJson(JsonUtils.getJsonObject(logExtra, "v1"), ArticleEvents.ArticleClickEvent.class);
    StatisticUtils.logEvent(context, event1, qaLog);
  }
}
