package com.ss.android.application.app.mainpage;

/**
 * The local news tab, page id 5.
 */
public class LocalTab extends DefaultAddTab {
    public LocalTab() {
        super(5, "Local", "local");
    }
}
