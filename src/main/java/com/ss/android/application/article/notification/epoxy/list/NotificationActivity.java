/*
 * Sets the screen's title, then puts a new NotificationFragment into the fragment container, with
 * the launching intent's extras as its arguments.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.os.Bundle;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

/**
 * Shows the notification list (NotificationFragment), handing it the intent's extras.
 */
public class NotificationActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.ss.android.article.pagenewark.R.string.bottom_tab_me_notifications);

        // Runs on every onCreate, so after recreation the fragment the manager restored is
        // replaced by a new one.
        NotificationFragment f = new NotificationFragment();
        if (getIntent() != null) {
            // getExtras can be null, and the fragment then has no arguments.
            f.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, f)
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.notification_activity;
    }
}
