// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the engine's event log; the stand-in engine logs no events.
package com.ss.ttvideoengine.log;

import org.json.JSONArray;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    /** The events logged since the last call. */
    public JSONArray popAllEvents() {
        return new JSONArray();
    }
}
