package com.ss.android.application.app.batchaction;

import android.content.Context;

import com.ss.android.application.app.core.AppData;
import com.ss.android.detailaction.DetailActionHelper;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.SpipeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Records the user's actions on items (digg, bury, favourite, like, share, dislike, report, ...):
 * the item's own state is kept through AppData at once, and the action is queued for the batch
 * upload that BatchActionService runs.
 */
public class BatchActionHelper {

    /** Action type of a share. */
    public static final int ACTION_SHARE = 29;

    protected final Context context;
    protected final AppData appData;

    public BatchActionHelper(Context context, AppData appData) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appData = appData != null ? appData : AppData.getInstance();
    }

    // ---- item actions ----

    public void addAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    /**
     * platforms are the accounts the action is also posted to (null for none).
     */
    public void addAction(int actionType, SpipeItem item, List<AccountType> platforms) {
        JSONObject extra = new JSONObject();
        if (platforms != null && !platforms.isEmpty()) {
            JSONArray names = new JSONArray();
            for (AccountType platform : platforms) {
                if (platform != null) {
                    names.put(platform.name);
                }
            }
            put(extra, "platforms", names);
        }
        queue(actionType, item, extra);
    }

    public void doAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    public void doAction(int actionType, SpipeItem item, List<AccountType> platforms) {
        addAction(actionType, item, platforms);
    }

    public void dispatchAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    /** One action on each item, e.g. the saves carried over from an older install. */
    public void sendBatchAction(int actionType, List<? extends SpipeItem> items) {
        if (items == null) {
            return;
        }
        for (SpipeItem item : items) {
            if (item != null) {
                addAction(actionType, item, null);
            }
        }
    }

    public void addSimpleAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    public void notifyAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    public void sendAction(int actionType, SpipeItem item) {
        addAction(actionType, item, null);
    }

    /**
     * An action on a comment of the item ("digg", "undigg", ...). Returns false when there is
     * nothing to record.
     */
    public boolean sendAction(String action, long commentId, SpipeItem item, JSONObject extra) {
        if (action == null || item == null) {
            return false;
        }
        JSONObject data = extra != null ? extra : new JSONObject();
        put(data, "action", action);
        put(data, "comment_id", commentId);
        queueOnly(0, item, data);
        return true;
    }

    /**
     * A dislike with the reasons the user picked.
     */
    public void addActionWithReasons(int actionType, List<?> reasons, SpipeItem item) {
        JSONObject extra = new JSONObject();
        put(extra, "filter_words", new JSONArray(reasons));
        queue(actionType, item, extra);
    }

    /**
     * An action on a target that is not an item (for example a subscription to a source); the
     * listener is told once it is recorded.
     */
    public void performAction(int actionType, String targetId, DetailActionHelper.DetailActionListener listener) {
        JSONObject extra = new JSONObject();
        put(extra, "target_id", targetId);
        BatchActionItem action = new BatchActionItem(actionType, 0L, 0L, 0, extra.toString());
        appData.addBatchAction(action);
        // The action is kept for the batch upload, so it counts as done here.
        if (listener != null) {
            listener.onActionResult(true, null, 0);
        }
    }

    /**
     * A like or unlike ("digg", "undigg") of a comment of the item, as sendAction records it; the
     * listener is told whether it was recorded.
     */
    public void performAction(String action, long commentId, SpipeItem item,
            com.ss.android.detailaction.callback.DetailActionListener listener) {
        boolean recorded = sendAction(action, commentId, item, null);
        if (listener != null) {
            listener.onActionResult(recorded, null, 0);
        }
    }

    // ---- shares and reports ----

    /**
     * A share to a channel: result is -1 for success, 2 for an error and 0 for a cancel.
     */
    public void reportAction(String channel, int result, int pageType, Object params, JSONObject extra) {
        JSONObject data = extra != null ? extra : new JSONObject();
        put(data, "channel", channel);
        put(data, "result", result);
        put(data, "page_type", pageType);
        SpipeItem item = params instanceof SpipeItem ? (SpipeItem) params : null;
        queueOnly(ACTION_SHARE, item, data);
    }

    public void reportAction(int actionType, int pageType, SpipeItem item, JSONObject extra) {
        JSONObject data = extra != null ? extra : new JSONObject();
        put(data, "page_type", pageType);
        queueOnly(actionType, item, data);
    }

    public void reportAction(int actionType, int pageType, SpipeItem item) {
        reportAction(actionType, pageType, item, null);
    }

    public void reportAction(int actionType, SpipeItem item) {
        queueOnly(actionType, item, new JSONObject());
    }

    // ---- queue ----

    private void queue(int actionType, SpipeItem item, JSONObject extra) {
        if (item == null) {
            return;
        }
        appData.onItemAction(actionType, 0L, item);
        queueOnly(actionType, item, extra);
    }

    private void queueOnly(int actionType, SpipeItem item, JSONObject extra) {
        BatchActionItem action = item == null
                ? new BatchActionItem(actionType, 0L, 0L, 0, extra.toString())
                : new BatchActionItem(actionType, item.mGroupId, item.mItemId, item.mAggrType, extra.toString());
        appData.addBatchAction(action);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // keys are fixed strings
        }
    }
}
