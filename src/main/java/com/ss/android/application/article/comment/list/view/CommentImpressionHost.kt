/*
 * Contract for the screen hosting a comment list, which supplies its impression tracker, its
 * impression item group and its category name.
 */
package com.ss.android.application.article.comment.list.view

import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionItemGroup
import com.ss.android.impression.HotfixPatch

interface CommentImpressionHost {
  fun getImpressionTracker(): ImpressionGroup

  fun getImpressionGroup(): ImpressionItemGroup<HotfixPatch>

  fun getCategoryName(): String
}
