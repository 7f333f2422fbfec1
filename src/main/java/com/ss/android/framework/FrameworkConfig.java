package com.ss.android.framework;

import android.content.Context;

/**
 * The context that sharing prepares its files with (the application), set when the application
 * attaches.
 */
public class FrameworkConfig {
    public static volatile Context shareConfig;
}
