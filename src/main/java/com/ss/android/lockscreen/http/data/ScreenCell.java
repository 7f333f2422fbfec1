package com.ss.android.lockscreen.http.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the lock screen: an article with the urls that open it.
 */
public class ScreenCell {
    public long id;
    public long itemId;
    public String title;
    public String imageUrl;
    /** The open urls, a JSON array of strings tried in order (see IntentUtils.parseUrls). */
    public String openUrls;
    /** Opened by the host when no open url starts. */
    public String webUrl;

    public static ScreenCell fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ScreenCell cell = new ScreenCell();
        cell.id = json.optLong("id");
        cell.itemId = json.optLong("item_id");
        cell.title = json.optString("title", null);
        cell.imageUrl = json.optString("image_url", null);
        Object urls = json.opt("open_urls");
        if (urls instanceof JSONArray) {
            cell.openUrls = urls.toString();
        } else if (urls != null && urls != JSONObject.NULL) {
            cell.openUrls = urls.toString();
        }
        cell.webUrl = json.optString("web_url", null);
        return cell;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("item_id", itemId);
        json.put("title", title);
        json.put("image_url", imageUrl);
        json.put("open_urls", openUrls);
        json.put("web_url", webUrl);
        return json;
    }
}
