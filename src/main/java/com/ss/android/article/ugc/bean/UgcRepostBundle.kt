/*
 * Packs a repost draft into a Parcel: the root and parent ids, the new content with its mention
 * spans, the original post's text, spans, image and topics, and three tracking strings.
 * writeToParcel and the Parcel constructor handle all eleven fields in the same order, lists
 * through writeList and readList and the image as a nested Parcelable.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.BzImage
import com.ss.android.buzz.RichSpan

class UgcRepostBundle(
  val rootGid: Long,
  val parentGid: Long,
  val content: String,
  val richContent: List<MentionRichContent>,
  val originContent: String,
  val originRichSpan: List<RichSpan.RichSpanItem>,
  val originUri: BzImage?,
  val buzzTopics: List<BuzzTopic>,
  val clickBy: String,
  val eventExtra: String,
  val metaExtra: String
) : Parcelable {
  companion object {
    const val UGC_REPOST_PREFIX = "//"

    @JvmField
    val CREATOR = object : Parcelable.Creator<UgcRepostBundle> {
      override fun createFromParcel(parcel: Parcel): UgcRepostBundle? {
        return UgcRepostBundle(parcel)
      }

      override fun newArray(size: Int): Array<UgcRepostBundle?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Must match writeToParcel field for field; each list comes back as a new mutable list filled by
   * readList with its element class's loader.
   */
  constructor(parcel: Parcel) : this(
    rootGid = parcel.readLong(),
    parentGid = parcel.readLong(),
    content = parcel.readString(),
    richContent = mutableListOf<MentionRichContent>().apply {
      parcel.readList(this, MentionRichContent::class.java.classLoader)
    },
    originContent = parcel.readString(),
    originRichSpan = mutableListOf<RichSpan.RichSpanItem>().apply {
      parcel.readList(this, RichSpan.RichSpanItem::class.java.classLoader)
    },
    originUri = parcel.readParcelable(BzImage::class.java.classLoader),
    buzzTopics = mutableListOf<BuzzTopic>().apply {
      parcel.readList(this, BuzzTopic::class.java.classLoader)
    },
    clickBy = parcel.readString(),
    eventExtra = parcel.readString(),
    metaExtra = parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(rootGid)
    parcel.writeLong(parentGid)
    parcel.writeString(content)
    parcel.writeList(richContent)
    parcel.writeString(originContent)
    parcel.writeList(originRichSpan)
    parcel.writeParcelable(originUri, flags)
    parcel.writeList(buzzTopics)
    parcel.writeString(clickBy)
    parcel.writeString(eventExtra)
    parcel.writeString(metaExtra)
  }

  override fun describeContents(): Int {
    return 0
  }
}
