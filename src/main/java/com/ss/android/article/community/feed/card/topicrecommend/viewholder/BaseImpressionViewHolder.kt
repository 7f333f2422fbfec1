/*
 * Base holder whose root view must implement ImpressionView; the cast in the constructor throws
 * for any other view.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.view.View
import com.bytedance.article.common.impression.ImpressionView

abstract class BaseImpressionViewHolder<T>(itemView: View) : BaseViewHolder<T>(itemView) {

    protected val impressionView : ImpressionView = itemView as ImpressionView
}
