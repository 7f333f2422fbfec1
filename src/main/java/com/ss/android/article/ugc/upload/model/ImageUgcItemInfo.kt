/*
 * Holds a picture post waiting to be uploaded: its title, mention spans, topic ids and one
 * UgcUploadImageItem per local image. Each image item keeps its file path and, once uploaded, the
 * remote uri set through updateImageUri; isAllImagesUploaded reads those uris. In a Parcel these
 * fields follow the base class's own fields: writeFieldsToParcel writes them, and the Parcel
 * constructor reads them back in the same order.
 */
package com.ss.android.article.ugc.upload.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.upload.UgcPermissionControl
import org.json.JSONObject

class ImageUgcItemInfo : UgcItemInfo {

    val title: String
    val richSpans: List<MentionRichContent>
    val topicIds: LongArray
    val imageItems: List<UgcUploadImageItem>

    /**
     * Wraps each path in an item with no uri or metadata yet, so none of them counts as uploaded.
     */
    constructor(title: String, richSpans: List<MentionRichContent>, topicIds: LongArray, filePaths: List<String>, permissionControl: UgcPermissionControl?, eventExtras: JSONObject) : this(title, richSpans, topicIds, filePaths.map { UgcUploadImageItem(it) }, permissionControl, eventExtras)

    /**
     * The id and createTime defaults are two separate clock reads, so they can differ by a
     * millisecond or more.
     */
    constructor(
        title: String, richSpans: List<MentionRichContent>, topicIds: LongArray, imageItems: List<UgcUploadImageItem>, permissionControl: UgcPermissionControl?, eventExtras: JSONObject,
        id: Long = System.currentTimeMillis(), createTime: Long = System.currentTimeMillis()
    ) : super(id, createTime, permissionControl, eventExtras) {
        this.title = title
        this.richSpans = richSpans
        this.imageItems = imageItems
        this.topicIds = topicIds
    }

    constructor(parcel: Parcel) : super(parcel) {
        // super(parcel) has already consumed the shared fields; the read order here must match
        // writeFieldsToParcel, and a null in any of these fields throws.
        title = parcel.readString()!!
        richSpans = parcel.createTypedArrayList(MentionRichContent.CREATOR)!!
        topicIds = parcel.createLongArray()!!
        imageItems = parcel.createTypedArrayList(UgcUploadImageItem.CREATOR)!!
    }

    /**
     * Also true for an empty image list, since all() over no elements returns true.
     */
    override fun isAllImagesUploaded(): Boolean = imageItems.all { it.isUploaded }

    override fun writeFieldsToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeTypedList(richSpans)
            writeLongArray(topicIds)
            writeTypedList(imageItems)
        }
    }

    fun updateImageUri(path: String, uri: String) {
        // Only the first item with a matching path gets the uri; a path that matches no item
        // changes nothing.
        imageItems.firstOrNull { it.filePath == path }?.imageUri = uri
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ImageUgcItemInfo

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        // Arrays compare by reference with !=, so topic ids use contentEquals here, and hashCode
        // uses contentHashCode to match.
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (imageItems != other.imageItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + imageItems.hashCode()
        return result
    }

    class UgcUploadImageItem(
        @SerializedName("path") /* file path */
        val filePath: String,
        @SerializedName("uri") /* uploaded uri */
        var imageUri: String? = null,
        @SerializedName("meta") /* image metadata */
        val metaData: JSONObject? = null
    ) : Parcelable {
        /**
         * A null or empty uri means the image is not uploaded yet.
         */
        val isUploaded get() = !TextUtils.isEmpty(imageUri)

        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            try {
                // A null or empty metadata string cannot be parsed and throws, so metaData ends up
                // null.
                JSONObject(parcel.readString())
            } catch (e: Throwable) {
                null
            }
        )

        companion object CREATOR : Parcelable.Creator<UgcUploadImageItem> {
            override fun createFromParcel(parcel: Parcel): UgcUploadImageItem {
                return UgcUploadImageItem(parcel)
            }

            override fun newArray(size: Int): Array<UgcUploadImageItem?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(filePath)
                writeString(imageUri)
                // Null metadata is written as an empty string, which the Parcel constructor turns
                // back into null.
                writeString(metaData?.toString() ?: "")
            }
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
