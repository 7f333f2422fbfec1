/*
 * Models a topic parsed from JSON by Gson and passed between Android components as a Parcelable or
 * through Java serialization. Subscription, highlight and follower state sit in private mutable
 * fields and are exposed only through the isFollowed, isHighlight and followerCount properties, so
 * following and unfollowing also move the follower count. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them; changing one side alone shifts every later
 * value.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.highlight.TopicHighLight
import com.ss.android.utils.GsonCallbackHolder
import java.io.Serializable

data class BuzzTopic @JvmOverloads constructor(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("link") val link: String = "",
    /**
     *  private
     */
    @SerializedName("follower_count") private var mFollowerCount: Long = 0,
    @SerializedName("online_count") val onlineCount: Int = 0,
    @SerializedName("avatar") val avatar: BzImage? = null,
    @SerializedName("background") val background: BzImage? = null,
    @SerializedName("background_blurred") val backgroundBlurred: BzImage? = null,
    /**
     * private
     */
    @SerializedName("is_highlight") private var mIsHighlight: Int = 0,
    /**
     *  private
     */
    @SerializedName("user_subscription") private var mUserSubscription: Int = 0,
    @SerializedName("share_url") val shareUrl: String = "",
    @SerializedName("background_color") var backgroundColor: String? = null,
    @SerializedName("highlight") var highlight: TopicHighLight? = null,
    @SerializedName("hot_users") var hotUsersInfo: List<HotUserInfo>? = null,
    @SerializedName("views_count") val viewCount: Int = 0
) : Parcelable, GsonCallbackHolder, Serializable {
    override fun tag() = GsonCallbackHolder.Names.interfaceName(this)

    /**
     * When a highlight was parsed, sets its blink flag to 1; a topic without a highlight is left
     * untouched.
     */
    override fun afterDeserialize() {
        if (highlight != null) {
            highlight!!.setShowBlink(1)
        }
    }


    /**
     * Backed by the integer mUserSubscription, where only 1 counts as followed; each real change
     * also moves the follower count by one.
     */
    var isFollowed: Boolean
        get() = mUserSubscription == 1
        set(isSubscribe) {
            // Parsed as (mUserSubscription == 1) == isSubscribe, so setting the current state
            // again returns early and the count is not changed twice; e.g. followed with count 10,
            // setting true again leaves 10, and setting false then gives 0 and 9.
            if (mUserSubscription == 1 == isSubscribe) {
                return
            }
            if (isSubscribe) {
                mUserSubscription = 1
                mFollowerCount++
            } else {
                mUserSubscription = 0
                mFollowerCount--
            }
        }

    /**
     * Any stored value other than 1 reads as false, while the setter only ever stores 1 or 0.
     */
    var isHighlight: Boolean
        get() = mIsHighlight == 1
        set(isHighlight) {
            mIsHighlight = if (isHighlight) 1 else 0
        }

    val followerCount: Long
        get() = mFollowerCount

    /**
     * Reads all sixteen constructor arguments in the order writeToParcel emits them; the hot users
     * list is rebuilt through HotUserInfo.CREATOR.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readInt(),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readParcelable<BzImage>(BzImage::class.java.classLoader),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readParcelable<TopicHighLight>(TopicHighLight::class.java.classLoader),
        source.createTypedArrayList(HotUserInfo.CREATOR),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeString(description)
        writeString(link)
        writeLong(mFollowerCount)
        writeInt(onlineCount)
        writeParcelable(avatar, flags)
        writeParcelable(background, flags)
        writeParcelable(backgroundBlurred, flags)
        writeInt(mIsHighlight)
        writeInt(mUserSubscription)
        writeString(shareUrl)
        writeString(backgroundColor)
        writeParcelable(highlight, 0)
        writeTypedList(hotUsersInfo)
        writeInt(viewCount)
    }

    /**
     * Kept as a static field so the Android Parcelable machinery can find it when unmarshalling a
     * BuzzTopic.
     */
    companion object {
        @JvmField
        val CREATOR: TopicCreator = TopicCreator()
    }

    class TopicCreator : Parcelable.Creator<BuzzTopic> {
        override fun createFromParcel(source: Parcel): BuzzTopic = BuzzTopic(source)
        override fun newArray(size: Int): Array<BuzzTopic?> = arrayOfNulls(size)
    }
}
