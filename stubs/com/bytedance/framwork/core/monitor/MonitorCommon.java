// Stands in for the maker's performance monitor SDK (com.bytedance.framwork.core.monitor.MonitorCommon): sends nothing off
// the machine. Monitor logs go to the device log; the app's receiver (c) gets this process's memory, the device's traffic
// and the data partition's disk figures once it is set.
package com.bytedance.framwork.core.monitor;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MonitorCommon {

    public interface CommonParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }

    private static final String TAG = "MonitorCommon";
    private static volatile MonitorCommon instance;
    private static List<String> configUrls = Collections.emptyList();

    private final Context context;
    private final JSONObject header;
    private final CommonParams commonParams;
    private volatile c eventListener;

    private MonitorCommon(Context context, JSONObject header, CommonParams commonParams) {
        this.context = context;
        this.header = header;
        this.commonParams = commonParams;
    }

    public static synchronized void setConfigUrls(List<String> urls) {
        configUrls = urls == null ? Collections.<String>emptyList() : new ArrayList<>(urls);
    }

    public static synchronized List<String> getConfigUrls() {
        return configUrls;
    }

    /** Returns false when already initialized or when context or header is missing. */
    public static synchronized boolean init(Context context, JSONObject header, CommonParams commonParams) {
        if (instance != null || context == null || header == null) {
            return false;
        }
        instance = new MonitorCommon(context, header, commonParams);
        return true;
    }

    public static MonitorCommon getInstance() {
        return instance;
    }

    public JSONObject getHeader() {
        return header;
    }

    /** Sets the receiver of the figures and samples them once on a worker thread. */
    public void setEventListener(c listener) {
        this.eventListener = listener;
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sample(false);
                }
            }, TAG).start();
        }
    }

    /** Memory in MB, traffic in KB, disk in MB and percent used. */
    void sample(boolean background) {
        c l = eventListener;
        if (l == null) return;
        Debug.MemoryInfo mem = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mem);
        Runtime rt = Runtime.getRuntime();
        l.a(mem.getTotalPss() / 1024f, (rt.totalMemory() - rt.freeMemory()) / (1024f * 1024f), background);

        long total = Math.max(0, TrafficStats.getTotalRxBytes()) + Math.max(0, TrafficStats.getTotalTxBytes());
        long mobile = Math.max(0, TrafficStats.getMobileRxBytes()) + Math.max(0, TrafficStats.getMobileTxBytes());
        l.b(Math.max(0, total - mobile) / 1024f, mobile / 1024f, background);

        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            float free = fs.getAvailableBytes() / (1024f * 1024f);
            float size = fs.getTotalBytes() / (1024f * 1024f);
            l.a(free, size, size > 0 ? (size - free) * 100f / size : 0f);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "disk figures unavailable", e);
        }
    }

    static void log(String type, String name, JSONObject data) {
        if (instance != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, type + " " + name + " " + data);
        }
    }
}
