package com.ss.android.detailaction;

/**
 * A share button's tag: the channel it shares to and the place reported for the share (null
 * lets the page pick its own).
 */
public class ShareItem {
    private final int platform;
    private final DetailActionInfo shareAction;

    public ShareItem(int platform, DetailActionInfo shareAction) {
        this.platform = platform;
        this.shareAction = shareAction;
    }

    public int getPlatform() {
        return platform;
    }

    public DetailActionInfo getShareAction() {
        return shareAction;
    }
}
