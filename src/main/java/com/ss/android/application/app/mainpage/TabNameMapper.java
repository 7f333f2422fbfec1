package com.ss.android.application.app.mainpage;

/**
 * Maps the bottom tab names used by the server and by "open_tab_name" extras to tab ids, and
 * back. Unknown names give -1, unknown ids give "".
 */
public final class TabNameMapper {

    private static final String[] NAMES = {
            "general", "video", "subscribe", "mine", "gif", "local", "funny", "stories",
            "ugc_entry", null, "discovery", "photo", "notification", "coupon", "topic"};

    private TabNameMapper() {
    }

    public static int toTabId(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (name.equals(NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    public static String toTabName(int tabId) {
        if (tabId < 0 || tabId >= NAMES.length || NAMES[tabId] == null) {
            return "";
        }
        return NAMES[tabId];
    }
}
