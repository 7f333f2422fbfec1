/*
 * Row data for the post's title and media. The title, its mention spans and the file can be
 * changed, while the length limit and UgcType cannot. Equality covers all five values, so changing
 * one changes the item's hashCode.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.MentionRichContent
import java.io.File

data class MediaEditItem(
    var title: String,
    var richSpanList: MutableList<MentionRichContent>,
    var mediaFile: File?,
    val titleMaxLength: Int,
    val ugcType: UgcType
) : PostEditItem() {
    override fun toString(): String {
        return "UgcPostEditMediaEditItem(title=" + title + ", richSpanList=" + richSpanList + ", mediaFile=" +
            mediaFile + ", titleMaxLength=" + titleMaxLength + ", ugcType=" + ugcType + ")"
    }
}
