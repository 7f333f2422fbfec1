package com.ss.android.framework.impression;

import android.content.Context;
import android.view.View;

import com.ss.android.framework.statistic.params.EventParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The impression of a page element that is shown as a whole, such as an article's web view:
 * from bind to stop it records one impression with the number of pages and the deepest screen
 * reached. The records collect in records until flushed to ImpressionManager under params.
 */
public class ImpressionRecorder {
    public ImpressionParams params;
    public final List<JSONObject> records = new ArrayList<>();

    private String key;
    private int type;
    private int pageCount;
    private int maxScreenIndex;
    private long startTime;

    public ImpressionRecorder() {
    }

    public ImpressionRecorder(Context context, String key, int type, EventParams eventParams) {
        this.key = key;
        this.type = type;
        this.params = ImpressionManager.getInstance().createImpressionParams(context, type, key, eventParams);
    }

    /** The element is shown; a second bind while shown only updates the page count. */
    public void bind(int pageCount, int type, View view) {
        this.pageCount = pageCount;
        this.type = type;
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
            maxScreenIndex = 0;
        }
    }

    /** The deepest screen the user scrolled to. */
    public void updateScreenIndex(int screenIndex) {
        if (screenIndex > maxScreenIndex) {
            maxScreenIndex = screenIndex;
        }
    }

    /** The element is no longer shown: its impression is recorded. */
    public void stop() {
        if (startTime <= 0) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("id", key);
            record.put("time", startTime / 1000);
            record.put("duration", System.currentTimeMillis() - startTime);
            record.put("page_count", pageCount);
            record.put("max_screen", maxScreenIndex);
        } catch (Exception ignored) {
        }
        startTime = 0;
        records.add(record);
    }

    public List<JSONObject> getRecords() {
        return records;
    }

    /** Records a running impression and hands all records to ImpressionManager. */
    public void flush() {
        stop();
        if (params != null && !records.isEmpty()) {
            ImpressionManager.getInstance().save(params, new ArrayList<>(records));
            records.clear();
        }
    }
}
