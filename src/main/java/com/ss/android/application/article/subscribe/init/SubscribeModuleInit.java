/*
 * Module init adapter for subscriptions. init first points the static screen holders at the
 * explore and user-list activities, then runs SubscribeInitializer.setUp; get returns this same
 * object.
 */
package com.ss.android.application.article.subscribe.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.application.article.subscribe.SubscribeCategoryListActivity;
import com.ss.android.application.article.subscribe.SubscribeInitializer;
import com.ss.android.application.article.subscribe.SubscribeRouter;
import com.ss.android.application.article.subscribe.SubscribeSourceListActivity;

/**
 * Sets up the subscription manager and publishes the module's screens.
 */
public class SubscribeModuleInit implements IModuleInitAdapter {

    @Override
    public void init() {
        // The screen classes are assigned before setUp runs, so they stay set even if setUp
        // throws.
        SubscribeActivities.exploreActivity = SubscribeCategoryListActivity.class;
        SubscribeRouter.userListActivityClass = SubscribeSourceListActivity.class;
        SubscribeInitializer.setUp();
    }

    @Override
    public IModuleInitAdapter get() {
        // No new adapter is made; the caller gets back the instance it asked.
        return this;
    }
}
