package com.ss.android.application.article.share;

/**
 * The block entry of the share panel, which blocks the item's author.
 */
public class UserBlockShareHelper {

    /** Any author can be blocked, so the entry is always available. */
    public static boolean isAvailable() {
        return true;
    }
}
