package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters and response bodies of the PGC video link calls (play URL and the list of
 * renditions), and the video parameters that feed queries carry.
 */
public class PgcVideoUtils {
    /** The codec this player decodes. */
    public static final String CODEC_H264 = "h264";

    /**
     * The video id (when given) and the codec the client plays; withUrls asks the server for the
     * play URLs themselves.
     */
    public static Map<String, Object> buildParams(String videoId, boolean withUrls) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(videoId)) {
            params.put("video_id", videoId);
        }
        params.put("codec_type", CODEC_H264);
        if (withUrls) {
            params.put("need_url", 1);
        }
        return params;
    }

    public static Map<String, Object> getParams(String videoId, boolean withUrls) {
        return buildParams(videoId, withUrls);
    }

    public static class VideoLinkData {
        @SerializedName("video_url")
        public String mVideoUrl;
    }

    public static class VideoBitrateData {
        @SerializedName("video_list")
        public List<VideoInfo.VideoUrl> mVideoUrls;
    }
}
