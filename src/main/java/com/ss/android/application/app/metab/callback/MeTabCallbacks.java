package com.ss.android.application.app.metab.callback;

import org.json.JSONObject;

/**
 * The Me tab's list, as the main page and the list rows tell it about the tab.
 */
public interface MeTabCallbacks {

    void onTabEntered(String enterBy);

    void onTabLeft(String enterBy);

    JSONObject buildDetailSource(boolean isView);

    void onTabRefresh();

    /**
     * A row reached the end of the list; lists that page their content load more here.
     */
    default void onLoadMore() {
    }
}
