/*
 * Extends the base card model into an impression item that carries an optional article and leaves
 * refresh to subclasses.
 */
package com.ss.android.buzz.feed.data

import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.buzz.BuzzArticle

abstract class ImpressionCardModel : AbsCardDataModel(), ImpressionItem {

    var cardInfo: BuzzArticle? = null

    companion object {}

    abstract fun refresh()
}
