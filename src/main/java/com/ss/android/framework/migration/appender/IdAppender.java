package com.ss.android.framework.migration.appender;

import android.content.Context;

import java.util.Map;

/**
 * Carries the ids of an app this one replaces: syncs them from that app's data, adds them to
 * request params and signs the user in again when that app had a session.
 */
public interface IdAppender {
    void syncBabeId();

    void appendIds(Map<String, String> params);

    void startLoginSync(Context context);

    /** Picks the ids up at start. */
    default void append() {
        syncBabeId();
    }
}
