/*
 * Defines a pluggable entry point that opens a post flow from picked media, together with the
 * parcelable media item it carries. Callers pass an ArrayList of MediaItem along with the post
 * type, topics and source strings. The Boolean result tells whether the implementation handled the
 * call, and DefaultLaunchService never does. MediaItem travels through a Parcel, so its write
 * order and its reading constructor must stay in step.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils

import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

import java.util.ArrayList

/**
 * launch post
 */
interface IUgcMediaPostLaunchService {

    /**
     * @return true if handles this event false otherwise
     */
    fun launchPost(
        activity: Activity,
        type: UgcType,
        clickBy: String,
        staticTopics: Boolean,
        topics: Array<out BuzzTopic>?,
        mediaItems: ArrayList<MediaItem>,
        source: String?,
        sourceDetail: String?,
        bundle: Bundle?
    ): Boolean

    /**
     * The primary constructor is private, so outside code uses the three-argument constructor,
     * which stamps the creation time; the Parcel constructor restores a saved timestamp instead.
     */
    class MediaItem private constructor(
        val filePath: String,
        private val mimeType: String,
        val thumbnailPath: String,
        // SystemClock.elapsedRealtime() in ms when the item was created
        private val timestamp: Long): Parcelable {

        /**
         * Width and height are not constructor arguments, so they start at 0 and travel across a
         * Parcel as its last two ints.
         */
        var mWidth: Int = 0
        var mHeight: Int = 0

        constructor(filePath: String,
                    mimeType: String,
                    thumbnailPath: String): this(filePath, mimeType, thumbnailPath, SystemClock.elapsedRealtime())

        val isVideo: Boolean
            get() = TextUtils.equals("video/*", mimeType)

        /**
         * Writes three strings, the timestamp, then width and height; the Parcel constructor reads
         * them back in this same order, so a new field must go in at the same place in both.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(filePath)
            dest.writeString(mimeType)
            dest.writeString(thumbnailPath)
            dest.writeLong(timestamp)
            dest.writeInt(mWidth)
            dest.writeInt(mHeight)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MediaItem> {
                override fun createFromParcel(source: Parcel) =
                    MediaItem(source)

                override fun newArray(size: Int): Array<MediaItem?> =
                    arrayOfNulls(size)
            }
        }

        /**
         * A null string read from the Parcel becomes empty text instead of failing the non-null
         * parameters; width and height are read after the four constructor values, matching
         * writeToParcel.
         */
        protected constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong()
        ) {

            mWidth = parcel.readInt()
            mHeight = parcel.readInt()
        }
    }

    class DefaultLaunchService : IUgcMediaPostLaunchService {
        override fun launchPost(
            activity: Activity,
            type: UgcType,
            clickBy: String,
            staticTopics: Boolean,
            topics: Array<out BuzzTopic>?,
            mediaItems: ArrayList<MediaItem>,
            source: String?,
            sourceDetail: String?,
            bundle: Bundle?
        ): Boolean {
            // Always declines the launch.
            return false
        }

    }
}
