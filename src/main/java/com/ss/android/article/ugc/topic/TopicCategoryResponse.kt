/*
 * Wraps a parsed category list with an optional error; success means no error was stored.
 */
package com.ss.android.article.ugc.topic

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.TopicCategory

class TopicCategoryResponse(
  @SerializedName("forum_category_list") val categoryList : List<TopicCategory> = listOf(),
  val error : Exception? = null
) {
  val isSuccess: Boolean
    get() = error == null
}
