/*
 * Hosts a SubscribeSourceFragment in its container and passes on the from_intent flag. It shows a
 * search button unless the search-button version from AppData is "none". On finish, a task-root
 * instance can start the app's launch intent so the task keeps going.
 */
package com.ss.android.application.article.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;

/**
 * source subscribe list.
 */
public class SubscribeCategoryListActivity extends AbsSlideBackActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.subscribe_category_list_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        SubscribeSourceFragment fragment = new SubscribeSourceFragment();
        // Arguments are attached only when the flag is true. Otherwise the fragment gets no
        // arguments bundle at all.
        if (getIntent().getBooleanExtra("from_intent", false)) {
            Bundle data = new Bundle();
            data.putBoolean("from_intent", true);
            fragment.setArguments(data);
        }

        // add fragment to container
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.subscribe_category_fragment_container, fragment)
                .commit();

        // search button
        ImageView searchButton = ((ImageView) findViewById(R.id.subscribe_search));
        String btn_group = AppData.getInstance().getSearchButtonVersion();
        if ("none".equals(btn_group)) {
            ViewUtils.setVisibility(searchButton, View.GONE);
        } else {
            ViewUtils.setVisibility(searchButton, View.VISIBLE);
            // The search button is wired only when it is visible. The throttle interval of 350 is
            // given to ThrottledClickListener, which calls the fragment's openSearch.
            searchButton.setOnClickListener(new ThrottledClickListener(350L) {
                @Override
                public void onThrottledClick(View v) {
                    fragment.openSearch();
                }
            });
        }
    }

    @Override
    public void finish() {
        Intent intent = null;
        // Only the root of its task asks ActivityRouter for a launch intent. A null result just
        // finishes. A non-null one is started with quick_launch set to true after super.finish.
        if (isTaskRoot()) {
            intent = ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en");
        }
        if (null == intent) {
            super.finish();
        } else {
            super.finish();
            intent.putExtra("quick_launch", true);
            startActivity(intent);
        }
    }
}
