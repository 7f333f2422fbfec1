/*
 * A Gson-mapped pair of image url and uri that can also travel through a Parcel, written and read
 * back in the same field order.
 */
package com.ss.android.application.social.account.profile.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImageList(
    @SerializedName("url")
    val url: String = "",

    @SerializedName("uri")
    val uri: String = ""
) : Parcelable {
  /**
   * Reads url and then uri, matching the order in writeToParcel; swapping either side would swap
   * the two fields.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readString()
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(url)
    writeString(uri)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ImageList> = object : Parcelable.Creator<ImageList> {
      override fun createFromParcel(source: Parcel): ImageList = ImageList(source)
      // Returns a null-filled array of the requested size for the Parcelable framework.
      override fun newArray(size: Int): Array<ImageList?> = arrayOfNulls(size)
    }
  }
}
