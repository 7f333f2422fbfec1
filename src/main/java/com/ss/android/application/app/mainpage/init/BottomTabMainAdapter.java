/*
 * Implements BottomTabController by casting each passed Activity or Context to
 * BottomTabMainActivity and forwarding the call to that activity's matching tab-bar method, so
 * every method needs that activity as its host or the cast throws ClassCastException.
 */
package com.ss.android.application.app.mainpage.init;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

public class BottomTabMainAdapter implements BottomTabController {

  @Override
  public int getCurrentTab(Activity activity) {
    return ((BottomTabMainActivity) activity).getCurrentTab();
  }

  @Override
  public void hideTabs(Activity activity) {
    ((BottomTabMainActivity) activity).hideTabBar(false);
  }

  @Override
  public void showTabs(Activity activity) {
    ((BottomTabMainActivity) activity).showTabBar(false, true);
  }

  @Override
  public Pair<Integer, Integer> getTabPositions(Activity activity) {
    return ((BottomTabMainActivity) activity).getTabBarPositions();
  }

  @Override
  public void refreshTabs(Activity activity) {
    ((BottomTabMainActivity) activity).refreshTabBar();
  }

  /**
   * switchTab takes a Context rather than an Activity, but the same cast applies, so an
   * application context or a wrapper around the activity fails the cast.
   */
  @Override
  public void switchTab(Context context, String channelId) {
    ((BottomTabMainActivity) context).switchToTab(channelId);
  }
}
