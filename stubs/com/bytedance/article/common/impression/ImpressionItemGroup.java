// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionItemGroup): binds items to
// their views, records each visible stretch under its group and packs the records into events of type T.
package com.bytedance.article.common.impression;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImpressionItemGroup<T> {

    private final int maxRecordsPerGroup;
    /** Records by group, in first-seen order. */
    private final Map<ImpressionGroup, JSONArray> records = new LinkedHashMap<>();
    /** The bound view of each live helper. */
    private final Map<ImpressionView, ImpressionHelper> bound = new IdentityHashMap<>();
    private boolean paused;

    public ImpressionItemGroup() {
        this(Integer.MAX_VALUE);
    }

    public ImpressionItemGroup(int maxRecordsPerGroup) {
        this.maxRecordsPerGroup = maxRecordsPerGroup;
    }

    /** Counts item's visible time on view, recorded under group. A view bound again drops its old item. */
    public void bindImpression(final ImpressionGroup group, final ImpressionItem item, final ImpressionView view) {
        if (group == null || item == null || view == null) return;
        ImpressionHelper helper = new ImpressionHelper(true);
        helper.setListener(new ImpressionHelper.Listener() {
            @Override
            public void onImpressionEnd(ImpressionHelper h, long startTime, long duration, float maxVisibleRatio) {
                if (duration < item.getMinViewabilityDuration()
                        || maxVisibleRatio < item.getMinViewabilityPercentage()) {
                    return;
                }
                recordImpression(group, item, view, null, new ImpressionInfo(startTime, duration, maxVisibleRatio), true);
            }
        });
        ImpressionHelper old;
        synchronized (this) {
            old = bound.put(view, helper);
        }
        if (old != null) {
            old.pause();
        }
        view.bindImpression(helper);
        if (paused) {
            view.pauseImpression();
        } else {
            view.resumeImpression();
        }
    }

    public void bind(ImpressionGroup group, ImpressionItem item, ImpressionView view) {
        bindImpression(group, item, view);
    }

    /** Adds one record of item to group's list. */
    public void recordImpression(ImpressionGroup group, ImpressionItem item, ImpressionView v, ImpressionExtra extra,
                                 ImpressionInfo impressionInfo, boolean needUpload) {
        if (!needUpload || group == null || item == null) return;
        if (impressionInfo != null && impressionInfo.duration < item.getMinValidDuration()) return;
        JSONObject record = new JSONObject();
        try {
            record.put("impr_id", item.getImpressionId());
            record.put("type", item.getImpressionType());
            if (impressionInfo != null) {
                record.put("time", impressionInfo.startTime);
                record.put("duration", impressionInfo.duration);
                record.put("max_show_percentage", (double) impressionInfo.maxVisibleRatio);
            }
            JSONObject extras = item.getImpressionExtras();
            if (extras != null) {
                record.put("extra", extras);
            }
            if (extra != null && extra.toJson() != null) {
                JSONObject e = extra.toJson();
                for (Iterator<String> it = e.keys(); it.hasNext(); ) {
                    String k = it.next();
                    record.put(k, e.opt(k));
                }
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (this) {
            JSONArray list = records.get(group);
            if (list == null) {
                list = new JSONArray();
                records.put(group, list);
            }
            if (list.length() < maxRecordsPerGroup) {
                list.put(record);
            }
        }
    }

    /** Ends every running stretch (each becomes a record) and counts nothing until resumeImpressions. */
    public void pauseImpressions() {
        List<ImpressionView> views;
        synchronized (this) {
            paused = true;
            views = new ArrayList<>(bound.keySet());
        }
        for (ImpressionView v : views) {
            v.pauseImpression();
        }
    }

    /** Counts again the bound views that are on screen. */
    public void resumeImpressions() {
        List<ImpressionView> views;
        synchronized (this) {
            paused = false;
            views = new ArrayList<>(bound.keySet());
        }
        for (ImpressionView v : views) {
            v.resumeImpression();
        }
    }

    public void pauseImpression() {
        pauseImpressions();
    }

    public void resumeImpression() {
        resumeImpressions();
    }

    public void pause() {
        pauseImpressions();
    }

    public void resume() {
        resumeImpressions();
    }

    public void onPause() {
        pauseImpressions();
    }

    public void onResume() {
        resumeImpressions();
    }

    /** One event per group that has records, then the records are cleared. */
    @SuppressWarnings("unchecked")
    public List<T> packImpressions() {
        Map<ImpressionGroup, JSONArray> snapshot;
        synchronized (this) {
            snapshot = new LinkedHashMap<>(records);
            records.clear();
        }
        List<T> events = new ArrayList<>();
        for (Map.Entry<ImpressionGroup, JSONArray> e : snapshot.entrySet()) {
            Object event = createImpressionEvent(e.getKey(), e.getValue());
            if (event != null) {
                events.add((T) event);
            }
        }
        return events;
    }

    public List<T> getImpressions() {
        return packImpressions();
    }

    public List<T> collectImpressions() {
        return packImpressions();
    }

    public List<T> getImpressionData() {
        return packImpressions();
    }

    public List<T> getRecords() {
        return packImpressions();
    }

    /** Rechecks the bound views each time the adapter's data changes, since rows move or get rebound. */
    public void bindAdapter(RecyclerView.Adapter<?> adapter) {
        if (adapter == null) return;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                checkBoundViews();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                checkBoundViews();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checkBoundViews();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checkBoundViews();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                checkBoundViews();
            }
        });
    }

    private void checkBoundViews() {
        List<ImpressionView> views;
        synchronized (this) {
            views = new ArrayList<>(bound.keySet());
        }
        for (ImpressionView v : views) {
            v.checkImpression();
        }
    }

    /** The event of one group; by default a JSON object of the group's key, type, extra and items. */
    protected Object createImpressionEvent(ImpressionGroup group, JSONArray itemsJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("key_name", group.getKeyName());
            event.put("list_type", group.getListType());
            JSONObject extra = group.getExtra();
            if (extra != null) {
                event.put("extra", extra);
            }
            event.put("impression", itemsJson);
        } catch (JSONException e) {
            return null;
        }
        return event;
    }
}
