/*
 * Keeps an item's interaction counts and the current user's flags on top of the ids held by
 * ItemIdInfo. extractFields refreshes part of that state from a server JSON object: the digg,
 * bury, repin and comment counts, the three matching user flags and the share URL. Every other
 * field keeps its value. The Parcel constructor and writeToParcel carry the state between
 * components, so the two must read and write the same fields in the same order.
 */
package com.ss.android.coremodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Locale;

/**
 * An item the user can act on (digg, bury, repin, comment, share): its ids, counts and the user's
 * own state. Article and the other item models extend it.
 */
public class SpipeItem extends ItemIdInfo implements Parcelable {
    /**
     * Fixed at construction, and null only when a parcel carried -1 for it.
     */
    public final ItemType mItemType;

    public int mDiggCount;
    public int mBuryCount;
    public int mRepinCount;
    public int mCommentCount;
    public int mLikeCount;
    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserLike;
    public boolean mBanComment;
    public String mShareUrl;
    public long mReadTimestamp;
    public long mImpressionTimestamp;
    /** Opened from a push notification. */
    public boolean mFromPush;

    /**
     * Passes item id 0 and aggr type 0, so getItemKey falls back to the group id.
     */
    public SpipeItem(ItemType itemType, long groupId) {
        this(itemType, groupId, 0L, 0);
    }

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.mItemType = itemType;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    /** "i_<item id>" when there is an item id, else "g_<group id>". */
    public String getItemKey() {
        // For example, item id 7 gives "i_7", while item id 0 with group id 42 gives "g_42".
        return mItemId > 0 ? "i_" + mItemId : "g_" + mGroupId;
    }

    /** Reads the counts and the user's state; absent keys give 0 and false. */
    public void extractFields(Context context, JSONObject json, Locale locale) {
        // A null object leaves every field as it was.
        if (json == null) {
            return;
        }
        mDiggCount = json.optInt("digg_count");
        mBuryCount = json.optInt("bury_count");
        mRepinCount = json.optInt("repin_count");
        mCommentCount = json.optInt("comment_count");
        // Any positive value counts as true, so 2 gives true, and 0 or -1 give false.
        mUserDigg = json.optInt("user_digg") > 0;
        mUserBury = json.optInt("user_bury") > 0;
        mUserRepin = json.optInt("user_repin") > 0;
        // optString gives "" rather than null when the key is absent.
        mShareUrl = json.optString("share_url");
    }

    protected SpipeItem(Parcel in) {
        // Java evaluates arguments left to right, so group id, item id and aggr type are read in
        // the order writeToParcel wrote them.
        super(in.readLong(), in.readLong(), in.readInt());
        int type = in.readInt();
        // The value is an ordinal into ItemType.values(), so reordering the enum between write and
        // read changes the decoded type.
        this.mItemType = type >= 0 ? ItemType.values()[type] : null;
        mDiggCount = in.readInt();
        mBuryCount = in.readInt();
        mRepinCount = in.readInt();
        mCommentCount = in.readInt();
        mLikeCount = in.readInt();
        // Flags travel as ints, and only 1 reads back as true.
        mUserDigg = in.readInt() == 1;
        mUserBury = in.readInt() == 1;
        mUserRepin = in.readInt() == 1;
        mUserLike = in.readInt() == 1;
        mBanComment = in.readInt() == 1;
        mShareUrl = in.readString();
        mReadTimestamp = in.readLong();
        mImpressionTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeLong(mItemId);
        dest.writeInt(mAggrType);
        // -1 stands for a null type, which the Parcel constructor turns back into null.
        dest.writeInt(mItemType == null ? -1 : mItemType.ordinal());
        dest.writeInt(mDiggCount);
        dest.writeInt(mBuryCount);
        dest.writeInt(mRepinCount);
        dest.writeInt(mCommentCount);
        dest.writeInt(mLikeCount);
        dest.writeInt(mUserDigg ? 1 : 0);
        dest.writeInt(mUserBury ? 1 : 0);
        dest.writeInt(mUserRepin ? 1 : 0);
        dest.writeInt(mUserLike ? 1 : 0);
        dest.writeInt(mBanComment ? 1 : 0);
        dest.writeString(mShareUrl);
        dest.writeLong(mReadTimestamp);
        dest.writeLong(mImpressionTimestamp);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the object, and it always builds the base
     * SpipeItem class.
     */
    public static final Creator<SpipeItem> CREATOR = new Creator<SpipeItem>() {
        @Override
        public SpipeItem createFromParcel(Parcel source) {
            return new SpipeItem(source);
        }

        @Override
        public SpipeItem[] newArray(int size) {
            return new SpipeItem[size];
        }
    };
}
