/*
 * Holds one user's profile as Gson fills it from JSON, with each field bound to its wire name by
 * @SerializedName. Most values are read-only. The follow flags, enable, and the follower,
 * following and post counts have setters, so they can be changed after parsing. Fields absent from
 * the JSON keep their Java defaults of 0, false or null, except enable.
 */
package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's profile as the profile API answers it: who the user is, the counts, the follow state
 * between the user and the viewer, and the tabs of the profile page.
 */
public class ProfileInfoModel {

    @SerializedName("user_id")
    private long userId;
    @SerializedName("media_id")
    private long mediaId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("description")
    private String description;
    /**
     * The JSON names differ from the Java ones here: user_verified fills verify and user_auth_info
     * fills authType, both kept as strings.
     */
    @SerializedName("user_verified")
    private String verify;
    @SerializedName("user_auth_info")
    private String authType;
    /**
     * isFollowing and isFollowed are read separately, so any combination of the two can arrive.
     */
    @SerializedName("is_following")
    private boolean isFollowing;
    @SerializedName("is_followed")
    private boolean isFollowed;
    @SerializedName("is_blocked")
    private boolean isBlocked;
    @SerializedName("hide_follow_button")
    private boolean hideFollowButton;
    /**
     * True unless the JSON says otherwise, because Gson keeps field initializers when it builds
     * the object with the class's default constructor.
     */
    @SerializedName("is_enable")
    private boolean enable = true;
    /** 1 when the user's account is banned. */
    @SerializedName("user_status")
    private int userStatus;
    @SerializedName("followers_count")
    private long followersCount;
    @SerializedName("followings_count")
    private long followingsCount;
    /**
     * This count is an int, while the other counts are long.
     */
    @SerializedName("anonymous_followers")
    private int anonymousFollowers;
    @SerializedName("post_count")
    private long postCount;
    /**
     * digg_count is read into userLikedCount, and share_count into sharedCount.
     */
    @SerializedName("digg_count")
    private long userLikedCount;
    @SerializedName("share_count")
    private long sharedCount;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("impr_id")
    private String impressionId;
    /**
     * Null when the JSON has no top_tab key, so callers must check before iterating.
     */
    @SerializedName("top_tab")
    private List<TopTab> topTabs;

    public long getUserId() {
        return userId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVerify() {
        return verify;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * Boolean getters follow the field names, so they read getIsFollowing and the like, except
     * isEnable.
     */
    public boolean getHideFollowButton() {
        return hideFollowButton;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    /**
     * Changes only this flag; the counts are not adjusted along with it.
     */
    public void setIsFollowing(boolean following) {
        isFollowing = following;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean followed) {
        isFollowed = followed;
    }

    public boolean getIsBlocked() {
        return isBlocked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    /**
     * Setters store the value as given, with no lower bound, so a caller decrementing past 0 gets
     * a negative count.
     */
    public void setFollowersCount(long followersCount) {
        this.followersCount = followersCount;
    }

    public long getFollowingsCount() {
        return followingsCount;
    }

    public void setFollowingsCount(long followingsCount) {
        this.followingsCount = followingsCount;
    }

    public int getAnonymousFollowers() {
        return anonymousFollowers;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public long getUserLikedCount() {
        return userLikedCount;
    }

    public long getSharedCount() {
        return sharedCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getImpressionId() {
        return impressionId;
    }

    /**
     * Returns the field itself, so changes to the list show in this model.
     */
    public List<TopTab> getTopTabs() {
        return topTabs;
    }
}
