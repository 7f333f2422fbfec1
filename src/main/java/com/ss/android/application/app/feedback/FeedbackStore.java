package com.ss.android.application.app.feedback;

import android.content.Context;

/**
 * Cleanup of the locally stored feedback data and its database.
 */
public interface FeedbackStore {

    void clearData(Context context);

    void closeDB();

}
