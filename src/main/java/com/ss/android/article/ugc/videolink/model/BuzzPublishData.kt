/*
 * Holds a post's comment text, link, topic list and fixed-topic flag, and carries them across a
 * Parcel by reading fields back in the same order they were written.
 */
package com.ss.android.article.ugc.videolink.model

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.buzz.BuzzTopic

data class BuzzPublishData(
    var comment: String = "",
    var link: String = "",
    val topics: MutableList<BuzzTopic> = mutableListOf(),
    val fixedTopic: Boolean = false
) : Parcelable {
    /**
     * Reads fields in write order; a null string or list falls back to empty, and the flag is true
     * only when the stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.createTypedArrayList(BuzzTopic.CREATOR) ?: mutableListOf(),
        1 == source.readInt()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(comment)
            writeString(link)
            writeTypedList(topics)
            writeInt((if (fixedTopic) 1 else 0).toInt())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuzzPublishData> = object : Parcelable.Creator<BuzzPublishData> {
            override fun createFromParcel(source: Parcel): BuzzPublishData = BuzzPublishData(source)
            override fun newArray(size: Int): Array<BuzzPublishData?> = arrayOfNulls(size)
        }
    }
}
