package com.ss.android.network.api;

import com.ss.android.network.threadpool.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * One api call run on the shared pool. start() first gives the subclass a chance to answer from
 * local data (needTryLocal, run4Local); when that does not succeed, run() makes the call.
 */
public abstract class AbsApiThread implements Runnable {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final String name;
    private final Priority priority;
    private volatile boolean canceled;

    public AbsApiThread() {
        this(null, Priority.NORMAL);
    }

    public AbsApiThread(Priority priority) {
        this(null, priority);
    }

    public AbsApiThread(String name, Priority priority) {
        this.name = name;
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    public String getName() {
        return name;
    }

    public Priority getPriority() {
        return priority;
    }

    /** Whether run4Local should be tried before the network call. */
    public boolean needTryLocal() {
        return false;
    }

    /** Answers from local data; true when that answer is enough and run() is not needed. */
    public boolean run4Local() {
        return false;
    }

    /** Marks the call as no longer wanted; run() checks isCanceled and drops its result. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void start() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                if (name != null) {
                    thread.setName(name);
                }
                try {
                    if (needTryLocal() && run4Local()) {
                        return;
                    }
                    AbsApiThread.this.run();
                } finally {
                    thread.setName(oldName);
                }
            }
        });
    }

    /** The app's api answers {"message": "success", "data": ...} when a call succeeds. */
    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /** A failed call whose data names the error "session_expired". */
    public static boolean isSessionExpired(JSONObject json) {
        if (json == null || isApiSuccess(json)) {
            return false;
        }
        JSONObject data = json.optJSONObject("data");
        String name = data != null ? data.optString("name") : json.optString("name");
        return "session_expired".equals(name);
    }

    /** Reads a flag the server sends either as a boolean or as a number (non-zero is true). */
    public static boolean optBoolean(JSONObject json, String key, boolean defValue) {
        if (json == null || !json.has(key)) {
            return defValue;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
            try {
                return Integer.parseInt(s) != 0;
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean getHasMore(JSONObject json, boolean defValue) {
        return optBoolean(json, "has_more", defValue);
    }
}
