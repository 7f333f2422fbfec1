/*
 * Counts only TYPE_AT spans, ignoring both topic types; an empty list gives 0.
 */
package com.ss.android.article.ugc.bean

fun List<MentionRichContent>.countAtMentions(): Int {
  return this.filter {
    it.type == MentionRichContent.TYPE_AT
  }.size
}
