package com.ss.android.impression;

import org.json.JSONArray;

/**
 * A batch of impressions (com.ss.android.resource.HotfixPatch) with the extra JSON its reporter
 * adds to every event; impression_array is the batch's items.
 */
public class HotfixPatch extends com.ss.android.resource.HotfixPatch {
    public String extraJson;

    public JSONArray getImpression_array() {
        return items;
    }
}
