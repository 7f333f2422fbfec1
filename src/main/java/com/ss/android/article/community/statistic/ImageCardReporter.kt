/*
 * Reports a gallery slide event for the picture at a 0-based position on this ImageCard, plus an
 * article click the first time position 1 is reached.
 */
package com.ss.android.article.community.statistic

import android.content.Context
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.article.community.feed.card.imagecard.ImageCard
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.StatisticParams

fun ImageCard.reportImageCardImpression(position: Int, eventParams: EventParams?, context: Context) {
    // A card without an article or an image list reports nothing.
    val article = this.article ?: return
    if (article.mImageInfoList == null) {
        return
    }
    // Built from the caller's params, which may be null, and the card's class name, then filled
    // with the article's item ids.
    val impressionParams = EventParams(eventParams, javaClass.name)
    StatisticParams.addItemIds(impressionParams, article)
    val gallerySlideImpressionEvent = CommunityEvents.GallerySlideEvent(impressionParams)
    gallerySlideImpressionEvent.setPicCount(article.mImageInfoList.size)
    // Positions are converted to 1-based: position 0 is sent as pic_ind 1, and the maximum
    // position is converted the same way.
    gallerySlideImpressionEvent.setPicIndex(position + 1)
    gallerySlideImpressionEvent.setMaxIndex(maxPosition + 1)
    EventReporter.reportEvent(context, gallerySlideImpressionEvent)
    // Runs only the first time position 1 is reached on this card. The click reuses this
    // impression's params.
    if (position == 1 && interceptEnabled) {
        interceptEnabled = false
        val articleClickV2Event = ArticleEvents.ArticleClickV2Event()
        EventReporter.reportEvent(BaseApplication.getInstance2(), articleClickV2Event.toV3(impressionParams))
    }
}
