/*
 * Keeps feedback messages in a single SQLite table through one shared helper opened on the
 * application context. Writes insert or replace rows by message id inside a transaction. Reads
 * split the rows into the conversation (any type other than 2), which is paged by id bounds, and
 * the default messages (type 2). The database methods synchronize on the one instance, the two
 * alias methods through the methods they call, so calls from different threads run one at a time.
 */
package com.ss.android.application.app.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local copy of the feedback conversation, one row per message keyed by its id. Default
 * (type 2) messages are kept apart from the conversation.
 */
public class FeedBackDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "feedback.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "feedback";
    /**
     * read picks values by position, so this order must match the getters in read: id at 0 through
     * unread at 8.
     */
    private static final String[] COLUMNS = {"id", "type", "content", "image_url", "image_width", "image_height",
            "avatar_url", "time", "unread"};

    private static FeedBackDatabase instance;

    public static synchronized FeedBackDatabase getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity.
            instance = new FeedBackDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            // Clearing the field lets a later getInstance open a fresh helper instead of returning
            // a closed one.
            instance = null;
        }
    }

    private FeedBackDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, type INTEGER, content TEXT, image_url TEXT,"
                + " image_width INTEGER, image_height INTEGER, avatar_url TEXT, time INTEGER, unread INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump discards all stored messages and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Adds or replaces the messages, by id. */
    public synchronized void insert(List<FeedbackItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (FeedbackItem item : items) {
                ContentValues values = new ContentValues();
                values.put("id", item.id);
                values.put("type", item.type);
                values.put("content", item.content);
                values.put("image_url", item.imageUrl);
                values.put("image_width", item.imageWidth);
                values.put("image_height", item.imageHeight);
                values.put("avatar_url", item.avatarUrl);
                values.put("time", item.time);
                values.put("unread", item.unread);
                // Replace on conflict overwrites a message already stored under the same id, so
                // inserting a fetched page again creates no duplicates.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark endTransaction rolls back, so an exception on any row leaves none
            // of the batch written.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Conversation messages with minId < id (and id < maxId when maxId > 0), ordered by id
     * (order " DESC" or ascending when null), at most count of them when count > 0.
     */
    public synchronized List<FeedbackItem> query(long maxId, long minId, int count, String order) {
        // Example: maxId 0, minId 10, count 20 and order null give type != 2 AND id > 10, sorted
        // ascending by id with limit 20. A minId of 0 takes every id above 0.
        StringBuilder selection = new StringBuilder("type != 2 AND id > ?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(minId));
        if (maxId > 0) {
            selection.append(" AND id < ?");
            args.add(String.valueOf(maxId));
        }
        // Only the exact string " DESC", leading space included, sorts descending; anything else,
        // null too, sorts ascending.
        String orderBy = "id" + (" DESC".equals(order) ? " DESC" : " ASC");
        return read(selection.toString(), args.toArray(new String[0]), orderBy, count > 0 ? String.valueOf(count) : null);
    }

    /** The service's default messages. */
    public synchronized List<FeedbackItem> queryDefaultItems() {
        return read("type = 2", null, "id ASC", null);
    }

    /** The largest (newest) or smallest stored conversation id; 0 when there is none. */
    public synchronized long getBoundaryId(boolean newest) {
        // On an empty table the aggregate still returns one row holding NULL, which getLong reads
        // as 0.
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT " + (newest ? "MAX" : "MIN") + "(id) FROM " + TABLE + " WHERE type != 2", null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    public long getMaxMinId(boolean isMax) {
        return getBoundaryId(isMax);
    }

    public synchronized void clearAll() {
        // Deletes every row, default messages included, but keeps the table.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void clear() {
        clearAll();
    }

    private List<FeedbackItem> read(String selection, String[] args, String orderBy, String limit) {
        List<FeedbackItem> items = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                // Indices follow COLUMNS. A NULL text column comes back as null, and a NULL number
                // as 0.
                FeedbackItem item = new FeedbackItem(c.getLong(0));
                item.type = c.getInt(1);
                item.content = c.getString(2);
                item.imageUrl = c.getString(3);
                item.imageWidth = c.getInt(4);
                item.imageHeight = c.getInt(5);
                item.avatarUrl = c.getString(6);
                item.time = c.getLong(7);
                item.unread = c.getInt(8);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }
}
