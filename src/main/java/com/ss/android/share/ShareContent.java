package com.ss.android.share;

/**
 * The app that a custom channel's content goes to.
 */
public class ShareContent extends ShareAppInfo {
    public ShareContent(String packageName, String className) {
        super(packageName, className);
    }
}
