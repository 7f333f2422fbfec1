package com.ss.android.framework.event;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.statistic.AppLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the event rules the server sends with the app settings: the events of the v3 white list,
 * the blocked events and which http requests are logged.
 */
public class EventConfigHelper {
    private static final EventConfigHelper INSTANCE = new EventConfigHelper();

    private volatile List<String> v3WhiteList = Collections.emptyList();
    private volatile Map<String, AppLog.EventFilter> blackList = Collections.emptyMap();
    private volatile List<AppLog.UrlRule> httpUrlRules = Collections.emptyList();

    public static EventConfigHelper getInstance() {
        return INSTANCE;
    }

    /** Takes the rules the settings carry; rules the settings lack stay as they were. */
    public void applySettings(AppSettings settings) {
        if (settings == null) {
            return;
        }
        if (settings.mEventV3WhiteList != null) {
            v3WhiteList = settings.mEventV3WhiteList;
        }
        if (settings.appEventsBlackList != null) {
            blackList = settings.appEventsBlackList;
        }
        if (settings.httpEventConfig != null && settings.httpEventConfig.urlRules != null) {
            httpUrlRules = settings.httpEventConfig.urlRules;
        }
    }

    public List<String> getV3WhiteList() {
        return v3WhiteList;
    }

    public Map<String, AppLog.EventFilter> getBlackList() {
        return blackList;
    }

    public List<AppLog.UrlRule> getHttpUrlRules() {
        return httpUrlRules;
    }
}
