package com.ss.android.application.app.mainpage;

/**
 * The funny tab, page id 6.
 */
public class FunnyTab extends DefaultAddTab {
    public FunnyTab() {
        super(6, "Funny", "funny");
    }
}
