/*
 * Picks the second entry of an image's url list, which is parsed from JSON text, as its url: an
 * object entry gives its "url" field and a string entry gives itself. Any other entry, a short
 * list or bad JSON gives null.
 */
package com.ss.android.framework.image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image's fallback url: the second of its url list, for when the first fails.
 */
public class SecondaryImageAdapter implements ImageAdapter {
    @Override
    public String getUrl(ImageInfo info) {
        if (info == null || info.mUrlList == null) {
            return null;
        }
        try {
            JSONArray urls = new JSONArray(info.mUrlList);
            if (urls.length() < 2) {
                return null;
            }
            Object second = urls.opt(1);
            if (second instanceof JSONObject) {
                String url = ((JSONObject) second).optString("url");
                // optString gives an empty string for a missing key, so an object entry without a
                // url ends as null.
                return url.isEmpty() ? null : url;
            }
            return second instanceof String ? (String) second : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
