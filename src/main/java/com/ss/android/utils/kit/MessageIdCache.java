package com.ss.android.utils.kit;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedList;

/**
 * The ids of the last push messages shown, so a message that arrives twice is shown once. Keeps
 * at most the given number, dropping the oldest; serialize and load carry them across restarts.
 */
public class MessageIdCache {
    private final int capacity;
    private final LinkedList<MessageId> ids = new LinkedList<>();

    public MessageIdCache(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public class MessageId {
        public long notifyId;
        public long msgId;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MessageId)) {
                return false;
            }
            MessageId other = (MessageId) o;
            return notifyId == other.notifyId && msgId == other.msgId;
        }

        @Override
        public int hashCode() {
            return (int) (notifyId ^ (notifyId >>> 32)) * 31 + (int) (msgId ^ (msgId >>> 32));
        }

        @Override
        public String toString() {
            return "MessageId{notifyId=" + notifyId + ", msgId=" + msgId + "}";
        }
    }

    public synchronized boolean contains(MessageId id) {
        return id != null && ids.contains(id);
    }

    /** Adds the id unless it is there already; returns the id now held. */
    public synchronized MessageId add(MessageId id) {
        if (id == null) {
            return null;
        }
        int index = ids.indexOf(id);
        if (index >= 0) {
            return ids.get(index);
        }
        ids.addLast(id);
        while (ids.size() > capacity) {
            ids.removeFirst();
        }
        return id;
    }

    /** Records the id as shown; it is kept by the next serialize. */
    public synchronized void save(MessageId id) {
        add(id);
    }

    /** The ids as json: [[notifyId, msgId], ...], oldest first. */
    public synchronized String serialize() {
        JSONArray array = new JSONArray();
        for (MessageId id : ids) {
            JSONArray pair = new JSONArray();
            pair.put(id.notifyId);
            pair.put(id.msgId);
            array.put(pair);
        }
        return array.toString();
    }

    /** Replaces the ids with those of a serialize() result; bad input leaves none. */
    public synchronized void load(String serialized) {
        ids.clear();
        if (serialized == null || serialized.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                JSONArray pair = array.optJSONArray(i);
                if (pair == null || pair.length() < 2) {
                    continue;
                }
                MessageId id = new MessageId();
                id.notifyId = pair.optLong(0);
                id.msgId = pair.optLong(1);
                add(id);
            }
        } catch (JSONException e) {
            ids.clear();
        }
    }
}
