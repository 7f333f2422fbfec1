// Stands in for the maker's media uploader SDK (com.ss.ttuploader), which no registry serves: start() uploads the
// files to the local API server (the api.base.url setting) and reports the results to the listener.
// UploadEventManager: the log of upload events, read and cleared by popAllEvents.
package com.ss.ttuploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();

    synchronized void add(String event, long errorCode) {
        JSONObject o = new JSONObject();
        try {
            o.put("event", event);
            o.put("error_code", errorCode);
            o.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        events.put(o);
    }

    /** The events logged since the last call, or null when there are none. */
    public synchronized JSONArray popAllEvents() {
        if (events.length() == 0) {
            return null;
        }
        JSONArray out = events;
        events = new JSONArray();
        return out;
    }
}
