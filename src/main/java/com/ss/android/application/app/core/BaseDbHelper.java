package com.ss.android.application.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.android.application.app.batchaction.BatchActionItem;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionItem2;
import com.ss.android.resource.HotfixPatch;
import com.ss.android.utils.kit.Logger;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's item database, under a subclass that opens it and knows its item tables. Writes that
 * can wait go through one background queue (enqueue, postOperation); the subclass handles its own
 * operation codes and hands the rest here. The base keeps the item tables' common rows: item
 * actions (item_action), detail and batch actions (item_action_v3) and impressions (impression).
 */
public abstract class BaseDbHelper implements ItemCache {

    private static final String TAG = "BaseDbHelper";
    /** Operation: update one item row; the values hold op_item_type, item_id, group_item_id. */
    protected static final int OP_UPDATE_ITEM = 1;
    private static final String OP_KEY = "ss_op_key";
    private static final String OP_ITEM_TYPE = "op_item_type";
    private static final int MSG_VALUES = 1;
    private static final int MSG_OBJECT = 2;
    private static final Gson GSON = new Gson();

    protected final Context context;
    protected SQLiteDatabase db;
    private Handler queue;

    protected BaseDbHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads items of one type from their table.
     */
    public interface CacheQuery<T extends SpipeItem> {
        T readItem(Cursor cursor);

        String[] getColumns();

        String getTableName();

        boolean isFavorQuery();

        boolean isRecentQuery();
    }

    protected abstract SQLiteDatabase openDatabase(Context context);

    protected abstract CacheQuery<?> getArticleQuery(ItemType itemType);

    protected abstract ContentValues toContentValues(SpipeItem item, boolean reading);

    /**
     * Opens the database on first use (and after a close). Callers hold this helper's lock.
     */
    protected synchronized boolean openIfNeeded() {
        if (db != null && db.isOpen()) {
            return true;
        }
        db = openDatabase(context);
        return db != null;
    }

    /**
     * Opens the database now (for example off the main thread at start); true when it is open.
     */
    public synchronized boolean prepare() {
        return openIfNeeded();
    }

    public synchronized void closeDatabase() {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Logger.w(TAG, "close database failed", e);
            }
            db = null;
        }
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Ends a write: the cursor closes and the open transaction on db ends (committed when it was
     * marked successful).
     */
    protected static void closeCursorAndDb(Cursor cursor, SQLiteDatabase db) {
        closeCursor(cursor);
        if (db != null) {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.w(TAG, "end transaction failed", e);
            }
        }
    }

    protected static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    private synchronized Handler getQueue() {
        if (queue == null) {
            HandlerThread thread = new HandlerThread("db-operation-queue");
            thread.start();
            queue = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    runOperation(msg);
                }
            };
        }
        return queue;
    }

    private void runOperation(Message msg) {
        try {
            synchronized (this) {
                if (!openIfNeeded()) {
                    return;
                }
                if (msg.what == MSG_VALUES) {
                    ContentValues values = (ContentValues) msg.obj;
                    Integer code = values.getAsInteger(OP_KEY);
                    if (code != null) {
                        values.remove(OP_KEY);
                        applyOperation(code, values);
                    }
                } else {
                    handleOperation(msg.arg1, msg.obj);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "db operation failed", e);
        }
    }

    /**
     * Queues a write; values carry its code under "ss_op_key".
     */
    protected void enqueue(ContentValues values) {
        if (values == null) {
            return;
        }
        getQueue().obtainMessage(MSG_VALUES, values).sendToTarget();
    }

    /**
     * Queues an operation on an object (handleOperation runs it on the queue).
     */
    protected void postOperation(int code, Object obj) {
        getQueue().obtainMessage(MSG_OBJECT, code, 0, obj).sendToTarget();
    }

    /**
     * Runs a queued write. The base knows OP_UPDATE_ITEM: the remaining values are written into
     * the item's row of its type's table.
     */
    protected void applyOperation(int code, ContentValues values) {
        if (code != OP_UPDATE_ITEM || values == null) {
            return;
        }
        Integer type = values.getAsInteger(OP_ITEM_TYPE);
        Long groupId = values.getAsLong("item_id");
        Long itemId = values.getAsLong("group_item_id");
        CacheQuery<?> query = getArticleQuery(type != null && type == ItemType.BUZZ.getValue() ? ItemType.BUZZ : ItemType.ARTICLE);
        if (query == null || groupId == null) {
            return;
        }
        values.remove(OP_ITEM_TYPE);
        values.remove("item_id");
        values.remove("group_item_id");
        if (values.size() == 0) {
            return;
        }
        db.update(query.getTableName(), values, "item_id = ? AND group_item_id = ?",
                new String[]{String.valueOf(groupId), String.valueOf(itemId == null ? 0L : itemId)});
    }

    /**
     * Runs a queued object operation; codes the subclass does not know are dropped.
     */
    protected void handleOperation(int code, Object obj) {
        Logger.d(TAG, "unknown operation " + code);
    }

    // ---- item actions ----

    /**
     * Records an action on an item (digg, bury, favourite, like, ...) for upload, and keeps the
     * item's own state of digg, bury, favourite and dislike in its row.
     */
    public void onItemAction(int actionType, long id, SpipeItem item) {
        onItemActionWithDing(actionType, id, item, false);
    }

    public void onItemActionWithDing(int actionType, long id, SpipeItem item, boolean needDing) {
        if (item == null) {
            return;
        }
        ContentValues action = new ContentValues();
        action.put("item_id", item.mGroupId);
        action.put("group_item_id", item.mItemId);
        action.put("aggr_type", item.mAggrType);
        action.put("action", actionType);
        action.put("timestamp", System.currentTimeMillis());
        action.put("target_type", item.getItemType().getValue());
        action.put("ext_json", "{\"id\":" + id + ",\"need_ding\":" + needDing + "}");
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            db.insert("item_action", null, action);
        }
        ContentValues state = new ContentValues();
        switch (actionType) {
            case 1:
                state.put("user_digg", 1);
                state.put("digg_count", item.mDiggCount);
                break;
            case 2:
                state.put("user_bury", 1);
                state.put("bury_count", item.mBuryCount);
                break;
            case 4:
                state.put("user_repin", 1);
                state.put("repin_count", item.mRepinCount);
                break;
            case 5:
                state.put("user_repin", 0);
                state.put("repin_count", item.mRepinCount);
                break;
            case 9:
            case 18:
                // a dislike, with reasons (9) or without (18): the cache's feed queries leave the item out
                state.put("user_dislike", 1);
                state.put("user_dislike_time", System.currentTimeMillis());
                break;
            default:
                return;
        }
        state.put(OP_KEY, OP_UPDATE_ITEM);
        state.put(OP_ITEM_TYPE, item.getItemType().getValue());
        state.put("item_id", item.mGroupId);
        state.put("group_item_id", item.mItemId);
        enqueue(state);
    }

    /**
     * Keeps an action of the list or detail pages that has not reached the server yet.
     */
    public void addDetailAction(ActionItem2 action) {
        insertActionV3(action, "detail");
    }

    /**
     * Keeps a batch action for the next batch upload.
     */
    public void addBatchAction(BatchActionItem action) {
        insertActionV3(action, "batch");
    }

    private void insertActionV3(Object action, String kind) {
        if (action == null) {
            return;
        }
        JsonObject json = GSON.toJsonTree(action).getAsJsonObject();
        ContentValues values = new ContentValues();
        values.put("group_id", longOf(json, "groupId", "mGroupId"));
        values.put("item_id", longOf(json, "itemId", "mItemId"));
        values.put("aggr_type", (int) longOf(json, "aggrType", "mAggrType"));
        values.put("target_type", (int) longOf(json, "actionType", "type"));
        values.put("action", kind);
        values.put("timestamp", System.currentTimeMillis());
        values.put("extra_data", json.toString());
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            db.insert("item_action_v3", null, values);
        }
    }

    private static long longOf(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement e = json.get(name);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                return e.getAsLong();
            }
        }
        return 0L;
    }

    /**
     * The oldest queued batch actions, at most limit of them.
     */
    public List<BatchActionItem> getBatchActions(int limit) {
        List<BatchActionItem> result = new ArrayList<>();
        Cursor cursor = null;
        synchronized (this) {
            if (!openIfNeeded()) {
                return result;
            }
            try {
                cursor = db.query("item_action_v3", new String[]{"_id", "extra_data"}, "action = ?",
                        new String[]{"batch"}, null, null, "timestamp ASC", String.valueOf(limit));
                while (cursor.moveToNext()) {
                    BatchActionItem item = GSON.fromJson(cursor.getString(1), BatchActionItem.class);
                    if (item != null) {
                        item.rowId = cursor.getLong(0);
                        result.add(item);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "read batch actions failed", e);
            } finally {
                closeCursor(cursor);
            }
        }
        return result;
    }

    public void deleteBatchActions(List<BatchActionItem> actions) {
        if (actions == null) {
            return;
        }
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            for (BatchActionItem action : actions) {
                db.delete("item_action_v3", "_id = ?", new String[]{String.valueOf(action.rowId)});
            }
        }
    }

    public void removeDetailAction(ActionItem2 action) {
        if (action == null) {
            return;
        }
        String data = GSON.toJson(action);
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            db.delete("item_action_v3", "action = ? AND extra_data = ?", new String[]{"detail", data});
        }
    }

    /**
     * The kept detail actions of one item and action type, oldest first.
     */
    public List<ActionItem2> getDetailActions(long groupId, int actionType) {
        List<ActionItem2> result = new ArrayList<>();
        Cursor cursor = null;
        synchronized (this) {
            if (!openIfNeeded()) {
                return result;
            }
            try {
                cursor = db.query("item_action_v3", new String[]{"extra_data"},
                        "action = ? AND group_id = ? AND target_type = ?",
                        new String[]{"detail", String.valueOf(groupId), String.valueOf(actionType)},
                        null, null, "timestamp ASC");
                while (cursor.moveToNext()) {
                    ActionItem2 item = GSON.fromJson(cursor.getString(0), ActionItem2.class);
                    if (item != null) {
                        result.add(item);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "read detail actions failed", e);
            } finally {
                closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Replaces the kept detail actions by the given ones.
     */
    public void saveDetailActions(List<ActionItem2> actions) {
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            db.delete("item_action_v3", "action = ?", new String[]{"detail"});
        }
        if (actions != null) {
            for (ActionItem2 action : actions) {
                addDetailAction(action);
            }
        }
    }

    /**
     * Keeps an action whose upload is pending: its type, key, category and table.
     */
    public void addPendingAction(int actionType, String key, String category, String tableName) {
        ContentValues values = new ContentValues();
        values.put("group_id", 0L);
        values.put("target_type", actionType);
        values.put("action", "pending");
        values.put("timestamp", System.currentTimeMillis());
        values.put("extra_data", new JSONArray().put(key).put(category).put(tableName).toString());
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            db.insert("item_action_v3", null, values);
        }
    }

    /**
     * The pending actions of one type kept for a key, each as its stored [key, category, table]
     * array.
     */
    public List<String> getPendingActions(int actionType, String key) {
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        synchronized (this) {
            if (!openIfNeeded()) {
                return result;
            }
            try {
                cursor = db.query("item_action_v3", new String[]{"extra_data"},
                        "action = ? AND target_type = ?",
                        new String[]{"pending", String.valueOf(actionType)}, null, null, "timestamp ASC");
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    if (data != null && key != null && key.equals(new JSONArray(data).optString(0))) {
                        result.add(data);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "read pending actions failed", e);
            } finally {
                closeCursor(cursor);
            }
        }
        return result;
    }

    public void clearPendingActions(int actionType, String key) {
        List<String> pending = getPendingActions(actionType, key);
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            for (String data : pending) {
                db.delete("item_action_v3", "action = ? AND target_type = ? AND extra_data = ?",
                        new String[]{"pending", String.valueOf(actionType), data});
            }
        }
    }

    // ---- impressions ----

    /**
     * Stores impression packs (key md5, list type version, session timestamp) until they are sent.
     */
    public void saveImpressions(List<HotfixPatch> patches, boolean isDownloading, boolean isChecked) {
        if (patches == null) {
            return;
        }
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            for (HotfixPatch patch : patches) {
                if (patch == null || !patch.isValid()) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("key_name", patch.md5);
                values.put("list_type", patch.version);
                values.put("session_id", patch.timestamp);
                values.put("impression", patch.items.toString());
                values.put("extra", patch.path);
                db.insert("impression", null, values);
            }
        }
    }

    /**
     * Stores the impressions of one group; with replaceAll the group's earlier rows go first.
     */
    public void saveGroupImpressions(long groupId, List<HotfixPatch> patches, int replaceAll) {
        if (replaceAll != 0) {
            synchronized (this) {
                if (openIfNeeded()) {
                    db.delete("impression", "session_id = ?", new String[]{String.valueOf(groupId)});
                }
            }
        }
        if (patches != null) {
            for (HotfixPatch patch : patches) {
                if (patch != null) {
                    patch.timestamp = groupId;
                }
            }
        }
        saveImpressions(patches, false, false);
    }

    /**
     * Drops impressions that have been sent.
     */
    public void deleteImpressions(List<HotfixPatch> patches) {
        if (patches == null) {
            return;
        }
        synchronized (this) {
            if (!openIfNeeded()) {
                return;
            }
            for (HotfixPatch patch : patches) {
                if (patch != null && patch.md5 != null) {
                    db.delete("impression", "key_name = ? AND list_type = ?",
                            new String[]{patch.md5, String.valueOf(patch.version)});
                }
            }
        }
    }
}
