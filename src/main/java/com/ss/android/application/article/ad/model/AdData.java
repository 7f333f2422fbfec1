/*
 * Holds the ad payload that ArticleAd parses with Gson from the "ad_data" object of an ad's JSON.
 * Each annotated field takes the value of the JSON key named in its annotation, and the nested
 * classes map nested objects and list items. Fields with initializers keep those values when their
 * key is absent, because Gson starts from the no-argument constructor. ArticleAd reads mVideoInfo,
 * mTeaExtra and mExpireSeconds from this class and writes expireTime.
 */
package com.ss.android.application.article.ad.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ad.model.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class AdData {
    @SerializedName("type")
    public String mType;

    @SerializedName("id")
    public long mId;

    @SerializedName("ad_style")
    public int mStyle;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("button_text")
    public String mButtonText;

    @SerializedName("show_auto_play_tip")
    public boolean mShowAutoPlayTip;

    @SerializedName("package")
    public String mPackageName;

    @SerializedName("app_name")
    public String mAppName;

    @SerializedName("download_url")
    public String mDownloadUrl;

    @SerializedName("web_url")
    public String mWebUrl;

    @SerializedName("web_title")
    public String mWebTitle;

    @SerializedName("open_url")
    public String mOpenUrl;

    @SerializedName("video_info")
    public VideoInfo mVideoInfo;

    @SerializedName("log_extra")
    public String mLogExtra;

    /**
     * Starts empty, so a payload without this key leaves an empty list rather than null.
     */
    @SerializedName("image_list")
    public List<ImageInfo> mImageList = new ArrayList<>();

    @SerializedName("call_to_action_color")
    public CallToActionColor mCallToActionColor;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("icon")
    public ImageInfo mIcon;

    @SerializedName("track_url_list")
    public List<String> mTrackUrlList = new ArrayList<>();

    @SerializedName("click_track_url_list")
    public List<String> mClickTrackUrlList = new ArrayList<>();

    @SerializedName("play_track_url_list")
    public List<String> mPlayTrackUrlList = new ArrayList<>();

    @SerializedName("play_over_track_url_list")
    public List<String> mPlayOverTrackUrlList = new ArrayList<>();

    @SerializedName("source")
    public String mSource;

    @SerializedName("ad_substyle")
    public int mSubstyle;

    @SerializedName("local_style")
    public int mLocalStyle;

    @SerializedName("category")
    public int mCategory;

    @SerializedName("label")
    public String mLabel;

    @SerializedName("ab_extra")
    public AbExtra mAbExtra;

    @SerializedName("tea_extra")
    public String mTeaExtra;

    /**
     * Has no initializer, so it stays null when the key is absent, unlike the track url lists.
     */
    @SerializedName("dislike_reasons")
    public List<DislikeReason> mDislikeReasons;

    @SerializedName("display_type")
    public int mDisplayType;

    @SerializedName("show_title_time_on_player")
    public int mShowTitleTimeOnPlayer;

    /**
     * Defaults to true when the payload has no "auto_play" key.
     */
    @SerializedName("auto_play")
    public boolean mAutoPlay = true;

    /**
     * ArticleAd turns this into an absolute expiry for feed ads: now in milliseconds plus this
     * value times 1000, so 300 gives now + 300000.
     */
    @SerializedName("expire_seconds")
    public long mExpireSeconds;

    @SerializedName("display_timeout")
    public long mDisplayTimeout = 15000L;

    /**
     * Transient, so Gson neither reads nor writes it. ArticleAd sets it from the
     * "tt_ad_expire_time" key of a non-feed parse, and it is 0 when that key is missing.
     */
    public transient long expireTime;

    public boolean isWebType() {
        return "web".equals(mType);
    }

    public boolean isAppType() {
        return "app".equals(mType);
    }

    /**
     * Always false for this payload type.
     */
    public boolean isNativeCard() {
        return false;
    }

    public static class DislikeReason {
        @SerializedName("id")
        public int mId;

        @SerializedName("text")
        public String mText;
    }

    public static class AbExtra {
        @SerializedName("video_complete_icon_display")
        public boolean mIsVideoCompleteIconDisplay;

        @SerializedName("video_complete_layer_transparency_inc")
        public boolean mIsVideoCompleteLayerTransparencyInc;

        @SerializedName("video_complete_layer_sticky")
        public boolean mIsVideoCompleteLayerSticky;

        @SerializedName("video_should_playback")
        public boolean mVideoShouldPlayback;
    }

    public static class CallToActionColor {
        @SerializedName("text")
        public String mText;

        @SerializedName("border")
        public String mBorder;
    }

    /**
     * Serves both for the items of "image_list" and for the single "icon".
     */
    public static class ImageInfo {
        @SerializedName("width")
        public int mWidth;

        @SerializedName("height")
        public int mHeight;

        @SerializedName("url")
        public String mUrl;
    }
}
