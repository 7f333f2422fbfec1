package com.ss.android.article.ugc.config;

/**
 * Texts of the UGC screens that come from the app's settings, read through
 * UgcManager.getTitleConfig().
 */
public interface UgcConfig {
    /** The title of the camera and microphone permission guide; empty when the settings gave none. */
    String getTitle();
}
