package com.ss.android.article.pagenewark.config;

/**
 * Flavour switches of the feed cards.
 */
public class AppConfig {
    /** Hides the save-video icon of video cards (builds without video saving). */
    public static boolean hideSaveVideoIcon = false;
}
