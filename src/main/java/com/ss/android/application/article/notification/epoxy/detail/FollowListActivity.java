/*
 * Screen hosting FollowListFragment: it passes the launching intent's extras on as the fragment's
 * arguments, which hold the message id and type. It then swaps the fragment into the fragment
 * container and sets the follow-list title.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.os.Bundle;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

/**
 * Displays detailed information for a notification
 */
public class FollowListActivity extends AbsSlideBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FollowListFragment f = new FollowListFragment();

        if (getIntent() != null) {
            // Without extras the fragment gets no arguments, and its onViewCreated reads
            // getArguments() without a null check.
            f.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, f)
                .commit();

        initViews();
        setTitle(com.ss.android.R.string.notification_follow_list_title);
    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.notification_activity;
    }
}
