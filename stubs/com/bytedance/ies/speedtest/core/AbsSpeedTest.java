// Stands in for the maker's speed-test driver (com.bytedance.ies.speedtest.core.AbsSpeedTest): fetches the config, parses
// its items and runs each one on a worker thread when enabled.
package com.bytedance.ies.speedtest.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public abstract class AbsSpeedTest<T> {

    public abstract String fetchTestConfig();

    public abstract List<T> parseItems(JSONArray jsonArray);

    public abstract void runTest(T item);

    public abstract boolean isEnabled();

    /** Runs the whole test on a new thread; does nothing when not enabled. */
    public void start() {
        if (!isEnabled()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                runAll();
            }
        }, "SpeedTest").start();
    }

    protected void runAll() {
        String config = fetchTestConfig();
        if (config == null) {
            return;
        }
        JSONArray array;
        try {
            String trimmed = config.trim();
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                array = new JSONObject(trimmed).optJSONArray("data");
            }
        } catch (Exception e) {
            return;
        }
        if (array == null) {
            return;
        }
        List<T> items = parseItems(array);
        if (items == null) {
            return;
        }
        for (T item : items) {
            runTest(item);
        }
    }
}
