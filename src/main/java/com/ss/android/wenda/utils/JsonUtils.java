package com.ss.android.wenda.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads and writes single keys of a JSON object held as a string.
 */
public class JsonUtils {

    /**
     * The key's value as a string, or "" when the json is empty, malformed or lacks the key.
     */
    public static String optString(String json, String key) {
        JSONObject object = parse(json);
        return object == null ? "" : object.optString(key);
    }

    public static String getValue(String json, String key) {
        return optString(json, key);
    }

    public static String getParam(String json, String key) {
        return optString(json, key);
    }

    /**
     * The object under key as a json string, or null when there is none.
     */
    public static String getJsonObject(String json, String key) {
        JSONObject object = parse(json);
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? null : value.toString();
    }

    /**
     * The json with key set to value; an empty or malformed json starts a new object.
     */
    public static String putValue(String json, String key, String value) {
        JSONObject object = parse(json);
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put(key, value);
        } catch (Exception e) {
            return json;
        }
        return object.toString();
    }

    public static String getParam(String json, String key, String value) {
        return putValue(json, key, value);
    }

    private static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
