package com.ss.android.application.app.core.init;

import android.view.View;

/**
 * The main screen's content view, inflated ahead by ViewPreloader. The main activity takes it
 * under LOCK, once, when it has no parent.
 */
public class ContentViewPreloader {
    public static final Object LOCK = new Object();
    public static View preloadedView;
}
