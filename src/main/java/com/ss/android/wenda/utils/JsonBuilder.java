/*
 * Builds a JSONObject through chained put calls that each return the builder itself. When a put
 * throws JSONException, the error is printed and the key is removed, so a failed put also drops
 * any earlier value stored under that key.
 */
package com.ss.android.wenda.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    /**
     * getJson hands out this same object, so later puts still change a JSONObject that was already
     * returned.
     */
    private JSONObject json = new JSONObject();

    public JsonBuilder put(String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }

        return this;
    }

    public JsonBuilder put(String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }

        return this;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            json.remove(key);
        }

        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
