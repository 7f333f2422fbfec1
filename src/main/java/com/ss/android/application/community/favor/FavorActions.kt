/*
 * Applies a favorite or unfavorite to an article: it changes the repin count, passes the new state
 * to FavorManager and reports a matching analytics event. toggleFavor takes its direction from
 * item.mUserRepin, which it reads but never changes, so the flag already holds the state being
 * applied when the method runs.
 */
package com.ss.android.application.community.favor

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.favor.FavorManager
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.iconfont.IconFontBuilder
import com.ss.android.media.R
import com.ss.android.uilib.toast.ToastUtils

object FavorActions {
    fun toggleFavor(item: Article, eventPosition: String, eventHelper: EventParams) {
        // True means the item is now favorited, so a "saved" toast is shown and the count goes up.
        if (item.mUserRepin) {
            ToastUtils.showDrawableText(
                IconFontBuilder.build(
                    BaseApplication.getInstance() as Context,
                    R.style.FontIcon_DonePopup
                ), com.ss.android.R.string.action_forall_saved, 0
            )
            // The count changes before FavorManager gets the item, so updateFavor sees the new
            // value.
            item.mRepinCount++
            FavorManager.updateFavor(true, item)

            // report event
            ArticleEvents.ArticleFavoriteV2Event().apply {
                // The view section and the favor_position param both carry eventPosition; toV3
                // gets a new EventParams built over eventHelper and named after this object's
                // class.
                this.mViewSection = eventPosition
            }.let { event ->
                EventParams(eventHelper, this::class.java.name)
                    .also { it.putString("favor_position", eventPosition) }
                    .let { event.toV3(it) }
            }.let {
                EventReporter.report(BaseApplication.getInstance() as Context, it)
            }
        } else {
            // Unfavorite path; the clamp turns a count of 0 that would become -1 back into 0.
            item.mRepinCount--
            if (item.mRepinCount < 0) {
                item.mRepinCount = 0
            }
            FavorManager.updateFavor(false, item)

            // report event
            ArticleEvents.ArticleUnfavoriteV2Event().apply {
                this.mViewSection = eventPosition
            }.let { event ->
                EventParams(eventHelper, this::class.java.name)
                    .also { it.putString("favor_position", eventPosition) }
                    .let { event.toV3(it) }
            }.let {
                EventReporter.report(BaseApplication.getInstance() as Context, it)
            }
        }
    }
}
