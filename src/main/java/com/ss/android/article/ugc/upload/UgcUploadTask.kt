/*
 * Holds one upload item together with its live state: status, progress, error details and when
 * uploading last began. The status setter clears the failure-notification flag when leaving FAILED
 * and stamps lastStartTime on entering UPLOADING. The task crosses process boundaries as a
 * Parcelable, so the parcel constructor must read fields in exactly the order writeToParcel writes
 * them. actionControl is never parcelled; it is rebuilt from ugcItemInfo by each constructor.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock

import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.buzz.ActionControl

class UgcUploadTask : Parcelable {
    val ugcItemInfo: UgcItemInfo

    var status: UgcUploadStatus = UgcUploadStatus.WAITING
        set(value) {
            // Setting the same value does nothing, so assigning UPLOADING twice does not reset
            // lastStartTime.
            if (field == value) return
            // Leaving FAILED clears failNotificationShowed, so the flag only covers the current
            // failure.
            if (field == UgcUploadStatus.FAILED) {
                failNotificationShowed = false
            }
            field = value

            if (UgcUploadStatus.UPLOADING == value) {
                // elapsedRealtime counts from boot, so this value only compares with other
                // elapsedRealtime readings.
                lastStartTime = SystemClock.elapsedRealtime()
            }
        }

    var progress: Int = 0

    var errorType: Int = TYPE_NONE
        private set

    var errorCode: String = ERROR_NONE
        private set

    var errorMsg: String? = null
        private set

    /**
     * Not written to the parcel, so an unparcelled task always starts with false.
     */
    var failNotificationShowed = false

    var lastStartTime: Long = 0
        private set

    private val actionControl: ActionControl

    constructor(
        ugcItemInfo: UgcItemInfo,
        status: UgcUploadStatus = UgcUploadStatus.WAITING,
        progress: Int = 0
    ) {
        this.ugcItemInfo = ugcItemInfo
        // Goes through the setter: passing UPLOADING stamps lastStartTime, because the field
        // starts as WAITING.
        this.status = status
        this.progress = progress
        actionControl = buildActionControl(ugcItemInfo)
    }

    protected constructor(parcel: Parcel) {
        // Throws if the parcel holds a null item; writeToParcel writes the non-null ugcItemInfo.
        ugcItemInfo = parcel.readParcelable<UgcItemInfo>(UgcItemInfo::class.java.classLoader)!!
        status = UgcUploadStatus.valueOf(parcel.readString()!!)
        progress = parcel.readInt()
        // Read after status, so the parcelled start time replaces any stamp the status setter just
        // made.
        lastStartTime = parcel.readLong()
        errorType = parcel.readInt()
        errorCode = parcel.readString()!!
        errorMsg = parcel.readString()
        actionControl = buildActionControl(ugcItemInfo)
    }

    /**
     * A permission is allowed when the item has no permission control or reports 1 for it; for
     * example getPermission(2) returning 0 disallows permission 2.
     */
    private fun buildActionControl(info: UgcItemInfo): ActionControl {
        val actionControl = ActionControl()
        val control = info.permissionControl
        actionControl.setPermission1Allowed(control == null || control.getPermission(1) == 1)
        actionControl.setPermission2Allowed(control == null || control.getPermission(2) == 1)
        return actionControl
    }

    /**
     * The only way to set the error fields; it leaves status unchanged.
     */
    fun setError(errorType: Int, errorCode: String, errorMsg: String?) {
        this.errorType = errorType
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }

    override fun toString(): String {
        return "UgcUploadTask{" +
                "ugcItemInfo=" + ugcItemInfo +
                ", actionControl=" + actionControl +
                ", status=" + status +
                ", progress=" + progress +
                ", startTime=" + lastStartTime +
                ", errorType=" + errorType +
                ", errorCode='" + errorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(ugcItemInfo, flags)
        dest.writeString(status.name)
        dest.writeInt(progress)
        dest.writeLong(lastStartTime)
        dest.writeInt(errorType)
        dest.writeString(errorCode)
        dest.writeString(errorMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_UPLOAD_SDK = 1
        const val TYPE_PUBLISH = 2
        const val TYPE_CLIENT = 3
        const val CLIENT_ERROR_PREFIX = "client_"
        const val PUBLISH_ERROR_PREFIX = "publish_"
        const val UPLOADER_ERROR_PREFIX = "uploader_"
        const val ERROR_NONE = "none"

        @JvmField
        val CREATOR: Parcelable.Creator<UgcUploadTask> = object : Parcelable.Creator<UgcUploadTask> {
            override fun createFromParcel(source: Parcel): UgcUploadTask {
                return UgcUploadTask(source)
            }

            override fun newArray(size: Int): Array<UgcUploadTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
