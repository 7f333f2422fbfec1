/*
 * Turns statistic JSON strings into Gson objects, fills in values that only the caller knows, and
 * sends them. Most methods parse the json twice: once whole, into a record or EventHelper event,
 * and once from its nested "v1" string, into an ArticleEvents event. Both results go to
 * StatisticUtils.logEvent together. reportReadPct, reportCancelWrite and reportAnswerCardShow
 * instead send a single event through EventReporter, and so does reportOpenCommentDrawer, which
 * builds its event from an Answer. The class keeps no state beyond one shared Gson from
 * GsonProvider.
 */
package com.ss.android.wenda.detail;

import android.content.Context;

import com.google.gson.Gson;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.utils.GsonProvider;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.utils.JsonUtils;
import com.ss.android.wenda.utils.StatisticUtils;

public class AnswerStatReporter {
    /**
     * A single shared instance used by every parsing method below.
     */
    private static final Gson gson = GsonProvider.getGson();

    public static void reportReadPct(Context context, String json, int pct, int pageCount) {
        EventHelper.ReadPctEvent event = gson.fromJson(json, EventHelper.ReadPctEvent.class);
        // Gson returns null for null json; in that case the event is dropped instead of being sent
        // without the pct and page count.
        if (event != null) {
            event.mPct = pct;
            event.mPageCount = pageCount;
            EventReporter.sendEvent(context, event);
        }
    }

    public static void reportAnswerCardShow(Context context) {
        EventReporter.sendEvent(context, new EventHelper.QaAnswerCardShowEvent());
    }

    public static void reportOpenCommentDrawer(Context context, Answer answer, String enterFrom, String parentEnterFrom) {
        EventHelper.RtHandleOpenDrawerEvent event = new EventHelper.RtHandleOpenDrawerEvent();
        // Unlike the json-based methods, every field here comes from the Answer, which must not be
        // null.
        event.mAnsId = answer.ansid;
        event.mQid = answer.qid;
        event.mEnterFrom = enterFrom;
        event.mParentEnterFrom = parentEnterFrom;
        event.mCommentAmount = answer.comment_count;
        EventReporter.sendEvent(context, event);
    }

    public static void reportCancelWrite(Context context, String json, int level) {
        EventHelper.QaCancelWriteButtonEvent event = gson.fromJson(json, EventHelper.QaCancelWriteButtonEvent.class);
        if (event != null) {
            // level is the only value overwritten after parsing.
            event.level = level;
            EventReporter.sendEvent(context, event);
        }
    }

    // The "v1" field of the json carries the payload of the second event.
    public static void reportDetailEnter(Context context, String json) {
        // Neither object is null-checked here, so whatever fromJson returns is passed to logEvent
        // as is.
        StatisticRecords.SearchRecord record = gson.fromJson(json, StatisticRecords.SearchRecord.class);
        StatisticUtils.logEvent(context, gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleDetailEnterEvent.class), record);
    }

    public static void reportDetailStay(Context context, String json, long duration) {
        StatisticRecords.StayRecord record = gson.fromJson(json, StatisticRecords.StayRecord.class);
        if (record != null) {
            // The record keeps the raw duration, while the event gets it divided by 1000 with
            // truncation, so 2500 gives 2.
            record.duration = duration;
        }
        ArticleEvents.ArticleDetailStayEvent articleDetailStayEvent = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleDetailStayEvent.class);
        if (articleDetailStayEvent != null) {
            articleDetailStayEvent.mStayTime = duration / 1000L;
        }
        StatisticUtils.logEvent(context, articleDetailStayEvent, record);
    }

    public static void reportDigg(Context context, String json) {
        StatisticRecords.AdRecord record = gson.fromJson(json, StatisticRecords.AdRecord.class);
        // Same shape as reportDetailEnter, with an AdRecord as the record.
        StatisticUtils.logEvent(context, gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleDiggEvent.class), record);
    }

    public static void reportCancelDigg(Context context, String json) {
        // The cancel-like event parsed from the whole json serves as the record for the
        // cancel-digg event.
        EventHelper.RtCancelLikeEvent event = gson.fromJson(json, EventHelper.RtCancelLikeEvent.class);
        StatisticUtils.logEvent(context, gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleCancelDiggEvent.class), event);
    }

    public static void reportFavorite(Context context, String json, String viewSection) {
        StatisticRecords.PositionRecord record = gson.fromJson(json, StatisticRecords.PositionRecord.class);
        ArticleEvents.ArticleFavoriteEvent event = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleFavoriteEvent.class);
        // The same viewSection goes into the record's position and the event's mViewSection; each
        // is set only if its parse produced an object.
        if (record != null) {
            record.position = viewSection;
        }
        if (event != null) {
            event.mViewSection = viewSection;
        }
        StatisticUtils.logEvent(context, event, record);
    }

    public static void reportUnfavorite(Context context, String json, String viewSection) {
        // Mirrors reportFavorite, with an RtUnfavouriteEvent in place of the PositionRecord.
        EventHelper.RtUnfavouriteEvent unfavouriteEvent = gson.fromJson(json, EventHelper.RtUnfavouriteEvent.class);
        ArticleEvents.ArticleUnfavoriteEvent event = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleUnfavoriteEvent.class);
        if (unfavouriteEvent != null) {
            unfavouriteEvent.position = viewSection;
        }
        if (event != null) {
            event.mViewSection = viewSection;
        }
        StatisticUtils.logEvent(context, event, unfavouriteEvent);
    }

    public static void reportWriteComment(Context context, String json, String viewSection, int level) {
        StatisticRecords.PositionLevelRecord record = gson.fromJson(json, StatisticRecords.PositionLevelRecord.class);
        // Both objects get the same position and level.
        if (record != null) {
            record.position = viewSection;
            record.level = level;
        }
        ArticleEvents.ArticleWriteCommentEvent event = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleWriteCommentEvent.class);
        if (event != null) {
            event.position = viewSection;
            event.level = level;
        }
        StatisticUtils.logEvent(context, event, record);
    }

    public static void reportCommentDigg(Context context, String json, String commentId) {
        EventHelper.RtCommentLikeEvent event = gson.fromJson(json, EventHelper.RtCommentLikeEvent.class);
        if (event != null) {
            // The comment id is written into both objects so the two events agree.
            event.comment_id = commentId;
        }
        ArticleEvents.ArticleCommentDiggEvent articleCommentDiggEvent = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleCommentDiggEvent.class);
        if (articleCommentDiggEvent != null) {
            articleCommentDiggEvent.mCommentId = commentId;
        }
        StatisticUtils.logEvent(context, articleCommentDiggEvent, event);
    }

    public static void reportCommentUndigg(Context context, String json, String commentId) {
        EventHelper.QaCommentCancelLikeEvent event = gson.fromJson(json, EventHelper.QaCommentCancelLikeEvent.class);
        if (event != null) {
            // Same pattern as reportCommentDigg, for the cancel case.
            event.comment_id = commentId;
        }
        ArticleEvents.ArticleCommentUndiggEvent articleCommentUndiggEvent = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleCommentUndiggEvent.class);
        if (articleCommentUndiggEvent != null) {
            articleCommentUndiggEvent.mCommentId = commentId;
        }
        StatisticUtils.logEvent(context, articleCommentUndiggEvent, event);
    }

    public static void reportCommentAreaStay(Context context, String json, long duration) {
        StatisticRecords.DurationRecord record = gson.fromJson(json, StatisticRecords.DurationRecord.class);
        if (record != null) {
            // As in reportDetailStay, the record keeps the raw duration and the event a truncated
            // duration / 1000, so 999 gives 0.
            record.duration = duration;
        }
        ArticleEvents.ArticleCommentAreaStayEvent stayEvent = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticleCommentAreaStayEvent.class);
        if (stayEvent != null) {
            stayEvent.mStayTime = duration / 1000L;
        }
        StatisticUtils.logEvent(context, stayEvent, record);
    }

    // A type of 1 is a first-level comment (level 0), anything else a reply (level 1).
    public static void reportPostComment(Context context, int type, String viewSection, String json) {
        ArticleEvents.ArticlePostCommentEvent commentEvent = gson.fromJson(JsonUtils.optString(json, "v1"), ArticleEvents.ArticlePostCommentEvent.class);
        if (commentEvent != null) {
            commentEvent.mLevel = type == 1 ? 0 : 1;
        }
        EventHelper.BaseEvent record;
        // The record class depends on type: 1 parses a TypedRecord, and any other value parses an
        // RtCommentPostCommentEvent.
        if (type == 1) {
            record = gson.fromJson(json, StatisticRecords.TypedRecord.class);
        } else {
            record = gson.fromJson(json, EventHelper.RtCommentPostCommentEvent.class);
        }
        // Only a TypedRecord receives viewSection; a reply record or a null parse result fails
        // this check and gets no position. Example: type 2 gives level 1 and an
        // RtCommentPostCommentEvent without a position.
        if (record instanceof StatisticRecords.TypedRecord) {
            ((StatisticRecords.TypedRecord) record).position = viewSection;
        }
        StatisticUtils.logEvent(context, commentEvent, record);
    }
}
