/*
 * Contract the profile activity and share handler rely on from a profile fragment: touch
 * forwarding (fling, scroll, content hit-test), page context and statistic reporter access, tab
 * selection, refresh, and back handling.
 */
package com.ss.android.application.app.nativeprofile;

import android.view.MotionEvent;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.backpress.BackPressedHandler;
import com.ss.android.uilib.base.page.BasePageFragment;

public interface ProfileFragmentApi extends BackPressedHandler {

    void onFling(int velocityY, MotionEvent ev);
    void onTabSelected(String tab);
    boolean isPointInContent(float x, float y);
    boolean onScrollBy(float deltaY, MotionEvent event);
    BasePageFragment getPageContext();
    StatisticEventReporter getPageParams();
    void onRefresh();
}
