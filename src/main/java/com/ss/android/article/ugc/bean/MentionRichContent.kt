/*
 * Holds one rich-text span of a post: a user id, a start offset and length, and a type that
 * defaults to TYPE_AT; it moves through Gson by the serialized names and through a Parcel.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MentionRichContent(
  @SerializedName("mention_user_id")
  val mention_user_id: Long,
  @SerializedName("start")
  val start: Int,
  @SerializedName("length")
  val length: Int,
  @SerializedName("type")
  val type: Int = TYPE_AT
): Parcelable {
  companion object {
    const val TYPE_TOPIC_AUTO_APPEND = 0
    const val TYPE_AT = 1
    const val TYPE_TOPIC_WITHIN_TEXT = 2

    @JvmField
    val CREATOR = object : Parcelable.Creator<MentionRichContent> {
      override fun createFromParcel(parcel: Parcel): MentionRichContent? {
        return MentionRichContent(
          parcel
        )
      }

      override fun newArray(size: Int): Array<MentionRichContent?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Reads in the exact order writeToParcel writes: the long id, then start, length and type as
   * ints; changing one side alone breaks round trips.
   */
  constructor(parcel: Parcel) : this(
    parcel.readLong(),
    parcel.readInt(),
    parcel.readInt(),
    parcel.readInt()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(mention_user_id)
    parcel.writeInt(start)
    parcel.writeInt(length)
    parcel.writeInt(type)
  }

  override fun describeContents(): Int {
    return 0
  }
}
