package com.ss.android.application.app.mainpage;

/**
 * Marks a screen whose feed videos report their play events like the main page's.
 */
public interface VideoEventReporter {
}
