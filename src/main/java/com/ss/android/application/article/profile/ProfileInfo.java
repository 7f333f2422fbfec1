package com.ss.android.application.article.profile;

import com.ss.android.framework.statistic.event.StatisticParam;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The user that a feed cover cell shows. A placeholder has not been filled from a cached cell
 * yet.
 */
public class ProfileInfo {

    public long id;
    public String name;
    public String avatarUrl;
    public String description;
    public boolean placeholder;

    /** Reads the cover's user from the cell's data. */
    public void parseFrom(JSONObject data, boolean isCached) {
        if (data == null) {
            return;
        }
        id = data.optLong("user_id", data.optLong("id"));
        name = data.optString("name", null);
        avatarUrl = data.optString("avatar_url", null);
        description = data.optString("description", null);
    }

    /** A profile needs a user id. */
    public static boolean isValid(ProfileInfo info) {
        return info != null && info.id > 0;
    }

    /** The profile's part of the cover's impression events. */
    public StatisticParam getEventParam() {
        StatisticParam param = new StatisticParam();
        param.combineMap(Collections.singletonMap("profile_user_id", id));
        return param;
    }
}
