package com.ss.android.share;

/**
 * The app a share channel sends to, named by its package (whose launcher icon stands for it).
 */
public class ShareInfo {
    protected String icon;

    public String getIcon() {
        return icon;
    }
}
