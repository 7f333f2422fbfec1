/*
 * Keeps entry parameters for detail events, keyed by group id. register replaces any earlier entry
 * for the same group. consume returns the entry and removes it, so each registration is read at
 * most once; it returns null when nothing is registered. Everything is held in one static map.
 */
package com.ss.android.application.article.detail;

import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * DetailEvent获取相关入口参数
 *
 */
public class EventStartRegistry {

    private static final String TAG = "h";
    private static Map<Long, EventStartParam> sStartParams = new HashMap<>();

    private EventStartRegistry() {
    }

    public static void register(EventStartParam param) {
        Logger.debug(TAG, "EventStartParam:" + param);
        sStartParams.put(param.groupId, param);
    }

    public static EventStartParam consume(long groupId) {
        EventStartParam param = sStartParams.get(groupId);
        sStartParams.remove(groupId);
        return param;
    }

    public static class EventStartParam {
        public long groupId;
        public long startTime;

        public EventStartParam(long groupId) {
            this.groupId = groupId;
            // Set when the param is built, not when it is registered.
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "groupId-->" + groupId + ", startTime-->" + startTime;
        }
    }
}
