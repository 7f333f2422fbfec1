/*
 * Holds a video post's content and upload state, and carries it through a Parcel. The short
 * constructor creates a new post, the full one restores every value, and the Parcel one is called
 * by UgcItemInfoFactory. writeFieldsToParcel must write in exactly the order the Parcel
 * constructor reads, after the superclass's own fields. equals and hashCode cover the same fields,
 * and both compare topicIds by content.
 */
package com.ss.android.article.ugc.upload.model

import android.net.Uri
import android.os.Parcel
import android.text.TextUtils
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.upload.UgcPermissionControl
import org.json.JSONObject

class VideoUgcItemInfo : UgcItemInfo {
    var title: String
        private set
    var richSpans: List<MentionRichContent>
        private set
    var videoPath: String //原视频路径
        private set
    var coverWidth: Int
        private set
    var coverHeight: Int
        private set
    var videoCoverTimeStamp: Long
        private set
    /**
     * videoId and videoCoverUrl stay publicly settable after construction. The other fields change
     * only through the constructors.
     */
    var videoId: String? = null
    var videoCoverUrl: String? = null
    var videoCoverPath: String //原封面路径
        private set
    var topicIds: LongArray
        private set

    /**
     * Starts a new item. id and timestamp come from two separate clock reads, so they can differ
     * by a millisecond, and videoId and videoCoverUrl start as null.
     */
    constructor(
        title: String,
        richSpans: List<MentionRichContent>,
        videoPath: String,
        coverWidth: Int,
        coverHeight: Int,
        videoCoverTimeStamp: Long,
        videoCoverPath: String,
        topicIds: LongArray,
        permissionControl: UgcPermissionControl?,
        eventExtras: JSONObject
    ) : this(
        System.currentTimeMillis(), System.currentTimeMillis(), null,
        title, richSpans, videoPath, coverWidth, coverHeight, videoCoverTimeStamp,
        videoCoverPath, null, topicIds, permissionControl, eventExtras
    )

    constructor(
        id: Long, timestamp: Long, videoId: String?,
        title: String, richSpans: List<MentionRichContent>,
        videoPath: String, coverWidth: Int, coverHeight: Int,
        videoCoverTimeStamp: Long, videoCoverPath: String,
        videoCoverUrl: String?, topicIds: LongArray,
        permissionControl: UgcPermissionControl?, eventExtras: JSONObject
    ) : super(id, timestamp, permissionControl, eventExtras) {
        this.videoId = videoId
        this.title = title
        this.richSpans = richSpans
        this.videoPath = videoPath
        this.coverWidth = coverWidth
        this.coverHeight = coverHeight
        this.videoCoverTimeStamp = videoCoverTimeStamp
        this.videoCoverPath = videoCoverPath
        this.videoCoverUrl = videoCoverUrl
        this.topicIds = topicIds
    }

    // Public so that UgcItemInfoFactory can look it up via reflection
    constructor(data: Parcel) : super(data) {
        // Reads in the same order that writeFieldsToParcel writes. A null where a non-null String
        // or array is expected throws from the !! on that field.
        this.videoId = data.readString()
        this.title = data.readString()!!
        this.richSpans = data.createTypedArrayList(MentionRichContent.CREATOR)!!
        this.videoPath = data.readString()!!
        this.coverWidth = data.readInt()
        this.coverHeight = data.readInt()
        this.videoCoverTimeStamp = data.readLong()
        this.videoCoverPath = data.readString()!!
        this.videoCoverUrl = data.readString()
        this.topicIds = data.createLongArray()!!
    }

    override fun isAllImagesUploaded(): Boolean {
        // Returns true only once videoId holds a non-empty string.
        return !TextUtils.isEmpty(videoId)
    }

    val videoCoverLastSegment: String
        get() {
            val coverUrl = if (TextUtils.isEmpty(videoCoverUrl)) {
                ""
            } else {
                Uri.parse(videoCoverUrl).lastPathSegment!!
            }
            return coverUrl
        }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     * Otherwise every field after it is read at the wrong offset.
     */
    protected override fun writeFieldsToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
        dest.writeString(title)
        dest.writeTypedList(richSpans)
        dest.writeString(videoPath)
        dest.writeInt(coverWidth)
        dest.writeInt(coverHeight)
        dest.writeLong(videoCoverTimeStamp)
        dest.writeString(videoCoverPath)
        dest.writeString(videoCoverUrl)
        dest.writeLongArray(topicIds)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so an instance of a subclass never equals a
        // VideoUgcItemInfo.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as VideoUgcItemInfo

        if (title != other.title) return false
        if (richSpans != other.richSpans) return false
        if (videoPath != other.videoPath) return false
        if (coverWidth != other.coverWidth) return false
        if (coverHeight != other.coverHeight) return false
        if (videoCoverTimeStamp != other.videoCoverTimeStamp) return false
        if (videoCoverPath != other.videoCoverPath) return false
        // Arrays compare by reference under !=, so topicIds needs contentEquals.
        if (!topicIds.contentEquals(other.topicIds)) return false
        if (videoId != other.videoId) return false
        if (videoCoverUrl != other.videoCoverUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + richSpans.hashCode()
        result = 31 * result + videoPath.hashCode()
        result = 31 * result + coverWidth
        result = 31 * result + coverHeight
        result = 31 * result + videoCoverTimeStamp.hashCode()
        result = 31 * result + videoCoverPath.hashCode()
        // contentHashCode keeps the hash consistent with the contentEquals check in equals.
        result = 31 * result + topicIds.contentHashCode()
        result = 31 * result + (videoId?.hashCode() ?: 0)
        result = 31 * result + (videoCoverUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the topic ids themselves rather than the array reference.
        return "VideoUgcItemInfo(title='$title', richSpans=$richSpans, videoPath='$videoPath', coverWidth=$coverWidth, coverHeight=$coverHeight, videoCoverTimeStamp=$videoCoverTimeStamp, videoCoverPath='$videoCoverPath', topicIds=${topicIds.contentToString()}, videoId=$videoId, videoCoverUrl=$videoCoverUrl)"
    }

}
