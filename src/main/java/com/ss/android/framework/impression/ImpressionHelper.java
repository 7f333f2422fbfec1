package com.ss.android.framework.impression;

import com.ss.android.framework.statistic.event.StatisticEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The impression of one shown view: what it shows (type, key, group id, two extra values and the
 * event to report) and since when it is on screen. An ImpressionParams starts and ends it; the
 * time in between is recorded as one impression of the item, and of each sub item.
 */
public class ImpressionHelper {

    /** A sub item of a card shown together with the card. */
    public static class ItemParams {
        public int type;
        public String key;
        public String id;
        public String tag;
        public StatisticEvent event;
    }

    /** A sub item of a card, named by its group id and extra text. */
    public static class ImpressionItem extends ItemParams {
        public String groupId;
        public String extra;
    }

    int type;
    String key;
    String groupId;
    String extra;
    String extraKey1;
    long extraValue1;
    String extraKey2;
    int extraValue2;
    StatisticEvent event;
    final List<ItemParams> items = new ArrayList<>();
    /** When the view came on screen, or 0 while it is not shown. */
    long startTime;

    /**
     * Sets what this view shows. The extra keys name two values sent with the impression, such
     * as "Item ID" and "Aggr Type"; a null key leaves its value out.
     */
    public void bindImpression(int type, String key, String groupId, String extra,
                               String extraKey1, long extraValue1, String extraKey2, int extraValue2,
                               StatisticEvent event) {
        this.type = type;
        this.key = key;
        this.groupId = groupId;
        this.extra = extra;
        this.extraKey1 = extraKey1;
        this.extraValue1 = extraValue1;
        this.extraKey2 = extraKey2;
        this.extraValue2 = extraValue2;
        this.event = event;
        this.items.clear();
    }

    public void recordImpression(int type, String key, String groupId, String extra,
                                 String extraKey1, long extraValue1, String extraKey2, int extraValue2,
                                 StatisticEvent event) {
        bindImpression(type, key, groupId, extra, extraKey1, extraValue1, extraKey2, extraValue2, event);
    }

    /**
     * Sets a card that shows several items; each item gets its own impression of the card's time.
     */
    public void recordImpressions(int type, String key, String groupId, String extra,
                                  List<? extends ItemParams> subItems) {
        bindImpression(type, key, groupId, extra, null, 0, null, 0, null);
        if (subItems != null) {
            items.addAll(subItems);
        }
    }

    /** Forgets what the view showed, e.g. when it is recycled. */
    public void reset() {
        key = null;
        groupId = null;
        extra = null;
        event = null;
        items.clear();
        startTime = 0;
    }

    boolean isBound() {
        return key != null;
    }

    /**
     * The impression records of this view for a stay of duration ms: the view itself and each
     * sub item.
     */
    List<JSONObject> toRecords(long startTime, long duration) {
        List<JSONObject> records = new ArrayList<>();
        records.add(record(type, key, groupId, extra, startTime, duration));
        for (ItemParams item : items) {
            String itemId = item instanceof ImpressionItem && ((ImpressionItem) item).groupId != null
                    ? ((ImpressionItem) item).groupId : item.id;
            String itemExtra = item instanceof ImpressionItem ? ((ImpressionItem) item).extra : item.tag;
            records.add(record(item.type, item.key, itemId, itemExtra, startTime, duration));
        }
        JSONObject main = records.get(0);
        try {
            if (extraKey1 != null) {
                main.put(extraKey1, extraValue1);
            }
            if (extraKey2 != null) {
                main.put(extraKey2, extraValue2);
            }
        } catch (Exception ignored) {
        }
        return records;
    }

    private static JSONObject record(int type, String key, String id, String extra, long startTime, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("id", key);
            json.put("group_id", id);
            if (extra != null && extra.length() > 0) {
                json.put("extra", extra);
            }
            json.put("time", startTime / 1000);
            json.put("duration", duration);
        } catch (Exception ignored) {
        }
        return json;
    }
}
