package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.ad.model.EmbeddedAd;
import com.ss.android.application.article.video.bitrate.BitrateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video of an article (the "video" object of an article's JSON): where it is hosted (site),
 * how it is played (type), its size, duration in seconds and the renditions it can be played in.
 */
public class VideoInfo {
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_YOUTUBE = "youtube";

    public String id;
    /** How the video is played: native, youtube, embed, iframe, live, gif ... */
    public String type;
    /** Where the video is hosted: youtube, facebook, pgc ... */
    public String site;
    /** Where the play URL comes from: leech, parse, embed, iframe, web_page, html, script ... */
    public String source;
    public int width;
    public int height;
    /** Seconds. */
    public int duration;
    public String codec;
    public int sourceType;
    public boolean landscapeEnable;
    public boolean encrypted;
    public boolean trimTitle;
    public long expireTime;
    public List<VideoUrl> urlList;
    public Extra extra = new Extra();
    /** The renditions of urlList, always reading the current list. */
    public final BitrateSet bitrateSet = new BitrateSet();
    /** Set at run time by the player (setAd); not part of the video's json. */
    public transient EmbeddedAd embeddedAd;
    public boolean adShown;
    /** The link a share hands out for downloading the video. */
    public String videoShareDownloadUrl;

    public static VideoInfo fromJson(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        VideoInfo v = new VideoInfo();
        v.id = o.optString("id", o.optString("video_id"));
        v.type = o.optString("type");
        v.site = o.optString("site");
        v.source = o.optString("source");
        v.width = o.optInt("width");
        v.height = o.optInt("height");
        v.duration = o.optInt("duration");
        v.codec = o.optString("codec");
        v.sourceType = o.optInt("source_type");
        v.landscapeEnable = o.optBoolean("landscape_enable", true);
        v.encrypted = o.optBoolean("encrypted");
        v.trimTitle = o.optBoolean("trim_title");
        v.expireTime = o.optLong("expire_time");
        v.videoShareDownloadUrl = o.optString("video_share_download_url", null);
        JSONArray urls = o.optJSONArray("url_list");
        if (urls != null) {
            v.urlList = new ArrayList<>();
            for (int i = 0; i < urls.length(); i++) {
                JSONObject u = urls.optJSONObject(i);
                if (u != null) {
                    v.urlList.add(VideoUrl.fromJson(u));
                }
            }
        }
        JSONObject extra = o.optJSONObject("extra");
        if (extra != null) {
            v.extra.rule = extra.optString("rule");
            v.extra.origin = extra.optString("origin");
        }
        return v;
    }

    public void setPlayerType(String type) {
        this.type = type;
    }

    public void updateSite(String site) {
        this.site = site;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id) || hasUrls();
    }

    public boolean isSizeValid() {
        return width > 0 && height > 0;
    }

    public boolean useVideoHeight() {
        return isSizeValid();
    }

    public boolean hasVideoSource() {
        return !TextUtils.isEmpty(id) || hasUrls() || !TextUtils.isEmpty(extra.origin);
    }

    private boolean hasUrls() {
        return urlList != null && !urlList.isEmpty();
    }

    public boolean needTrimTitle() {
        return trimTitle;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isExpired() {
        return expireTime > 0 && System.currentTimeMillis() / 1000 > expireTime;
    }

    /** A video can be continued elsewhere (after a dialog) when it is played natively and is no live stream. */
    public boolean canContinue() {
        return isNativeVideo() && !isLive();
    }

    public boolean isPreloadableVideo() {
        return isNativeVideo() && !isLive() && !isLocalVideo();
    }

    public boolean canPreload() {
        return isPreloadableVideo() && !isEncrypted();
    }

    private boolean isType(String t) {
        return t.equals(type);
    }

    private boolean isSite(String s) {
        return s.equals(site);
    }

    private boolean isSource(String s) {
        return s.equals(source);
    }

    public boolean isNativeVideo() {
        return isType(TYPE_NATIVE);
    }

    public boolean isYoutube() {
        return isSite("youtube");
    }

    public boolean isYoutubeVideo() {
        return isType(TYPE_YOUTUBE) || isYoutube();
    }

    public boolean isDegraded() {
        return isSite("youtube_ps");
    }

    public boolean isFacebookVideo() {
        return isSite("facebook");
    }

    public boolean isVimeoVideo() {
        return isSite("vimeo");
    }

    public boolean isDailymotionVideo() {
        return isSite("dailymotion");
    }

    public boolean isVkVideo() {
        return isSite("vk");
    }

    public boolean isInstagramVideo() {
        return isSite("instagram");
    }

    public boolean isTwitterVideo() {
        return isSite("twitter");
    }

    public boolean isPgcVideo() {
        return isSite("pgc");
    }

    public boolean isLiveVideo() {
        return isType("live");
    }

    public boolean isLive() {
        return isLiveVideo();
    }

    public boolean isLocalVideo() {
        return isType("local");
    }

    public boolean isRemoteVideo() {
        return isType("remote");
    }

    public boolean isEmbeddedVideo() {
        return isType("embed");
    }

    public boolean isWebEmbedVideo() {
        return isType("web_embed");
    }

    public boolean isIframeVideo() {
        return isType("iframe");
    }

    public boolean isExternalVideo() {
        return isType("external");
    }

    public boolean isThirdPartyVideo() {
        return isType("third_party");
    }

    public boolean isMobileOnlyVideo() {
        return isType("mobile");
    }

    public boolean isImVideo() {
        return isType("im");
    }

    public boolean isImGroupVideo() {
        return isType("im_group");
    }

    public boolean isGif() {
        return isType("gif");
    }

    public boolean isGifVideo() {
        return isType("gif_video");
    }

    public boolean isGalleryDetail() {
        return isType("gallery");
    }

    public boolean isWebviewDetail() {
        return isType("webview");
    }

    public boolean isEmbedSource() {
        return isSource("embed");
    }

    public boolean isIframeSource() {
        return isSource("iframe");
    }

    public boolean isWebPageSource() {
        return isSource("web_page");
    }

    public boolean isHtmlSource() {
        return isSource("html");
    }

    public boolean isScriptSource() {
        return isSource("script");
    }

    public boolean isThirdPartySource() {
        return isSource("third_party");
    }

    public boolean isPartnerSource() {
        return isSource("partner");
    }

    public boolean isLeechSource() {
        return isSource("leech");
    }

    public boolean isParseSource() {
        return isSource("parse");
    }

    /** The names the community detail page picks its player by. */
    public boolean isYoutubeSdk() {
        return isYoutubeVideo() && !isDegraded();
    }

    public boolean isYoutubePlayerSource() {
        return isDegraded();
    }

    public boolean isNativeLocal() {
        return isLocalVideo();
    }

    public boolean isNativeDirect() {
        return isNativeVideo();
    }

    public boolean isNativeStream() {
        return isLiveVideo();
    }

    public boolean isEmbedded() {
        return isEmbeddedVideo();
    }

    public boolean isEmbeddedAlt() {
        return isIframeVideo();
    }

    public static class Extra {
        public String rule;
        /** The page that plays the video, for web players. */
        public String origin;
    }

    /** The renditions of the video, in the order the server lists them. */
    public class BitrateSet {
        public List<BitrateInfo> getBitrateList() {
            List<BitrateInfo> list = new ArrayList<>();
            if (urlList != null) {
                list.addAll(urlList);
            }
            return list;
        }
    }

    public static class VideoUrl implements BitrateInfo {
        @SerializedName("url")
        public String url;
        @SerializedName("definition")
        public String definition;
        @SerializedName("bitrate")
        public int bitrate;
        @SerializedName("codec")
        public String codec;

        static VideoUrl fromJson(JSONObject o) {
            VideoUrl u = new VideoUrl();
            u.url = o.optString("url");
            u.definition = o.optString("definition");
            u.bitrate = o.optInt("bitrate");
            u.codec = o.optString("codec");
            return u;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getDefinition() {
            return definition;
        }

        @Override
        public int getBitrate() {
            return bitrate;
        }

        @Override
        public String getCodec() {
            return codec;
        }
    }
}
