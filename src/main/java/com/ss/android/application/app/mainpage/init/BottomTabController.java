package com.ss.android.application.app.mainpage.init;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

/**
 * Control over the bottom tab bar of the main screen.
 */
public interface BottomTabController {

    int getCurrentTab(Activity activity);

    void hideTabs(Activity activity);

    void showTabs(Activity activity);

    Pair<Integer, Integer> getTabPositions(Activity activity);

    void refreshTabs(Activity activity);

    void switchTab(Context context, String channelId);
}
