/*
 * Sends analytics for the article detail screen: page show, stay time, save and unsave, like,
 * dislike, related-article clicks and favor position. Most methods report an older-style event and
 * then a V3 event built from it with `toV3` or `buildStayV3Event`. `fillArticleParams` is the
 * shared step that copies the article's ids, class, style and the mapped tab and source names from
 * an `EventParams` into the event map. `StayTimeTracker` keeps one start timestamp per fragment,
 * and it must be started before a report produces anything.
 */
package com.ss.android.application.article.detail.event

import android.os.SystemClock
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.clickEventNames
import com.ss.android.application.article.comment.tabNames
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.application.article.favor.FavorManager
import com.ss.android.buzz.event.EventTags
import com.ss.android.buzz.event.RtEvents
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.StatisticParams
import com.ss.android.iconfont.IconFontBuilder
import com.ss.android.media.R
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.toast.ToastUtils
import java.util.HashMap
import java.util.LinkedHashMap

object ArticleDetailEventReporter {

    /**
     * Reports the detail-enter event twice, in this order: first the V2 event with the article
     * params merged in, then the V3 event derived from it.
     */
    fun reportArticleShow(article: Article, eventHelper: EventParams) {
        val enterEvent = ArticleEvents.ArticleDetailEnterV2Event(eventHelper)
        val params = HashMap<String, Any>()
        fillArticleParams(article, eventHelper, params)
        enterEvent.combineMap(params)

        EventReporter.report(BaseApplication.getInstance2(), enterEvent)
        val v3Event = enterEvent.toV3(eventHelper)
        // Link the V3 event back to the event it was built from
        v3Event.mOriginEvent = enterEvent
        EventReporter.report(BaseApplication.getInstance2(), v3Event)
    }

    /**
     * When a map is passed, that same map is filled and merged, so the caller's map gains "View"
     * and every article key; a null map gets a fresh one.
     */
    fun reportEvent(event: StatisticEvent, map: MutableMap<String, Any>?, article: Article, eventParamHelper: EventParams) {
        val params = map ?: HashMap()
        params["View"] = "Detail"
        fillArticleParams(article, eventParamHelper, params)
        event.combineMap(params)
        EventReporter.report(BaseApplication.getInstance2(), event)
    }

    /**
     * The current `mUserRepin` decides the direction: false shows the saved toast, increments the
     * count and sends the favorite events, true sends the unfavorite events. In both branches the
     * V2 event goes through `reportEvent`, and the V3 copy carries "favor_position".
     */
    fun toggleRepin(item: Article, eventPosition: String, eventHelper: EventParams) {
        if (!item.mUserRepin) {
            ToastUtils.showDrawableText(
                IconFontBuilder.create(
                    BaseApplication.getInstance2(),
                    R.style.FontIcon_DonePopup
                ), com.ss.android.R.string.action_forall_saved, 0
            )
            item.mRepinCount++
            FavorManager.updateFavor(true, item)

            val event = ArticleEvents.ArticleFavoriteV2Event()
            event.mViewSection = eventPosition
            reportEvent(event, null, item, eventHelper)

            val eventParams = EventParams(eventHelper, this.javaClass.name)
            eventParams.putString("favor_position", eventPosition)
            EventReporter.report(
                BaseApplication.getInstance2(),
                event.toV3(eventParams)
            )
        } else {
            // Decrement and clamp so the count never goes negative, e.g. 0 becomes -1 and is reset
            // to 0.
            item.mRepinCount--
            if (item.mRepinCount < 0) {
                item.mRepinCount = 0
            }
            FavorManager.updateFavor(false, item)

            val event = ArticleEvents.ArticleUnfavoriteV2Event()
            event.mViewSection = eventPosition
            reportEvent(event, null, item, eventHelper)

            val eventParams = EventParams(eventHelper, this.javaClass.name)
            eventParams.putString("favor_position", eventPosition)
            EventReporter.report(
                BaseApplication.getInstance2(),
                event.toV3(eventParams)
            )
        }
    }

    /**
     * The current `mUserDigg` picks the pair: false sends `DiggTag` and `RtLike`, true sends the
     * two cancel events.
     */
    fun reportDigg(article: Article, eventHelper: EventParams) {
        if (!article.mUserDigg) {
            EventReporter.report(
                BaseApplication.getInstance2(),
                EventTags.DiggTag(eventHelper)
            )
            EventReporter.report(
                BaseApplication.getInstance2(),
                RtEvents.RtLike(eventHelper)
            )
        } else {
            EventReporter.report(
                BaseApplication.getInstance2(),
                EventTags.CancelDiggTag(eventHelper)
            )
            EventReporter.report(
                BaseApplication.getInstance2(),
                RtEvents.RtCancelLike(eventHelper)
            )
        }
    }

    /**
     * Same pattern as `reportDigg`, keyed on `mUserBury`: false sends the bury pair, true sends
     * the cancel-bury pair.
     */
    fun reportBury(article: Article, eventHelper: EventParams) {
        if (!article.mUserBury) {
            EventReporter.report(
                BaseApplication.getInstance2(),
                EventTags.BuryTag(eventHelper)
            )
            EventReporter.report(
                BaseApplication.getInstance2(),
                RtEvents.RtBury(eventHelper)
            )
        } else {
            EventReporter.report(
                BaseApplication.getInstance2(),
                EventTags.CancelBuryTag(eventHelper)
            )
            EventReporter.report(
                BaseApplication.getInstance2(),
                RtEvents.RtCancelBury(eventHelper)
            )
        }
    }

    /**
     * Missing strings become "" so every key is always present.
     */
    private fun fillArticleParams(article: Article, eventHelper: EventParams, map: MutableMap<String, Any>) {
        map["Group ID"] = article.mGroupId.toString()
        map["Item ID"] = article.mItemId.toString()
        map["Aggr Type"] = article.mAggrType.toString()
        // The tab keys are looked up in `tabNames` with "" standing in for an absent key, and an
        // unmapped key yields "".
        map["View Tab"] = tabNames[eventHelper.getString("view_tab") ?: ""] ?: ""
        map["Source Tab"] = tabNames[eventHelper.getString("tab_from") ?: ""] ?: ""
        // Unlike the tab keys, an absent or unmapped "enter_from" falls back to "channel".
        map["Source"] = clickEventNames[eventHelper.getString("enter_from") ?: ""] ?: "channel"
        map["Source Channel"] = eventHelper.getString("category_name") ?: ""
        map["Article Class"] = article.mArticleClass ?: ""
        map["article_sub_class"] = article.mArticleSubClass ?: ""
        map["Article Detail Type"] = article.mDetailType.toString()
        map["Article List Style"] = article.mListStyle.toString()
        map["Author ID"] = article.mMediaId.toString()
        map["Impr ID"] = article.mImprId ?: ""
    }

    /**
     * The V2 click event goes out through `EventReporter.send`. The V3 copy gets the clicked
     * item's ids, the related-to article's ids, and fixed "enter_from" and "comment_click_by"
     * values.
     */
    fun reportRelatedClick(article: ArticleRelated, relatedToArticle: Article, eventHelper: EventParams) {
        val map = HashMap<String, Any>()
        map["View"] = "Detail"
        map["View Section"] = "Related"
        fillArticleParams(article, eventHelper, map)

        val event = ArticleEvents.ArticleClickV2Event()
        event.combineMap(map)

        EventReporter.send(event)

        // A new `EventParams` layered on `eventHelper`, so the puts below only affect this V3
        // event.
        val eventParamHelper = EventParams(eventHelper, this.javaClass.name)
        StatisticParams.addItemIds(
            eventParamHelper,
            article
        )
        StatisticParams.addRelatedIds(
            eventParamHelper,
            relatedToArticle
        )
        eventParamHelper.putString("enter_from", "click_related")
        eventParamHelper.putString("comment_click_by", "click_other")

        EventReporter.report(BaseApplication.getInstance2(), event.toV3(eventParamHelper))
    }

    /**
     * A missing "enter_from" is sent as "".
     */
    fun reportFavorPosition(eventHelper: EventParams, position: String) {
        val favorPositionEvent = EventHelper.ArticleCommentIconClickEvent()
        favorPositionEvent.enter_from = eventHelper.getStringOr("enter_from", "")
        favorPositionEvent.position = position
        EventReporter.report(BaseApplication.getInstance2(), favorPositionEvent)
    }

    /**
     * Measures time spent on a detail page using `SystemClock.elapsedRealtime`, which keeps
     * counting correctly when the wall clock changes.
     */
    class StayTimeTracker(private val fragment: BasePageFragment) {
        /**
         * -1 means not running.
         */
        private var startTime: Long = -1

        fun start() {
            // Repeated `start` calls while running keep the first timestamp.
            if (startTime < 0) {
                startTime = SystemClock.elapsedRealtime()
            }
        }

        fun reportStayTime(article: Article?) {
            if (startTime < 0 || article == null) {
                return
            }
            val duration = SystemClock.elapsedRealtime() - startTime
            // The tracker is reset before the duration check, so a zero-length session is simply
            // discarded and a later `start` begins fresh.
            startTime = -1
            if (duration <= 0) {
                return
            }

            val stayTimeEvent = ArticleEvents.ArticleDetailStayTimeEvent()
            // Milliseconds to seconds: started at 10,000 and reported at 13,500 gives 3.5.
            stayTimeEvent.mStayTime = duration.toDouble() / 1000.0

            val params = LinkedHashMap<String, Any>()
            fillArticleParams(article, fragment.eventParamHelper, params)
            stayTimeEvent.combineMap(params)

            EventReporter.report(
                BaseApplication.getInstance2(),
                stayTimeEvent)
            EventReporter.report(
                BaseApplication.getInstance2(),
                stayTimeEvent.buildStayV3Event(fragment.eventParamHelper)
            )
        }
    }
}
