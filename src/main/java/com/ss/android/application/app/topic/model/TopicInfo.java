/*
 * Holds one topic's data in public fields that parseJson fills from a server JSON object. No field
 * is validated, so any caller that reads these fields gets whatever the JSON held or the default.
 */
package com.ss.android.application.app.topic.model;

import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.ErrorLogger;

import org.json.JSONObject;

public class TopicInfo {
    public String name;
    public long id;
    public String description;
    public int followerCount;
    public int commentCount;
    public ImageInfo avatar;
    public ImageInfo background;
    public ImageInfo backgroundBlurred;
    public int userSubscription;  // 用户订阅状态
    public int lastPublishTime;
    public int coldStartDefaultFollow;  // 冷启动默认关注
    public String shareUrl;

     /**
      * Missing keys fall back to the org.json opt defaults: an empty string for text and 0 for
      * numbers. The image fields receive whatever ImageInfo.fromJson returns for a possibly null
      * object. Any Throwable is reported and gives false, and fields assigned before the failure
      * keep their new values.
      */
     public boolean parseJson(JSONObject jsonObject) {
        try {
            name = jsonObject.optString("name");
            id = jsonObject.optLong("id");
            description = jsonObject.optString("description");
            followerCount = jsonObject.optInt("follower_count");
            commentCount = jsonObject.optInt("comment_count");
            userSubscription = jsonObject.optInt("user_subscription");
            avatar = ImageInfo.fromJson(jsonObject.optJSONObject("avatar"), false);
            background = ImageInfo.fromJson(jsonObject.optJSONObject("background"), false);
            backgroundBlurred = ImageInfo.fromJson(
                    jsonObject.optJSONObject("background_blurred"), false);
            lastPublishTime = jsonObject.optInt("last_publish_time");
            coldStartDefaultFollow = jsonObject.optInt("cold_start_default_follow");
            shareUrl = jsonObject.optString("share_url");
            return true;
        } catch (Throwable e) {
            ErrorLogger.report(e);
            return false;
        }
    }
}
