/*
 * Hosts the notification settings list by placing its fragment in the fragment container.
 */
package com.ss.android.application.app.mine.notifications;

import android.os.Bundle;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

public class NotificationSettingActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the previous
        // fragment itself, so no new one is created.
        if (savedInstanceState == null) {
            NotificationSettingFragment f = new NotificationSettingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitAllowingStateLoss();
        }
    }
}
