package com.ss.android.application.app.batchaction;

import android.content.Intent;
import android.os.IBinder;

import com.ss.android.application.app.core.AbsService;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseDbHelper;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the queued batch actions (see BatchActionHelper) while the main screen lives (started by
 * its ExitHandler, stopped when it leaves), in rounds of up to 50; the uploaded ones are dropped
 * from the database. One upload runs at a time; it waits for new actions between rounds.
 */
public class BatchActionService extends AbsService {

    private static final String TAG = "BatchActionService";
    private static final int ROUND_SIZE = 50;

    private static final long WAIT_MS = 30_000L;
    private static final Object QUEUE = new Object();

    /** The service whose upload runs; a start of another instance takes over from it. */
    private static volatile BatchActionService active;

    /**
     * Lets the next start upload again (after the app stopped the service).
     */
    public static void reset() {
        active = null;
        onActionQueued();
    }

    /** Wakes the running upload: an action was queued. */
    public static void onActionQueued() {
        synchronized (QUEUE) {
            QUEUE.notifyAll();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (active == this) {
            return START_NOT_STICKY;
        }
        active = this;
        ThreadPoolUtils.execute(() -> {
            try {
                upload();
            } finally {
                if (active == this) {
                    active = null;
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void upload() {
        BaseDbHelper helper = AppData.getInstance().getDbHelper();
        if (helper == null) {
            return;
        }
        while (active == this) {
            List<BatchActionItem> actions = helper.getBatchActions(ROUND_SIZE);
            if (actions.isEmpty()) {
                await();
                continue;
            }
            try {
                JSONArray array = new JSONArray();
                for (BatchActionItem action : actions) {
                    JSONObject item = new JSONObject();
                    item.put("action", action.actionType);
                    item.put("group_id", action.groupId);
                    item.put("item_id", action.itemId);
                    item.put("aggr_type", action.aggrType);
                    item.put("timestamp", action.timestamp / 1000);
                    item.put("extra", action.extra == null ? new JSONObject() : new JSONObject(action.extra));
                    array.put(item);
                }
                String response = HttpClient.getInstance().post(ExtendedApiUrls.BATCH_ACTION_URL,
                        new JSONObject().put("actions", array).toString());
                if (!"success".equals(new JSONObject(response).optString("message"))) {
                    await();
                    continue;
                }
                helper.deleteBatchActions(actions);
            } catch (Exception e) {
                Logger.w(TAG, "batch upload failed", e);
                await();
            }
        }
    }

    private static void await() {
        synchronized (QUEUE) {
            try {
                QUEUE.wait(WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                active = null;
            }
        }
    }
}
