/*
 * Carries one hot user of a topic, which Gson fills from the json keys on its fields and Android
 * passes between components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * userId, name and avatar in the same order, because a Parcel is read back by position.
 */
package com.ss.android.buzz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One of a topic's most active users ("hot_users"). */
public class HotUserInfo implements Parcelable, Serializable {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private BzImage avatar;

    public BzImage getAvatar() {
        return avatar;
    }

    protected HotUserInfo(Parcel in) {
        userId = in.readLong();
        name = in.readString();
        // BzImage's class loader lets the parcel find BzImage's CREATOR. The flags given to
        // writeToParcel are passed on to the avatar's own write.
        avatar = in.readParcelable(BzImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(name);
        dest.writeParcelable(avatar, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotUserInfo> CREATOR = new Creator<HotUserInfo>() {
        @Override
        public HotUserInfo createFromParcel(Parcel in) {
            return new HotUserInfo(in);
        }

        @Override
        public HotUserInfo[] newArray(int size) {
            return new HotUserInfo[size];
        }
    };
}
