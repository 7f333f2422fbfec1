/*
 * Collects the impression records of every list under the key "listType_category", keeping the
 * first params seen for each key. getImpressions hands the pending records out as batches and
 * keeps a copy under the caller's request id. clearImpressions then removes only those copies, so
 * records saved in between survive. onImpressionEnd is the path by which ImpressionParams turns an
 * ended view impression into stored records and reported events. All reads and writes of the three
 * maps hold the lock on pending.
 */
package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.resource.HotfixPatch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Keeps the impressions recorded by the lists and pages until they are taken (getImpressions)
 * and cleared. A finished view impression also sends the view's own event, with its time on
 * screen as "duration" in ms.
 */
public class ImpressionManager {
    /**
     * The single store reached by every ImpressionParams and ImpressionRecorder through
     * getInstance.
     */
    private static final ImpressionManager INSTANCE = new ImpressionManager();

    /** Pending records per list, keyed by list type and category. */
    private final Map<String, List<JSONObject>> pending = new LinkedHashMap<>();
    /**
     * Holds the params behind each pending key, which save puts with the key's first records and
     * clearImpressions removes when the list empties. getImpressions reads the list type and
     * category from it.
     */
    private final Map<String, ImpressionParams> paramsByKey = new LinkedHashMap<>();
    /** Records handed out per request id, per list key, until that request clears them. */
    private final Map<Long, Map<String, List<JSONObject>>> taken = new LinkedHashMap<>();
    private ImpressionProvider provider;

    public static ImpressionManager getInstance() {
        return INSTANCE;
    }

    public void registerProvider(ImpressionProvider provider) {
        this.provider = provider;
    }

    /**
     * Each call makes a new params object. Params with equal type and category still collect under
     * one pending key in save.
     */
    public ImpressionParams createImpressionParams(Context context, int listType, String category,
                                                   EventParams eventParams) {
        return new ImpressionParams(listType, category, eventParams);
    }

    public ImpressionParams createParams(Context context, int listType, String category,
                                         EventParams eventParams) {
        return createImpressionParams(context, listType, category, eventParams);
    }

    public ImpressionParams getImpressionParams(Context context, int listType, String category,
                                                EventParams eventParams) {
        return createImpressionParams(context, listType, category, eventParams);
    }

    /**
     * Stores the view's records first, then adds the same duration to the view's event and to each
     * sub item's event before reporting each of them.
     */
    void onImpressionEnd(ImpressionParams params, ImpressionHelper helper, long startTime, long duration) {
        save(params, helper.toRecords(startTime, duration));
        if (helper.event != null) {
            Map<String, Object> stay = new LinkedHashMap<>();
            stay.put("duration", duration);
            helper.event.combineMap(stay);
            EventReporter.report(helper.event);
        }
        for (ImpressionHelper.ItemParams item : helper.items) {
            if (item.event != null) {
                Map<String, Object> stay = new LinkedHashMap<>();
                stay.put("duration", duration);
                item.event.combineMap(stay);
                EventReporter.report(item.event);
            }
        }
    }

    /**
     * Adds records of the list of params to its pending impressions.
     */
    public void save(ImpressionParams params, List<JSONObject> records) {
        // Null or empty record lists add nothing, so no key is created with an empty list.
        if (params == null || records == null || records.isEmpty()) {
            return;
        }
        // For example, list type 1 with category "news" gives "1_news", and a null category gives
        // "1_null".
        String key = params.listType + "_" + params.category;
        synchronized (pending) {
            List<JSONObject> list = pending.get(key);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(key, list);
                // Only the first params of a key is kept. Later params with the same key add
                // records but don't replace it.
                paramsByKey.put(key, params);
            }
            list.addAll(records);
        }
    }

    public void saveImpressions(ImpressionParams params, List<JSONObject> records) {
        save(params, records);
    }

    public void onImpression(ImpressionParams params, List<JSONObject> records) {
        save(params, records);
    }

    public void record(ImpressionParams params, List<JSONObject> records) {
        save(params, records);
    }

    /**
     * The pending impressions as batches, one per list, at most limit of them (0 or less: all).
     * id names the request that takes them; categoryId, when set, keeps only that category.
     */
    public List<HotfixPatch> getImpressions(long id, String categoryId, int limit) {
        List<HotfixPatch> batches = new ArrayList<>();
        synchronized (pending) {
            // Taking again with the same id replaces the copy for each key taken again, while keys
            // not taken this time keep their earlier copy.
            Map<String, List<JSONObject>> takenByKey = taken.get(id);
            if (takenByKey == null) {
                takenByKey = new LinkedHashMap<>();
                taken.put(id, takenByKey);
            }
            for (Map.Entry<String, List<JSONObject>> entry : pending.entrySet()) {
                ImpressionParams params = paramsByKey.get(entry.getKey());
                // The category filter skips lists of other categories, and a key without params
                // passes it.
                if (categoryId != null && params != null && !categoryId.equals(params.category)) {
                    continue;
                }
                // The limit is checked after the filter, so skipped lists don't count: limit 2
                // with three matching lists gives the first two in insertion order.
                if (limit > 0 && batches.size() >= limit) {
                    break;
                }
                // The batch fields carry impression data here: md5 holds the list key, version the
                // list type, path the category, items the records and timestamp the request id.
                HotfixPatch batch = new HotfixPatch();
                batch.md5 = entry.getKey();
                batch.version = params != null ? params.listType : 0;
                batch.path = params != null ? params.category : null;
                batch.items = new JSONArray(entry.getValue());
                batch.timestamp = id;
                batches.add(batch);
                // A copy of the records handed out is kept for this request id, so records saved
                // afterwards stay pending when clearImpressions runs.
                takenByKey.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
        return batches;
    }

    /**
     * The pending impressions of the given group, off the main thread.
     */
    public Observable<JSONArray> queryImpressions(final long groupId) {
        // The callable runs on subscription, on whatever scheduler the caller chooses, because
        // fromCallable itself doesn't switch threads.
        return Observable.fromCallable(new Callable<JSONArray>() {
            @Override
            public JSONArray call() {
                JSONArray result = new JSONArray();
                String group = String.valueOf(groupId);
                synchronized (pending) {
                    for (List<JSONObject> list : pending.values()) {
                        for (JSONObject record : list) {
                            // Records are matched by their group_id as text, so group 42 matches
                            // "42".
                            if (group.equals(record.optString("group_id"))) {
                                result.put(record);
                            }
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Drops the pending impressions once taken; id is the request that took them.
     */
    public void clearImpressions(long id) {
        // An unknown or already cleared id does nothing.
        synchronized (pending) {
            Map<String, List<JSONObject>> takenByKey = taken.remove(id);
            if (takenByKey == null) {
                return;
            }
            for (Map.Entry<String, List<JSONObject>> entry : takenByKey.entrySet()) {
                List<JSONObject> list = pending.get(entry.getKey());
                if (list == null) {
                    continue;
                }
                // removeAll uses equals, which JSONObject doesn't override, so only the very
                // objects handed out are removed.
                list.removeAll(entry.getValue());
                // A list emptied this way drops its key and params, so the next save for that list
                // starts a new key with its new params.
                if (list.isEmpty()) {
                    pending.remove(entry.getKey());
                    paramsByKey.remove(entry.getKey());
                }
            }
        }
    }
}
