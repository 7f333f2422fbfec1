/*
 * Connects the my-posts screen to the shared MyPostsLogHelper. init stores the activity and
 * fragment classes on the helper and registers this object as its parameter provider, so later
 * helper lookups come back to the three getters here. Each getter serves only a MyPostsActivity
 * and reads from that activity's posts fragment. Any other activity gets null, so callers must
 * expect a missing reporter or parameter.
 */
package com.ss.android.application.article.myposts.init;

import android.app.Activity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.myposts.MyPostsActivity;
import com.ss.android.application.article.myposts.MyPostsLogHelper;
import com.ss.android.application.article.myposts.MyPostsFragment;
import com.ss.android.application.article.myposts.MyPostsParamProvider;
import com.ss.android.framework.statistic.event.StatisticParam;

public class MyPostModuleInit implements IModuleInitAdapter, MyPostsParamProvider {
    /**
     * Hands back this same instance through getAdapter, so the module adapter and the provider are
     * the same object.
     */
    public IModuleInitAdapter get() {
        return getAdapter();
    }

    @Override
    public void init() {
        MyPostsLogHelper.activityClass = MyPostsActivity.class;
        MyPostsLogHelper.otherActivityClass = MyPostsFragment.class;
        // Until this assignment runs, the helper has no provider, and none of the getters below
        // can be reached through it.
        MyPostsLogHelper.paramProvider = this;
    }

    @Override
    public StatisticEventReporter getLogCallback(Activity activity) {
        // Any activity other than MyPostsActivity, null included, falls through to the null
        // return.
        if (activity instanceof MyPostsActivity) {
            return ((MyPostsActivity) activity).getPostsFragment();
        }

        return null;
    }

    @Override
    public StatisticParam getSourceParamJson(Activity activity) {
        if (activity instanceof MyPostsActivity) {
            return ((MyPostsActivity) activity).getPostsFragment().getPageEvent();
        }

        return null;
    }

    @Override
    public StatisticParam getViewParamJson(Activity activity, boolean isShown) {
        if (activity instanceof MyPostsActivity) {
            // isShown is passed to the fragment unchanged, so the fragment alone decides how
            // visibility shapes the view parameters.
            return ((MyPostsActivity) activity).getPostsFragment().getViewEvent(isShown);
        }

        return null;
    }

    public IModuleInitAdapter getAdapter() {
        return this;
    }
}
