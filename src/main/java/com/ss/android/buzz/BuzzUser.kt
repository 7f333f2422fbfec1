/*
 * Holds a user's id, avatar, name, profile text, auth info string, follower count and follow flag
 * as mapped by Gson, and carries them across Android Parcels. writeToParcel and the Parcel
 * constructor share one fixed field order, so a field added or moved in one must be matched in the
 * other.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class BuzzUser(
    //用户id
    @SerializedName("id") val id: Long,
    //用户头像
    @SerializedName("avatar") private val avatar: BzImage?,
    //用户名称
    @SerializedName("name") val name: String,
    //用户名称附带标签
    @SerializedName("name_span") private val nameSpanStr: String?,
    //个人信息
    @SerializedName("description") private val description: String,
    //用户身份认证信息
    @SerializedName("user_auth_info") private val userAuthorInfoStr: String?,
    //用户粉丝数量
    @SerializedName("followers_count") private val followersCount: Long,
    //用户是否已被关注
    @SerializedName("is_followed") private var mIsFollowed: Int
) : Parcelable {

    /**用户认证信息*/
    private var _authInfo: UserAuthorInfo? = null


    class UserCreator : Parcelable.Creator<BuzzUser> {
        override fun createFromParcel(parcel: Parcel): BuzzUser {
            return BuzzUser(parcel)
        }

        override fun newArray(size: Int): Array<BuzzUser?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the eight fields in the same order writeToParcel writes them; the avatar is rebuilt
     * with BzImage's class loader.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(BzImage::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(name)
        parcel.writeString(nameSpanStr)
        parcel.writeString(description)
        parcel.writeString(userAuthorInfoStr)
        parcel.writeLong(followersCount)
        // The follow state is written as the raw Int it was stored as, not converted to a boolean.
        parcel.writeInt(mIsFollowed)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Published as a static field, which the Parcelable framework needs in order to recreate
     * instances.
     */
    companion object {
        @JvmField
        val CREATOR: UserCreator = UserCreator()
    }
}
