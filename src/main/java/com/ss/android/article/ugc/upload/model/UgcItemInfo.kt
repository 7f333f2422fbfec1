/*
 * Base class of every upload item, holding the shared id, creation time, permission control, event
 * extras and article id, and writing them to a Parcel. writeToParcel writes a type code from
 * UgcItemInfoFactory, then the shared fields, then calls the subclass's writeFieldsToParcel.
 * CREATOR hands reading to UgcItemInfoFactory.create. Subclass Parcel constructors call the Parcel
 * constructor here before reading their own fields.
 */
package com.ss.android.article.ugc.upload.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.ss.android.article.ugc.upload.UgcPermissionControl
import org.json.JSONException
import org.json.JSONObject

/**
 * All ugc item information classes are implemented by inheriting this class
 */
abstract class UgcItemInfo : Parcelable {
    constructor(id: Long, createTime: Long, permissionControl: UgcPermissionControl?, eventExtras: JSONObject?) {
        this.id = id
        this.createTime = createTime
        // Null inputs are replaced with an empty UgcPermissionControl and an empty JSONObject, so
        // after this constructor neither field is null.
        this.permissionControl = permissionControl ?: UgcPermissionControl()
        this.eventExtras = eventExtras ?: JSONObject()
    }

    /**
     * Reading starts at id, so the type code that writeToParcel puts first must already have been
     * read before this constructor runs.
     */
    constructor(parcel: Parcel) {
        id = parcel.readLong()
        createTime = parcel.readLong()
        articleId = parcel.readString()!!
        // An empty string, which is what writeToParcel writes for a null permissionControl, reads
        // back as null.
        permissionControl = parcel.readString()
            .let { if (TextUtils.isEmpty(it)) null else UgcPermissionControl.fromJson(it!!) }
        // Extras that fail to parse become an empty object, so a bad extras string does not fail
        // the whole read.
        eventExtras = try {
            JSONObject(parcel.readString())
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    val id: Long
    val createTime: Long
    val permissionControl: UgcPermissionControl?
    val eventExtras: JSONObject

    var articleId: String = ""
    val hasArticleId get() = articleId.isNotEmpty()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcItemInfo> = object : Parcelable.Creator<UgcItemInfo> {
            override fun createFromParcel(parcel: Parcel): UgcItemInfo {
                return UgcItemInfoFactory.create(parcel)
            }

            override fun newArray(size: Int): Array<UgcItemInfo?> {
                return arrayOfNulls(size)
            }
        }

        // For example, id 12 and createTime 345 give "12:345".
        fun makeArticleId(id: Long, createTime: Long) = "$id:$createTime"
    }

    // Number after the first ':' of the article id, 0 when missing or not a number.
    val articleIdValue
        get() = articleId.split(":").let {
            // "12:345" gives 345 and "12:abc" gives 0; "" splits into a single part, which also
            // gives 0.
            if (it.size >= 2) {
                it[1].toLongOrNull() ?: 0L
            } else {
                0L
            }
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(UgcItemInfoFactory.getTypeCode(this::class.java))
        dest.writeLong(id)
        dest.writeLong(createTime)
        dest.writeString(articleId)
        dest.writeString(permissionControl?.toJson()?.toString() ?: "")
        dest.writeString(eventExtras.toString())
        writeFieldsToParcel(dest, flags)
    }

    /**
     * Maintains sub-class fields Parcel write operation.
     */
    protected abstract fun writeFieldsToParcel(dest: Parcel, flags: Int)

    override fun describeContents(): Int {
        return 0
    }

    abstract fun isAllImagesUploaded(): Boolean

    /**
     * articleId is not compared, so two items that differ only in article id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UgcItemInfo

        if (id != other.id) return false
        if (createTime != other.createTime) return false
        if (permissionControl != other.permissionControl) return false
        if (eventExtras != other.eventExtras) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (permissionControl?.hashCode() ?: 0)
        result = 31 * result + eventExtras.hashCode()
        return result
    }
}
