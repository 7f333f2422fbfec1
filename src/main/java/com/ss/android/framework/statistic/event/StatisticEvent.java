package com.ss.android.framework.statistic.event;

import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event reported under its tag name with its values (see StatisticParam). The V3 extras are
 * values meant for the event's snake_case form; they are reported together with the others.
 */
public class StatisticEvent extends EventBuilder {

    protected transient Map<String, Object> mParamsV3 = new LinkedHashMap<>();

    /** Whether the user picked this item, for events listed as choices (dislike reasons). */
    private transient boolean mSelected;

    /**
     * The name the event is reported under. An event without one is not reported.
     */
    public String getTagName() {
        return null;
    }

    /**
     * The log category the event is filed under.
     */
    public String provideCategory() {
        return "event";
    }

    /**
     * Whether the event is to be handed on at once rather than with the next batch.
     */
    public boolean triggerEventReport() {
        return false;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * The event in its V3 form, or null when it has none. A subclass that has one builds it from
     * params, which may be null.
     */
    public StatisticEvent2 toV3(EventParams params) {
        return null;
    }

    public void combineMapV3(Map<String, ?> map) {
        combineMapV3(map, true);
    }

    /**
     * With overwrite false, keys the event already holds keep their values.
     */
    public void combineMapV3(Map<String, ?> map, boolean overwrite) {
        if (!overwrite && map != null) {
            Map<String, Object> rest = new LinkedHashMap<>(map);
            rest.keySet().removeAll(mParams.keySet());
            map = rest;
        }
        putAll(mParamsV3, map, overwrite);
    }

    public void combineJsonObjectV3(JSONObject json) {
        combineJsonObjectV3(json, true);
    }

    public void combineJsonObjectV3(JSONObject json, boolean overwrite) {
        putAll(mParamsV3, json, overwrite);
    }

    public void combineJsonObjectV3(String json) {
        combineJsonObjectV3(parse(json), true);
    }

    public void combineJsonObjectV3(String json, boolean overwrite) {
        combineJsonObjectV3(parse(json), overwrite);
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>(mParams);
        map.putAll(mParamsV3);
        putAll(map, fieldsToJson(), true);
        return map;
    }
}
