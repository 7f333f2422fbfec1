package com.ss.android.framework.statistic.event;

import android.text.TextUtils;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of statistic values: the @SerializedName fields of the subclass, under their serialized
 * names, plus the extra values combined in from maps, JSON and other params. Fields without
 * @SerializedName are the object's own state and are not reported.
 */
public class StatisticParam {

    static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(SerializedName.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    /** Extra values in insertion order; a field of the same name wins over an entry here. */
    protected transient Map<String, Object> mParams = new LinkedHashMap<>();

    /**
     * Copies every value of each param, its fields and its extras, into this one. Null params are
     * skipped; a later param overwrites an earlier one's key.
     */
    public void combineEvent(StatisticParam... params) {
        if (params == null) {
            return;
        }
        for (StatisticParam param : params) {
            if (param != null && param != this) {
                mParams.putAll(param.toMap());
            }
        }
    }

    /**
     * Adds the map's entries; null keys and values are skipped.
     */
    public void combineMap(Map<String, ?> map) {
        putAll(mParams, map, true);
    }

    public void combineJsonObject(JSONObject... jsons) {
        if (jsons == null) {
            return;
        }
        for (JSONObject json : jsons) {
            putAll(mParams, json, true);
        }
    }

    /**
     * Parses json as a JSON object and adds its keys. Empty or unparsable text adds nothing.
     */
    public void combineJsonObject(String json) {
        putAll(mParams, parse(json), true);
    }

    /**
     * The reported values: the extras, then the fields over them.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>(mParams);
        putAll(map, fieldsToJson(), true);
        return map;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : toMap().entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception ignored) {
                // a non-finite number has no JSON form; it is left out
            }
        }
        return json;
    }

    /**
     * The values as one JSON object, built off the main thread.
     */
    public Observable<JSONObject> getObservable() {
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() {
                return toJsonObject();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * A param whose values are those of this one passed through mapper, read each time the new
     * param is used. A null result gives no values.
     */
    public StatisticParam map(final Func1<JSONObject, JSONObject> mapper) {
        final StatisticParam source = this;
        return new StatisticParam() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> map = new LinkedHashMap<>(mParams);
                putAll(map, mapper.call(source.toJsonObject()), true);
                return map;
            }
        };
    }

    JSONObject fieldsToJson() {
        try {
            return new JSONObject(GSON.toJson(this));
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    static void putAll(Map<String, Object> target, Map<String, ?> map, boolean overwrite) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null
                    && (overwrite || !target.containsKey(entry.getKey()))) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    static void putAll(Map<String, Object> target, JSONObject json, boolean overwrite) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL
                    && (overwrite || !target.containsKey(key))) {
                target.put(key, value);
            }
        }
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
