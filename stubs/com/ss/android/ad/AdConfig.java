// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.AdConfig: one provider's config from the settings' "ad_config" array.
package com.ss.android.ad;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    @SerializedName("provider_id")
    public int providerId = -1;
    @SerializedName("enable")
    public boolean enabled = true;
    /** The placement types (e.g. "feed_first_large") this provider fills. */
    @SerializedName("placement_types")
    public List<String> placementTypes = new ArrayList<>();

    public boolean isValid() {
        return providerId >= 0;
    }

    /** Parses each object of the array; a null array gives null, an entry that doesn't parse is skipped. */
    public static List<AdConfig> parseList(JSONArray array) {
        if (array == null) {
            return null;
        }
        Gson gson = new Gson();
        List<AdConfig> configs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                AdConfig config = gson.fromJson(obj.toString(), AdConfig.class);
                if (config != null) {
                    configs.add(config);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return configs;
    }
}
