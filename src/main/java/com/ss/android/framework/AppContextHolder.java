package com.ss.android.framework;

import android.content.Context;

/**
 * The application context, set when the application attaches.
 */
public class AppContextHolder {
    public static volatile Context context;
}
