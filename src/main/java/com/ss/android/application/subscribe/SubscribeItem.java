/*
 * Gson fills the private fields straight from the JSON keys named in each annotation, alternates
 * included, and the accessors add no logic beyond two checks: isVerified tests the verification
 * text and isMyself tests a flag for 1. SubscribeEvents uses the id as the key of its subscription
 * map and rewrites the follow status as sources are loaded, added or removed.
 */
package com.ss.android.application.subscribe;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A followable source (a media account or a user): what the feed, the detail pages and the
 * subscription lists show and follow. Parsed with Gson from the server's "subscription" and
 * "source" objects, or filled through the setters. The getters under several names read the
 * same field.
 */
public class SubscribeItem {

    /**
     * Any of source_id, id, media_id or user_id fills this id; getSourceId, getMediaId and
     * getUserId return the same value, and SubscribeEvents keys its map by it.
     */
    @SerializedName(value = "source_id", alternate = {"id", "media_id", "user_id"})
    private long id;
    /**
     * Filled from source_name or name; getLabel returns it too.
     */
    @SerializedName(value = "source_name", alternate = {"name"})
    private String name;
    /**
     * One URL under three keys; setIconUrl and setIcon write the same field as setAvatarUrl.
     */
    @SerializedName(value = "icon_url", alternate = {"avatar_url", "avatar"})
    private String avatarUrl;
    /**
     * Filled from description or desc; getDesc returns the same text.
     */
    @SerializedName(value = "description", alternate = {"desc"})
    private String description;
    /** 1 when the current user follows this source, else 0. */
    @SerializedName(value = "is_following", alternate = {"follow_status", "is_subscribed"})
    private int followStatus;
    /**
     * Both counts stay 0 when the JSON has none of their keys.
     */
    @SerializedName(value = "follow_count", alternate = {"followers_count"})
    private long followerCount;
    @SerializedName(value = "post_count", alternate = {"posts_count"})
    private long postCount;
    /** The verification text shown beside the name; empty when the source isn't verified. */
    @SerializedName(value = "user_auth_info", alternate = {"verify"})
    private String userAuthInfo;
    /**
     * This field and the next three have no setters, so only Gson fills them.
     */
    @SerializedName("category")
    private String category;
    @SerializedName("author_type")
    private int authorType;
    @SerializedName("display_type")
    private int displayType;
    @SerializedName("impression_id")
    private String impressionId;
    /**
     * False unless the JSON sets it or setHideFollowButton is called.
     */
    @SerializedName("hide_follow_button")
    private boolean hideFollowButton;
    @SerializedName("type")
    private int type;
    /**
     * No annotation, so a default Gson matches it by the key myself.
     */
    private int myself;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSourceId() {
        return id;
    }

    public void setSourceId(long id) {
        this.id = id;
    }

    public long getMediaId() {
        return id;
    }

    public long getUserId() {
        return id;
    }

    public void setUserId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public String getIconUrl() {
        return avatarUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.avatarUrl = iconUrl;
    }

    public void setIcon(String icon) {
        this.avatarUrl = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDesc() {
        return description;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * SubscribeEvents writes 1 here for each source it loads or adds and 0 for one it removes;
     * setFollowing, setSubscribed and setSubscribeStatus write the same field.
     */
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setFollowing(int following) {
        this.followStatus = following;
    }

    public void setSubscribed(int subscribed) {
        this.followStatus = subscribed;
    }

    public void setSubscribeStatus(int status) {
        this.followStatus = status;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public long getFollowersCount() {
        return followerCount;
    }

    public void setFollowCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public long getPostCount() {
        return postCount;
    }

    public long getPostsCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    /**
     * getShiningInfo, getVerify and getVerifyType all return the raw verification text, not a type
     * code.
     */
    public String getShiningInfo() {
        return userAuthInfo;
    }

    public String getVerify() {
        return userAuthInfo;
    }

    public String getVerifyType() {
        return userAuthInfo;
    }

    public void setVerify(String verify) {
        this.userAuthInfo = verify;
    }

    public void setUserAuthInfo(String userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }

    /**
     * TextUtils.isEmpty is true only for null and "", so text of a single space still counts as
     * verified.
     */
    public boolean isVerified() {
        return !TextUtils.isEmpty(userAuthInfo);
    }

    public String getCategory() {
        return category;
    }

    public int getAuthorType() {
        return authorType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public boolean getHideFollowButton() {
        return hideFollowButton;
    }

    public void setHideFollowButton(boolean hideFollowButton) {
        this.hideFollowButton = hideFollowButton;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only 1 counts: 0, 2 or -1 all give false.
     */
    public boolean isMyself() {
        return myself == 1;
    }

    public void setMyself(int myself) {
        this.myself = myself;
    }
}
