// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdTrackEvent: an ad tracking event (tag, label, ad id, log_extra and extras).
package com.ss.android.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AdTrackEvent {
    protected long id;
    protected String logExtra;
    protected String tag;
    protected String label;
    protected String category = "umeng";
    protected Map<String, Object> extra = new HashMap<>();

    protected AdTrackEvent() {
    }

    protected AdTrackEvent(AdTrackEvent other) {
        id = other.id;
        logExtra = other.logExtra;
        tag = other.tag;
        label = other.label;
        category = other.category;
        extra = new HashMap<>(other.extra);
    }

    /** The ad id. */
    public long getValue() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    /** The extras with log_extra. */
    public JSONObject getExtraJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            if (logExtra != null) {
                json.put("log_extra", logExtra);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return category + "/" + tag + "/" + label + " ad " + id + " " + getExtraJson();
    }

    public static class Builder {
        private final AdTrackEvent event = new AdTrackEvent();

        public Builder setId(long id) {
            event.id = id;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            event.logExtra = logExtra;
            return this;
        }

        public Builder setTag(String tag) {
            event.tag = tag;
            return this;
        }

        public Builder setLabel(String label) {
            event.label = label;
            return this;
        }

        public Builder setCategory(String category) {
            event.category = category;
            return this;
        }

        public Builder setExtra(Map<String, Object> extra) {
            if (extra != null) {
                event.extra.putAll(extra);
            }
            return this;
        }

        public AdTrackEvent build() {
            return new AdTrackEvent(event);
        }
    }
}
