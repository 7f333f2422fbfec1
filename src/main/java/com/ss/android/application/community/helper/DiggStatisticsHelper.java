/*
 * Reports analytics for like (digg), dislike (bury), favorite and hot-comment actions on feed
 * articles. The digg, bury and hot-comment paths pick an event class from the article's or
 * comment's current flag, then enrich it through combineEvent or directly with log and item data.
 * Each sends a legacy event and, except for a hot-comment undigg, also a V3 form built from
 * EventParams that carry item ids. reportCardClick and reportDiggOrBury hand off to other
 * reporters instead.
 */
package com.ss.android.application.community.helper;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.event.ArticleDetailEventReporter;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.community.favor.FavorActions;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;

public class DiggStatisticsHelper {
    public static void reportCardClick(
            EventParams params, Article article, String tag, String category) {
        // A null article reports nothing; a null tag throws NullPointerException in the string
        // switch.
        if (article == null) {
            return;
        }

        switch (tag) {
            case "buzz_card_tool_bar":
                // Only the toolbar path builds new EventParams from params and category with item
                // ids; the button path passes params as given.
                EventParams diggTrigger = new EventParams(params, category);
                StatisticParams.addItemIds(diggTrigger, article);
                FavorActions.INSTANCE.toggleFavor(article, tag, diggTrigger);
                break;
            case "natant_view_button":
                ArticleDetailEventReporter.INSTANCE.toggleRepin(article, tag, params);
                break;
            // Any other tag reports nothing.
            default:
                break;
        }
    }
    public static void reportDigg(
            EventParams eventParams, CellRef cellRef, Context context, boolean isDoubleClick) {
        // cellRef must be non-null; only its article is checked.
        Article article = cellRef.article;
        if (article == null) {
            return;
        }
        EventParams diggTrigger = new EventParams(eventParams, ArticleListFragment.class.getName());
        // like_by is written into the caller's eventParams, so the caller sees it afterwards;
        // diggTrigger was created before this write.
        eventParams.putString("like_by", isDoubleClick ? "double_click" : "click_button");
        StatisticParams.addItemIds(diggTrigger, article);
        // mUserDigg false reports a digg and true reports a cancel; is_fullscreen defaults to 0
        // when absent.
        if (!article.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event event = new ArticleEvents.ArticleDiggV2Event();

            event.likeBy = eventParams.getStringOr("like_by", "");
            event.is_fullscreen = eventParams.getInt("is_fullscreen", 0);
            // combineEvent sends the legacy event itself and the next line sends the V3 form, so
            // each call reports two events.
            combineEvent(event, cellRef, context);

            EventReporter.report(BaseApplication.getInstance2(), event.toV3(diggTrigger));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event event = new ArticleEvents.ArticleCancelDiggV2Event();
            event.is_fullscreen = eventParams.getInt("is_fullscreen", 0);
            combineEvent(event, cellRef, context);

            EventReporter.report(BaseApplication.getInstance2(), event.toV3(diggTrigger));
        }

    }

    public static void reportBury(
            EventParams eventParams, CellRef cellRef, Context context, boolean isDoubleClick) {
        Article article = cellRef.article;
        if (article == null) {
            return;
        }
        EventParams buryTrigger = new EventParams(eventParams, ArticleListFragment.class.getName());
        // like_by is written here as well, though neither bury event reads it.
        eventParams.putString("like_by", isDoubleClick ? "double_click" : "click_button");
        StatisticParams.addItemIds(buryTrigger, article);
        // mUserBury false reports a bury and true reports a cancel.
        if (!article.mUserBury) {
            ArticleEvents.ArticleBuryEvent event = new ArticleEvents.ArticleBuryEvent();
            combineEvent(event, cellRef, context);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(buryTrigger));
        } else {
            ArticleEvents.ArticleCancelBuryEvent event = new ArticleEvents.ArticleCancelBuryEvent();
            combineEvent(event, cellRef, context);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(buryTrigger));
        }

    }

    /**
     * Merges a new LogPbEvent, the article's stat item and any logExtra JSON into the event, then
     * sends the legacy report using the caller's context.
     */
    private static void combineEvent(
            StatisticEvent event, CellRef cellRef, Context context) {
        // Any exception while merging or reporting is swallowed, so the caller's V3 report still
        // goes out even if this one fails.
        try {
            event.combineEvent(new ArticleEvents.LogPbEvent());
            if (cellRef != null && cellRef.article != null) {//事件统计
                event.combineEvent(cellRef.article.toStatItem());
            }
            String logExtra = null;
            if (cellRef != null) {
                logExtra = cellRef.logExtra;
            }
            if (!StringUtils.isEmpty(logExtra)) {
                event.combineJsonObject(logExtra);
            }
            EventReporter.report(context, event);
        } catch (Exception e) {
        }
    }

    public static void reportGodComment(EventParams params, CellRef cellRef, Context context) {
        Article article = cellRef.article;
        if (article == null) {
            return;
        }

        // Only articles with hot comments are reported, and only the first entry of
        // mGodCommentList is used.
        if (!article.hasGodComments()) {
            return;
        }

        CommentItem comment = article.mGodCommentList.get(0);

        ArticleEvents.CommentActionBaseEvent event;
        // comment.mUserDigg true selects the digg event; false selects the undigg event.
        if (comment.mUserDigg) {
            event = new ArticleEvents.ArticleCommentDiggV2Event(params);
        } else {
            event = new ArticleEvents.ArticleCommentUndiggV2Event(params);
        }
        event.mCommentId = String.valueOf(comment.mId);
        event.combineEvent(article.toStatItem());
        // Marks the comment as hot; comment_position is fixed to channel for this path.
        event.isHotComment = 1;
        event.combineJsonObject(article.mExtJson);

        Map<String, Object> map = StatisticParams.commentParams(params, null);
        map.put("comment_position", "channel");

        event.combineMap(map);

        EventReporter.report(context, event);
        // Only the digg case also sends a V3 event, built with item and comment ids plus the same
        // map; an undigg sends the legacy event alone.
        if (event instanceof ArticleEvents.ArticleCommentDiggV2Event) {
            EventParams eventParams = new EventParams(params, ArticleRecentFragment.class.getName());
            StatisticParams.addItemIds(eventParams, article);
            StatisticParams.addCommentIds(eventParams, comment);
            StatisticEvent2 event2 = event.toV3(eventParams);
            event2.combineMapV3(map);
            EventReporter.report(context, event2);
        }
    }

    /**
     * isDigg true routes to reportDigg and false to reportBury; the article and params pass
     * through unchanged.
     */
    public static void reportDiggOrBury(Article article, EventParams eventParams, boolean isDigg) {
        if (isDigg) {
            ArticleDetailEventReporter.INSTANCE.reportDigg(article, eventParams);
        } else {
            ArticleDetailEventReporter.INSTANCE.reportBury(article, eventParams);
        }
    }
}
