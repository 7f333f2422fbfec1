package com.ss.android.application.app.batchaction;

/**
 * One user action on an item (digg, favourite, share, dislike, ...) waiting for the next batch
 * upload.
 */
public class BatchActionItem {
    public int actionType;
    public long groupId;
    public long itemId;
    public int aggrType;
    public long timestamp;
    /** Action-specific data as JSON (share channel, dislike reasons, comment id, ...). */
    public String extra;
    /** Row of the queued action in the database (not part of the stored data). */
    public transient long rowId;

    public BatchActionItem() {
    }

    public BatchActionItem(int actionType, long groupId, long itemId, int aggrType, String extra) {
        this.actionType = actionType;
        this.groupId = groupId;
        this.itemId = itemId;
        this.aggrType = aggrType;
        this.extra = extra;
        this.timestamp = System.currentTimeMillis();
    }
}
