package com.ss.android.application.article.detail;

/**
 * Whether the detail toolbar is forced hidden for the comment guide; shared by all detail pages,
 * null until read from the settings.
 */
public class ForcedToolbarState {
    public static Boolean forced;
}
