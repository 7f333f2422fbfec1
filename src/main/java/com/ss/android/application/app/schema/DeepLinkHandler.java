package com.ss.android.application.app.schema;

import android.app.Activity;

/**
 * Opens a deep link from within a screen.
 */
public interface DeepLinkHandler {

    boolean handle(String schema, Activity activity);
}
