/*
 * Holds one comment as Gson parses it from its serialized names, with getters that turn null text
 * into empty strings and clamp counts at zero. The isUserDigg setter keeps the like flag, like
 * count, anonymous like count and bury state in step when the current user toggles a like. Group,
 * item, aggregation and root ids live outside the primary constructor and change only through
 * updateIds. Parcel reading and writing must keep the same field order, and equality and hashing
 * cover only the primary constructor fields.
 */
package com.ss.android.application.article.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.buzz.BzImage
import kotlin.math.max

/**
 * Raw fields keep the values as sent, and callers read them through the public getters, which hide
 * nulls and negative counts.
 */
data class Comment(
        @SerializedName("id")
        val id: Long = 0,
        @SerializedName("user_id")
        val userId: Long = 0,
        @SerializedName("user_name")
        private val mUserName: String? = null,
        @SerializedName("user_profile_image_url")
        private val mUserAvatar: String? = null,
        @SerializedName("user_auth_info")
        private val mUserAuthInfo: String? = null,
        @SerializedName("text")
        private val mText: String? = null,
        @SerializedName("reply_to_comment_id")
        val replyToCommentId: Long = 0,
        @SerializedName("anonymous_digg_count")
        private var mAnonymousLikeCount: Int = 0,
        @SerializedName("create_time")
        val createTime: Long = 0,
        @SerializedName("reply_count")
        private val mReplyCount: Int = 0,
        @SerializedName("digg_count")
        private var mDiggCount: Int = 0,
        @SerializedName("bury_count")
        private var mBuryCount: Int = 0,
        @SerializedName("user_bury")
        private var mUserBury: Int = 0,
        @SerializedName("user_digg")
        private var mUserDigg: Int = 0,
        @SerializedName("image_list")
        val imageList: List<BzImage>? = null,
        @SerializedName("is_crawled")
        val isCrawled: Int = 0,
        @SerializedName("status")
        val status: Int = 0
) : Parcelable {

    val userName: String get() = mUserName.orEmpty()

    val userAvatar: String get() = mUserAvatar.orEmpty()

    val userAuthInfo: String get() = mUserAuthInfo.orEmpty()

    val text: String get() = mText.orEmpty()

    /**
     * A negative stored count reads as 0; for example, mReplyCount -3 gives replyCount 0.
     */
    val replyCount: Int get() = max(0, mReplyCount)

    val anonymousLikeCount: Int get() = max(0, mAnonymousLikeCount)

    val diggCount: Int get() = max(0, mDiggCount)

    val buryCount: Int get() = max(0, mBuryCount)

    val isUserBury: Boolean get() = mUserBury == 1

    /**
     * Set only by updateIds, so it stays 0 until a caller or the copy or parcel constructor
     * supplies it.
     */
    var groupId = 0L
        private set

    var itemId = 0L
        private set

    var aggrType = 0
        private set

    /**
     * Not part of the primary constructor, so equals, hashCode and the generated copy ignore it;
     * it reaches a parcel only as the last value writeToParcel writes.
     */
    private var rootCommentId: Long = 0

    /**
     * Returns [rootCommentId] when it is set, otherwise falls back to [replyToCommentId].
     */
    val threadRootId get() = if (rootCommentId > 0) rootCommentId else replyToCommentId


    val isTopLevel: Boolean get() = replyToCommentId == 0L

    /**
     * A comment counts as hot when its status is 5, and ArticleCommentEvent reports this as
     * is_hot_comment.
     */
    val isGodComment: Boolean get() = (status == STATUS_GOD_COMMENT)

    /**
     * Copies another comment while overriding chosen fields. Unlike the generated copy, it also
     * carries over groupId, itemId and aggrType, but not rootCommentId, which stays 0. Text fields
     * come from the non-null getters, so a null name becomes an empty string, and the flags are
     * taken as booleans and stored as 1 or 0.
     */
    constructor(
            comment: Comment,
            id: Long = comment.id,
            userId: Long = comment.userId,
            userName: String = comment.userName,
            userAvatar: String = comment.userAvatar,
            userAuthInfo: String = comment.userAuthInfo,
            text: String = comment.text,
            replyToCommentId: Long = comment.replyToCommentId,
            anonymousLikeCount: Int = comment.mAnonymousLikeCount,
            createTime: Long = comment.createTime,
            replyCount: Int = comment.mReplyCount,
            diggCount: Int = comment.mDiggCount,
            buryCount: Int = comment.mBuryCount,
            userBury: Boolean = comment.isUserBury,
            userDiggCount: Boolean = comment.isUserDigg,
            imageList: List<BzImage>? = comment.imageList,
            isCrawled: Int = comment.isCrawled,
            status: Int = comment.status,
            groupId: Long = comment.groupId,
            itemId: Long = comment.itemId,
            aggrType: Int = comment.aggrType
    ) : this(id, userId, userName, userAvatar, userAuthInfo, text, replyToCommentId, anonymousLikeCount, createTime,
            replyCount, diggCount, buryCount, if (userBury) 1 else 0, if (userDiggCount) 1 else 0, imageList, isCrawled,
            status) {
        updateIds(groupId = groupId, itemId = itemId, aggrType = aggrType)
    }

    /**
     * Each parameter defaults to the current value, so a call that names only rootCommentId leaves
     * the other three ids unchanged.
     */
    fun updateIds(
            groupId: Long = this.groupId,
            itemId: Long = this.itemId,
            aggrType: Int = this.aggrType,
            rootCommentId: Long = this.rootCommentId
    ) {
        this.groupId = groupId
        this.itemId = itemId
        this.aggrType = aggrType
        this.rootCommentId = rootCommentId
    }

    /**
     * Toggling a like updates the counts. For example, with mDiggCount 4 and a logged-out user who
     * had buried the comment, liking gives mDiggCount 5, one more anonymous like, mUserBury 0 and
     * mBuryCount one lower, floored at 0.
     */
    var isUserDigg: Boolean
        get() = mUserDigg == 1
        set(userDigg) {
        val oldUserDigg = this.isUserDigg
        // Setting the current value again returns here, so counts move only on a real change.
        if (userDigg == oldUserDigg) return
        if (userDigg) {
            this.mUserDigg = 1
            // A count of 0 or below is reset to 1 instead of incremented, so a stored -2 becomes
            // 1.
            this.mDiggCount = if (mDiggCount <= 0) 1 else mDiggCount + 1

            val accountManager = AccountManager2.getInstance()
            if (!accountManager.isLoggedIn()) {
                this.mAnonymousLikeCount += 1
            }

            // Liking clears an existing bury, so this setter never leaves both flags set.
            if (this.mUserBury == 1) {
                this.mUserBury = 0
                this.mBuryCount = max(0, mBuryCount - 1)
            }
        } else {
            this.mUserDigg = 0
            this.mDiggCount = max(0, mDiggCount - 1)

            val accountManager = AccountManager2.getInstance()
            // This decrement has no floor; the anonymousLikeCount getter clamps a negative result
            // to 0.
            if (!accountManager.isLoggedIn()) {
                this.mAnonymousLikeCount -= 1
            }
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; the four trailing ids are read
     * after the primary fields and applied through updateIds.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readLong(),
            source.readInt(),
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(BzImage.CREATOR),
            source.readInt(),
            source.readInt()
    ) {
        updateIds(source.readLong(), source.readLong(), source.readInt(), source.readLong())
    }

    /**
     * Strings are written from the non-null getters, so a null name, avatar, auth info or text
     * comes back from the parcel as an empty string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeLong(id)
            it.writeLong(userId)
            it.writeString(userName)
            it.writeString(userAvatar)
            it.writeString(userAuthInfo)
            it.writeString(text)
            it.writeLong(replyToCommentId)
            it.writeInt(mAnonymousLikeCount)
            it.writeLong(createTime)
            it.writeInt(mReplyCount)
            it.writeInt(mDiggCount)
            it.writeInt(mBuryCount)
            it.writeInt(mUserBury)
            it.writeInt(mUserDigg)
            it.writeTypedList(imageList)
            it.writeInt(isCrawled)
            it.writeInt(status)
            it.writeLong(groupId)
            it.writeLong(itemId)
            it.writeInt(aggrType)
            it.writeLong(rootCommentId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares only primary constructor fields and the raw nullable strings, so groupId, itemId,
     * aggrType and rootCommentId do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Comment) return false
        return id == other.id
                && userId == other.userId
                && mUserName == other.mUserName
                && mUserAvatar == other.mUserAvatar
                && mUserAuthInfo == other.mUserAuthInfo
                && mText == other.mText
                && replyToCommentId == other.replyToCommentId
                && mAnonymousLikeCount == other.mAnonymousLikeCount
                && createTime == other.createTime
                && mReplyCount == other.mReplyCount
                && mDiggCount == other.mDiggCount
                && mBuryCount == other.mBuryCount
                && mUserBury == other.mUserBury
                && mUserDigg == other.mUserDigg
                && imageList == other.imageList
                && isCrawled == other.isCrawled
                && status == other.status
    }

    /**
     * Uses the same fields as equals, so equal comments hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (mUserName?.hashCode() ?: 0)
        result = 31 * result + (mUserAvatar?.hashCode() ?: 0)
        result = 31 * result + (mUserAuthInfo?.hashCode() ?: 0)
        result = 31 * result + (mText?.hashCode() ?: 0)
        result = 31 * result + replyToCommentId.hashCode()
        result = 31 * result + mAnonymousLikeCount
        result = 31 * result + createTime.hashCode()
        result = 31 * result + mReplyCount
        result = 31 * result + mDiggCount
        result = 31 * result + mBuryCount
        result = 31 * result + mUserBury
        result = 31 * result + mUserDigg
        result = 31 * result + (imageList?.hashCode() ?: 0)
        result = 31 * result + isCrawled
        result = 31 * result + status
        return result
    }

    companion object {
        const val STATUS_GOD_COMMENT = 5
        @JvmField
        val CREATOR: Parcelable.Creator<Comment> = object : Parcelable.Creator<Comment> {
            override fun createFromParcel(source: Parcel): Comment {
                return Comment(source)
            }

            override fun newArray(size: Int): Array<Comment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
