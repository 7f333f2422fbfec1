package com.ss.android.application.app.feedback;

import org.json.JSONObject;

/**
 * One message of the feedback conversation. type 0 is the user's own message, 1 an answer from
 * the service, 2 the service's default greeting; time is in seconds.
 */
public class FeedbackItem {

    public final long id;
    public int type;
    public String content;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String avatarUrl;
    public long time;
    public int unread;

    public FeedbackItem(long id) {
        this.id = id;
    }

    /** Reads the fields of a list entry of the feedback API. */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type", type);
        content = json.optString("content", null);
        imageUrl = json.optString("image_url", null);
        imageWidth = json.optInt("image_width", 0);
        imageHeight = json.optInt("image_height", 0);
        avatarUrl = json.optString("avatar_url", null);
        time = json.optLong("timestamp", 0L);
        unread = json.optInt("unread", 0);
    }
}
