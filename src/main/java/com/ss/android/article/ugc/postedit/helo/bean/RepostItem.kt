/*
 * Row data for a repost. The caller's title and mention spans can be changed, while the original
 * post's text, rich spans and optional image cannot. Equality and toString cover all five values.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.RichSpan

data class RepostItem(
    var title: String,
    var richSpanList: MutableList<MentionRichContent>,
    val originContent: String,
    val originRichSpan: MutableList<RichSpan.RichSpanItem>,
    val originUri: BzImage?
) : PostEditItem() {
    override fun toString(): String {
        return "UgcPostEditRepostItem(title=" + title + ", richSpanList=" + richSpanList + ", originContent=" +
            originContent + ", originRichSpan=" + originRichSpan + ", originUri=" + originUri + ")"
    }
}
