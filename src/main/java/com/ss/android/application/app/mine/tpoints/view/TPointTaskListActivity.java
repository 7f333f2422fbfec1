/*
 * Hosts the task-list web page in a BrowserFragment and reloads it on every resume and whenever a
 * RefreshEvent is posted to the default EventBus. initViews builds the fragment, reports a
 * page-show event with login status and an optional enter_from extra, and registers for events.
 * onDestroy unregisters.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.mine.tpoints.tracking.TPointEventNames;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.media.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tpoint task list activity
 *
 */
public class TPointTaskListActivity extends AbsSlideBackActivity {
    private BrowserFragment taskFragment;

    @Override
    protected void initViews() {
        super.initViews();
        String taskListUrl = ExtendedApiUrls.taskListUrl;
        taskFragment = new BrowserFragment();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // The URL goes to the fragment under the "bundle_url" argument key, after
        // BaseApiClient.buildUrl has processed it.
        bundle.putString("bundle_url", BaseApiClient.buildUrl(taskListUrl));
        taskFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace proceed even if the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, taskFragment).commitAllowingStateLoss();
        setTitle(getResources().getString(com.ss.android.R.string.task_list));
        TPointEventNames.TaskListPageShowEvent event = new TPointEventNames.TaskListPageShowEvent();
        // Reported as 1 when the account manager says the user is logged in, else 0. enter_from is
        // set only when the launching intent carries a non-empty value.
        event.login_status = AccountManager2.getInstance().isLoggedIn() ? 1 : 0;
        if(intent != null && !TextUtils.isEmpty(intent.getStringExtra("enter_from"))){
            event.enter_from = intent.getStringExtra("enter_from");
        }
        EventReporter.report(getApplicationContext(), event);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTaskList(RefreshEvent refreshEvent) {
        if (taskFragment != null) {
            taskFragment.reloadPage(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != taskFragment) {
            taskFragment.reloadPage(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Carries no data. Posting an instance only triggers the reload above.
     */
    public static class RefreshEvent {
    }
}
