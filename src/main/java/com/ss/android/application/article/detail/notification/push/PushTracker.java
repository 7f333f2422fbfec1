/*
 * Records whether the current screen was opened from a push notification and carries push details
 * into articles and statistic events. readNotificationExtras must run first: it sets the from-push
 * flag and, only when that flag is true, stores the raw extra string and a PushInfo keyed by group
 * id. Until the flag is set, markArticleFromPush and appendPushExtra do nothing.
 */
package com.ss.android.application.article.detail.notification.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatisticEvent;

import java.util.HashMap;
import java.util.Map;

public class PushTracker {
    private boolean fromPush = false;
    private String pushExtra;
    public Map<Long, PushInfo> pushInfos = new HashMap<>();

    public void readNotificationExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        fromPush = extras.getBoolean("from_notification", false);
        if (!fromPush) {
            return;
        }
        readPushExtras(extras);
    }

    private void readPushExtras(Bundle extras) {
        pushExtra = extras.getString("message_push_extra");
        // A missing group id stores the info under key 0.
        long groupId = extras.getLong("group_id", 0);
        // A missing impr_id becomes the string "0", not null, so it still counts as non-empty when
        // it is copied to an article.
        String imprId = String.valueOf(extras.getLong("impr_id", 0));
        PushInfo pushInfo = getOrCreatePushInfo(groupId);
        pushInfo.imprId = imprId;
        pushInfo.groupId = groupId;
    }

    public void markArticleFromPush(Article article) {
        if (!isFromPush()) {
            return;
        }
        if (article == null) {
            return;
        }
        // Looks up by the article's group id and creates an empty PushInfo when none was read; in
        // that case imprId stays null.
        PushInfo pushInfo = getOrCreatePushInfo(article.mGroupId);
        article.mFromPush = true;
        // An impression id already on the article is kept; only an empty one is filled in.
        if (TextUtils.isEmpty(article.mImprId)) {
            article.mImprId = pushInfo.imprId;
        }
    }

    public void appendPushExtra(StatisticEvent event) {
        if (event == null || !isFromPush()) {
            return;
        }
        if (!TextUtils.isEmpty(pushExtra)) {
            event.combineJsonObject(pushExtra);
        }
    }

    public boolean isFromPush() {
        return fromPush;
    }

    /**
     * A null info is ignored, and an existing entry for the same id is replaced.
     */
    public synchronized void putPushInfo(long id, PushInfo info) {
        if (info == null) {
            return;
        }
        pushInfos.put(id, info);
    }

    public PushInfo getPushInfo(long id) {
        return pushInfos.get(id);
    }

    public PushInfo getOrCreatePushInfo(long groupId) {
        PushInfo info = getPushInfo(groupId);
        if (info == null) {
            info = new PushInfo();
            putPushInfo(groupId, info);
        }
        return info;
    }

    public static class PushInfo {
        public String imprId;
        public long groupId;
    }
}
