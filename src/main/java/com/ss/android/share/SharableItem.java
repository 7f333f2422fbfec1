package com.ss.android.share;

import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;

import org.json.JSONObject;

/**
 * The content of an item as a share sends it: texts, links, images, the video and the ids the
 * share is reported under.
 */
public class SharableItem {
    private String title;
    private String richTitle;
    private RichSpan richSpan;
    private String abstractText;
    private final String shareUrl;
    private final String content;
    private final long groupId;
    private final long itemId;
    private final String imprId;
    private final long mediaId;
    private String coverImageUrl;
    private String shareImageUrl;
    private String videoDownloadUrl;
    private String videoId;
    private boolean localOrH5VideoDetail;
    private boolean videoDetail;
    private boolean repostVideo;
    private boolean enableVideoShareDownload;
    private String pgcName;
    private String pgcAvatarUrl;
    private int shareCount;
    private UserAuthorInfo userInfo;

    public SharableItem(String title, String abstractText, String shareUrl, String content, long groupId,
                        long itemId, String imprId, long mediaId) {
        this.title = title;
        this.abstractText = abstractText;
        this.shareUrl = shareUrl;
        this.content = content;
        this.groupId = groupId;
        this.itemId = itemId;
        this.imprId = imprId;
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The title a share shows; the item's title. */
    public String getShareTitle() {
        return title;
    }

    public String getRichTitle() {
        return richTitle;
    }

    public void setRichTitle(RichSpan richSpan) {
        this.richSpan = richSpan;
    }

    public void setRichTitle(String richTitle) {
        this.richTitle = richTitle;
    }

    public RichSpan getRichSpan() {
        return richSpan;
    }

    public String getAbstract() {
        return abstractText;
    }

    public void setAbstract(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getDescription() {
        return abstractText;
    }

    public String getContent() {
        return content;
    }

    /** The text a share sends with the link: the content, or the abstract when there is none. */
    public String getShareText() {
        return content != null && !content.isEmpty() ? content : abstractText;
    }

    public String getUrl() {
        return shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public String getImprId() {
        return imprId;
    }

    public String getImpressionId() {
        return imprId;
    }

    /** The impression the share came from, tagged into the shared link. */
    public String getShareSource() {
        return imprId;
    }

    /** The stream group id tagged into a shared profile link. */
    public String getShareParams() {
        return String.valueOf(groupId);
    }

    /** Extra share values; an item has none of its own. */
    public JSONObject getShareExtra() {
        return null;
    }

    public long getMediaId() {
        return mediaId;
    }

    /** The author's user id; items shared through this class carry none, so 0. */
    public long getUserId() {
        return 0;
    }

    public UserAuthorInfo getUserInfo() {
        return userInfo;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCoverImage() {
        return coverImageUrl;
    }

    public String getThumbUrl() {
        return coverImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    /** The image made for sharing, else the cover. */
    public String getImageUrl() {
        return shareImageUrl != null && !shareImageUrl.isEmpty() ? shareImageUrl : coverImageUrl;
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }

    public String getVideoUrl() {
        return videoDownloadUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setIsLocalOrH5VideoDetail(boolean localOrH5VideoDetail) {
        this.localOrH5VideoDetail = localOrH5VideoDetail;
    }

    public void setIsVideoDetail(boolean videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setIsRepostVideo(boolean repostVideo) {
        this.repostVideo = repostVideo;
    }

    public void setEnableVideoShareDownload(boolean enableVideoShareDownload) {
        this.enableVideoShareDownload = enableVideoShareDownload;
    }

    /** 1 for a video (played in place or reposted), 0 for anything else. */
    public int getMediaType() {
        return videoDetail || localOrH5VideoDetail || repostVideo ? 1 : 0;
    }

    /** 1 when the video may be downloaded for sharing, 0 otherwise. */
    public int getArticleType() {
        return enableVideoShareDownload && videoDownloadUrl != null ? 1 : 0;
    }

    public void setPGCName(String pgcName) {
        this.pgcName = pgcName;
    }

    public String getAuthorName() {
        return pgcName;
    }

    public void setPGCAvatarUrl(String pgcAvatarUrl) {
        this.pgcAvatarUrl = pgcAvatarUrl;
    }

    public String getAuthorAvatar() {
        return pgcAvatarUrl;
    }

    public String getAuthorAvatarUrl() {
        return pgcAvatarUrl;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setUserInfo(UserAuthorInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getCategoryName() {
        return null;
    }

    public String getLogPb() {
        return null;
    }
}
