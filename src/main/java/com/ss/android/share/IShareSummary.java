/*
 * Carries one share run's channel, origin, texts, media and report ids as a Parcelable. Three
 * public constructors each fill a different subset of fields from positional arguments and ignore
 * the rest. putAll copies a JSONObject of report values into extraParams. The Parcel constructor
 * must read in exactly the order writeToParcel writes: shareType, one array of 24 strings, six
 * ints, two booleans as ints, four longs, categoryName, then the map. Several getters read the
 * same field under different names.
 */
package com.ss.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.buzz.RichSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One share run: the channel it goes to (shareType, e.g. 0 Facebook, 3 WhatsApp, 8 a custom app,
 * 18 an app picked in the chooser), where it was opened (shareView), and what it sends. It is
 * handed to ShareProxyActivity in an Intent.
 */
public class IShareSummary implements Parcelable {
    /**
     * Channel code; getShareType, getChannelType and getChannel all return it, and setShareType
     * and setChannelType both write it.
     */
    private int shareType;
    private String shareView;
    private String shareChannel;
    private String title;
    private String shareUrl;
    private String suffixLink;
    private String content;
    private String subject;
    private String shareText;
    private String text;
    private String extraText;
    private String imageUrl;
    private String imagePath;
    private String iconUrl;
    private String description;
    private String authorName;
    private String authorAvatar;
    private String videoDownloadUrl;
    private String videoId;
    private String appLabel;
    private String shareStyle;
    private String bottomText;
    private String sourcePath;
    private String authorInfo;
    /**
     * 1 marks a video, which is what isVideo tests.
     */
    private int mediaType;
    /**
     * Kept as an int: the article constructor turns its boolean into 1 or 0, while the other two
     * constructors store the int they are given.
     */
    private int isLink;
    private int templateType;
    private int bannerType;
    private int shareVia;
    private int hashTag;
    private boolean restricted;
    private boolean fakeGroupRealShare;
    private long itemId;
    private long groupId;
    private String imprId;
    private String categoryName;
    private String logPb;
    private long mediaId;
    private long userId;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has it null.
     */
    private RichSpan richSpan;
    /**
     * Filled only by putAll and by readMap in the Parcel constructor; getExtraParams hands out
     * this same map, so changes made through it are what writeToParcel sends.
     */
    private final HashMap<String, Object> extraParams = new HashMap<>();

    /**
     * A share of an article: the channel, the place it was opened from, extra report values, the
     * texts and images of the item and the ids it is reported under.
     */
    public IShareSummary(int shareType, String shareView, JSONObject extra, String title, String shareUrl,
                         String unused6, String imageUrl, String unused8, String unused9, String shareChannel,
                         String description, String authorName, String authorAvatar, String thumbUrl,
                         String videoUrl, int mediaType, boolean isLink, long itemId, String imprId,
                         String categoryName, int groupId, String unused22, int unused23, String logPb,
                         String unused25, long mediaId, long userId, int articleType, int unused29,
                         String coverImage, boolean restricted, String unused32) {
        this.shareType = shareType;
        this.shareView = shareView;
        // A null extra leaves the map empty.
        putAll(extra);
        this.title = title;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.shareChannel = shareChannel;
        this.description = description;
        this.authorName = authorName;
        this.authorAvatar = authorAvatar;
        // The author avatar also serves as the icon, so both getters return the same URL.
        this.iconUrl = authorAvatar;
        // The cover wins whenever it is non-null, even if empty: coverImage "c.jpg" with thumbUrl
        // "t.jpg" gives "c.jpg"; a null coverImage gives "t.jpg".
        this.imagePath = coverImage != null ? coverImage : thumbUrl;
        this.videoDownloadUrl = videoUrl;
        this.mediaType = mediaType;
        this.isLink = isLink ? 1 : 0;
        this.itemId = itemId;
        this.imprId = imprId;
        this.categoryName = categoryName;
        // The int group id is widened to the long field.
        this.groupId = groupId;
        this.logPb = logPb;
        this.mediaId = mediaId;
        this.userId = userId;
        this.restricted = restricted;
    }

    /**
     * A share of a topic: its title, link, text and image; linkFlag 1 sends it as a link.
     */
    public IShareSummary(int shareType, String shareView, String unused3, String title, String shareUrl,
                         String unused6, String shareText, String unused8, String unused9, String shareChannel,
                         boolean restricted, boolean fakeGroupRealShare, String unused13, String unused14,
                         String unused15, String imageUrl, int linkFlag, boolean unused18, String unused19,
                         String unused20, int templateType, String unused22, int unused23, String unused24,
                         String unused25, int unused26, int unused27, String unused28, int unused29,
                         String unused30) {
        this.shareType = shareType;
        this.shareView = shareView;
        this.title = title;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        // Content and shareText start as the same string and can later be changed apart through
        // their setters.
        this.content = shareText;
        this.shareChannel = shareChannel;
        this.restricted = restricted;
        this.fakeGroupRealShare = fakeGroupRealShare;
        this.imageUrl = imageUrl;
        // The flag is stored unchanged, so values other than 0 and 1 pass through.
        this.isLink = linkFlag;
        this.templateType = templateType;
    }

    /**
     * A share of a profile: its owner's name and description, the texts and the extra report
     * values of the profile.
     */
    public IShareSummary(int shareType, String shareView, String unused3, String urlPrefix, String shareUrl,
                         String unused6, String imageUrl, String unused8, String unused9, String shareChannel,
                         boolean restricted, boolean fakeGroupRealShare, String unused13, String authorName,
                         String content, String description, int mediaType, boolean unused18, String unused19,
                         String unused20, int templateType, String title, int isLink, String unused24,
                         String unused25, int unused26, int unused27, String unused28, int unused29,
                         JSONObject extra, boolean unused31, String unused32) {
        this.shareType = shareType;
        this.shareView = shareView;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.shareChannel = shareChannel;
        this.restricted = restricted;
        this.fakeGroupRealShare = fakeGroupRealShare;
        this.authorName = authorName;
        this.content = content;
        // Here shareText mirrors content, the reverse of the topic constructor.
        this.shareText = content;
        this.description = description;
        this.mediaType = mediaType;
        this.templateType = templateType;
        this.title = title;
        this.isLink = isLink;
        // Report values go into their own map, so they never overwrite the fields set above.
        putAll(extra);
    }

    /**
     * Copies every key of extra into extraParams, overwriting a key already there. JSONObject.NULL
     * becomes null, and nested objects and arrays become their JSON text, so the map holds only
     * values Parcel.writeMap can write.
     */
    private void putAll(JSONObject extra) {
        if (extra == null) {
            return;
        }
        Iterator<String> keys = extra.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = extra.opt(key);
            // Parcel.writeValue has no case for JSONObject.NULL and would throw when the map is
            // parcelled.
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof JSONObject || value instanceof JSONArray) {
                // Example: {"a":{"b":1}} stores key "a" with the string "{"b":1}".
                value = value.toString();
            }
            extraParams.put(key, value);
        }
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getChannelType() {
        return shareType;
    }

    public void setChannelType(int channelType) {
        this.shareType = channelType;
    }

    public int getChannel() {
        return shareType;
    }

    /** The channel's short code in links ("fb", "wa", "sys", ...). */
    public String getShareChannel() {
        return shareChannel;
    }

    public String getSharePlatform() {
        return shareChannel;
    }

    public String getShareView() {
        return shareView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /** Replaces the link that is shared, e.g. with its short form. */
    public void setShareLink(String shareLink) {
        this.shareUrl = shareLink;
    }

    public String getSuffixLink() {
        return suffixLink;
    }

    public void setSuffixLink(String suffixLink) {
        this.suffixLink = suffixLink;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Text sent before the share text; the item's description. */
    public String getExtraText() {
        return extraText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthorName() {
        return authorName;
    }

    /** The author line of a watermark: the author's name. */
    public String getAuthorInfo() {
        return authorName;
    }

    public String getVideoDownloadUrl() {
        return videoDownloadUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    /** The shared video's id: a video share names its downloaded file by it. */
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** A GIF is a video item whose download is a .gif file. */
    public boolean isGif() {
        return videoDownloadUrl != null && videoDownloadUrl.toLowerCase().contains(".gif");
    }

    public boolean isVideo() {
        // Only mediaType 1 counts, and isGif does not depend on this.
        return mediaType == 1;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getIsLink() {
        return isLink;
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getBannerType() {
        return bannerType;
    }

    /** How a Twitter share is sent: 0 the composer, otherwise through the signed-in account. */
    public int getShareVia() {
        return shareVia;
    }

    /** The Facebook post type of the share (1 a link post, 2 a post with the share message). */
    public int getHashTag() {
        return hashTag;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public RichSpan getRichSpan() {
        return richSpan;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isFakeGroupRealShare() {
        return fakeGroupRealShare;
    }

    /** The label of the app picked in the system chooser. */
    public String getSystemShareChannel() {
        // Reads appLabel, which setAppLabel sets after the chooser returns.
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getShareStyle() {
        return shareStyle;
    }

    /** The file the share sends (a content URI), for a file share. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setShareStyle(String shareStyle) {
        this.shareStyle = shareStyle;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public long getItemId() {
        return itemId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getImprId() {
        return imprId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLogPb() {
        return logPb;
    }

    public long getMediaId() {
        return mediaId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Rebuilds the object in exactly the order writeToParcel wrote it; any field added to one side
     * must be added at the same position on the other.
     */
    protected IShareSummary(Parcel in) {
        shareType = in.readInt();
        // Parcel.readStringArray throws when the written length differs from this array's length,
        // so 24 must match the number of strings in writeToParcel.
        String[] strings = new String[24];
        in.readStringArray(strings);
        int i = 0;
        shareView = strings[i++];
        shareChannel = strings[i++];
        title = strings[i++];
        shareUrl = strings[i++];
        suffixLink = strings[i++];
        content = strings[i++];
        subject = strings[i++];
        shareText = strings[i++];
        text = strings[i++];
        extraText = strings[i++];
        imageUrl = strings[i++];
        imagePath = strings[i++];
        iconUrl = strings[i++];
        description = strings[i++];
        authorName = strings[i++];
        authorAvatar = strings[i++];
        videoDownloadUrl = strings[i++];
        videoId = strings[i++];
        appLabel = strings[i++];
        shareStyle = strings[i++];
        bottomText = strings[i++];
        sourcePath = strings[i++];
        imprId = strings[i++];
        // Index 23 is the last slot, so no increment is needed here.
        logPb = strings[i];
        mediaType = in.readInt();
        isLink = in.readInt();
        templateType = in.readInt();
        bannerType = in.readInt();
        shareVia = in.readInt();
        hashTag = in.readInt();
        // Booleans travel as ints; any non-zero value reads back as true.
        restricted = in.readInt() != 0;
        fakeGroupRealShare = in.readInt() != 0;
        itemId = in.readLong();
        groupId = in.readLong();
        mediaId = in.readLong();
        userId = in.readLong();
        // categoryName is written on its own after the longs, not inside the string array.
        categoryName = in.readString();
        // Fills the final map in place; the class loader is used to rebuild any Parcelable values
        // in it.
        in.readMap(extraParams, IShareSummary.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        // The order of this array defines the indices the Parcel constructor reads; categoryName
        // is not part of it.
        dest.writeStringArray(new String[]{shareView, shareChannel, title, shareUrl, suffixLink, content,
                subject, shareText, text, extraText, imageUrl, imagePath, iconUrl, description, authorName,
                authorAvatar, videoDownloadUrl, videoId, appLabel, shareStyle, bottomText,
                sourcePath, imprId, logPb});
        dest.writeInt(mediaType);
        dest.writeInt(isLink);
        dest.writeInt(templateType);
        dest.writeInt(bannerType);
        dest.writeInt(shareVia);
        dest.writeInt(hashTag);
        // Written as 1 or 0 to match the != 0 read.
        dest.writeInt(restricted ? 1 : 0);
        dest.writeInt(fakeGroupRealShare ? 1 : 0);
        dest.writeLong(itemId);
        dest.writeLong(groupId);
        dest.writeLong(mediaId);
        dest.writeLong(userId);
        dest.writeString(categoryName);
        // Values must be types writeMap supports, which putAll ensures for JSON input.
        dest.writeMap(extraParams);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the content flags are 0.
        return 0;
    }

    /**
     * Android finds this creator by the field name CREATOR when it unparcels an IShareSummary from
     * an Intent.
     */
    public static final Creator<IShareSummary> CREATOR = new Creator<IShareSummary>() {
        @Override
        public IShareSummary createFromParcel(Parcel in) {
            return new IShareSummary(in);
        }

        @Override
        public IShareSummary[] newArray(int size) {
            return new IShareSummary[size];
        }
    };
}
