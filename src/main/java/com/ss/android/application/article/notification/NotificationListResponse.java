/*
 * Gson-mapped model of one notification detail page: a list of items, a has-more flag and a
 * behot-time range read from the server JSON. The presenter merges pages with mergeFrom. That call
 * drops local items whose msg id appears again in the incoming page, puts the incoming items at
 * the end or the front, and takes the incoming has-more flag. toFollowStatusList then turns each
 * item and its user into a FollowListItemModel for the follow list screen, and it reads mUser
 * without a null check, so every item must carry a user.
 */
package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.notification.epoxy.detail.FollowListItemModel;
import com.ss.android.application.social.FollowStatusList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Major entities used to define notification data.
 */
public class NotificationListResponse {
  @SerializedName(value = "data")
  public List<NotificationItem> mNotifications = new ArrayList<>();
  @SerializedName(value = "has_more")
  public boolean mHasMore = false;

  /**
   * These extreme defaults stay in place when the JSON lacks the key, because Gson builds the
   * object through its no-arg constructor and then overwrites only the fields it finds.
   */
  @SerializedName(value = "max_behot_time")
  public long mMaxBehotTime = Long.MIN_VALUE;
  @SerializedName(value = "min_behot_time")
  public long mMinBehotTime = Long.MAX_VALUE;

  /**
   * Merges another response into this one. Items of this object that also appear in the other
   * one are dropped; the other items are appended at the end or inserted at the front.
   */
  public NotificationListResponse mergeFrom(
      NotificationListResponse other, boolean append) {
    // Keyed by msg id and used only for lookup; if the incoming page holds the same id twice, the
    // later item wins in the map.
    HashMap<Long, NotificationItem> dedupedMap = new HashMap<>();
    // A null incoming list leaves this object unchanged, including its has-more flag.
    if (other.mNotifications == null) {
      return this;
    }
    // Put the other notifications into a map for quick search, while de-duplicating them
    // from each other
    for (NotificationItem item : other.mNotifications) {
      // Unboxed long ids are autoboxed to Long keys, so lookups match by value.
      dedupedMap.put(item.mMsgId, item);
    }
    // De-duplicate the notifications in this object from the notifications in the other object
    Iterator<NotificationItem> iter = mNotifications.iterator();
    while(iter.hasNext())
    {
      NotificationItem item = iter.next();
      if (dedupedMap.containsKey(item.mMsgId)) {
        iter.remove();
      }
    }
    // Add all notifications from the other object
    mNotifications.addAll(append ? mNotifications.size() : 0, other.mNotifications);
    // Has-more follows the newest page, while the behot-time fields are left as they were; the
    // presenter tracks its own cursor.
    mHasMore = other.mHasMore;
    return this;
  }

  /**
   * Builds a fresh model list from all cached items each call, so the caller always gets the full
   * merged list, not just the last page.
   */
  public FollowStatusList toFollowStatusList() {
    FollowStatusList followStatusList = new FollowStatusList();
    List<FollowListItemModel> modelList = new ArrayList<>(mNotifications.size());
    for (NotificationItem item : mNotifications) {
      modelList.add(item.toFollowListItemModel());
    }
    followStatusList.items = modelList;
    followStatusList.hasMore = mHasMore;
    return followStatusList;
  }

  public static class NotificationExtra {
    public boolean enabled;
  }

  /**
   * Raw Comparable that orders items by ascending msg id.
   */
  public static class NotificationItem implements Comparable {
    @SerializedName(value = "msg_id")
    public long mMsgId;
    @SerializedName(value = "status")
    public long mStatus;
    @SerializedName(value = "type")
    public int mType;
    @SerializedName(value = "content")
    public String mContent;
    @SerializedName(value = "link")
    public String mLink;
    @SerializedName(value = "create_time")
    public long mCreateTime;
    @SerializedName(value = "icon_type")
    public int mIconType;
    @SerializedName(value = "user")
    public NotificationUser mUser;
    @SerializedName(value = "log_pb")
    public String mLogPb;

    public static class NotificationUser {
      @SerializedName(value = "user_id")
      public long mUserId;
      @SerializedName(value = "screen_name")
      public String mScreenName;
      @SerializedName(value = "avatar_url")
      public String mAvatarUrl;
      @SerializedName(value = "has_follow")
      public Boolean mHasFollowed;
      @SerializedName(value = "link")
      public String mLink;
      @SerializedName(value = "user_auth_info")
      public String mUserVerify;
    }


    public class NotificationContentMedia {
      @SerializedName(value = "ref_thumb_url")
      public String mRefThumbUrl;
    }
    @SerializedName(value = "content_media")
    public NotificationContentMedia mContentMedia;
    @Override
    public int compareTo(Object o) {
      // Comparing with anything that is not a NotificationItem throws ClassCastException here.
      NotificationItem o2 = (NotificationItem)o;
      return this.compareMsgId(o2);
    }

    /**
     * Explicit comparisons are used because subtracting two longs and casting to int could
     * overflow and flip the sign.
     */
    public int compareMsgId(NotificationItem i1) {
      if (this.mMsgId < i1.mMsgId) {
        return -1;
      } else if (this.mMsgId == i1.mMsgId) {
        return 0;
      }
      return 1;
    }
    @Override
    public int hashCode() {
      // Keeps only the low 32 bits of the id, so ids that differ only in their high bits share a
      // hash code.
      return (int)mMsgId;
    }

    public FollowListItemModel toFollowListItemModel() {
      FollowListItemModel model = new FollowListItemModel();
      model.avatarUrl = mUser.mAvatarUrl;
      model.name = mUser.mScreenName;
      // A missing has_follow leaves the Boolean null, and unboxing null would throw, so null
      // counts as not followed.
      model.isFollowed = mUser.mHasFollowed == null ? false : mUser.mHasFollowed;
      model.msgId = mMsgId;
      model.userId = mUser.mUserId;
      // the follow button's status: the user (updateTime) and whether one follows them (isLocal)
      model.updateTime = mUser.mUserId;
      model.isLocal = model.isFollowed;
      model.profileUrl = mUser.mLink;
      model.logPb = mLogPb;
      model.verifyInfo=mUser.mUserVerify;
      return model;
    }
  }
}
