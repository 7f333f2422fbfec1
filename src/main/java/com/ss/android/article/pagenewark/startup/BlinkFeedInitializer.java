/*
 * Wires up startup components in a fixed order: the migration component and BlinkFeed manager into
 * FeatureFlags, the BlinkFeed provider, the app component, and the Retrofit client factory. It
 * then initializes the migration helper.
 */
package com.ss.android.article.pagenewark.startup;

import android.app.Application;

import com.htc.blinkfeed.plugin.BlinkFeedProviderManager;
import com.ss.android.AppComponentImpl;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.article.pagenewark.launch.blinkfeed.BlinkFeedProviderImpl;
import com.ss.android.article.pagenewark.init.InitTask;
import com.ss.android.framework.blinkfeed.BlinkFeedManager;
import com.ss.android.framework.config.ProcessCheck;
import com.ss.android.framework.migration.MigrationComponent;
import com.ss.android.framework.retrofit.RetrofitClientFactory;
import com.ss.android.framework.retrofit.NetworkClient;

public class BlinkFeedInitializer implements InitTask {
    @Override
    public void init(Application application) {
        // Must run before the later calls that use FeatureFlags.migrationComponent, or those reads
        // would find it unset.
        FeatureFlags.migrationComponent = MigrationComponent.create();
        FeatureFlags.blinkFeedManager = BlinkFeedManager.getInstance();
        BlinkFeedProviderManager.sBlinkFeedProvider = new BlinkFeedProviderImpl();
        ((AppComponentImpl) AppComponentImpl.builder().application(ArticleApplication.getInstance())).init();
        NetworkClient.setClientFactory(new RetrofitClientFactory());
        FeatureFlags.migrationComponent.getHelper().init(application);
        // The id appender runs only in the main process, while the rest of this setup runs in
        // every process that calls init.
        if (ProcessCheck.isMainProcess()) {
            FeatureFlags.migrationComponent.getIdAppender().append();
        }
    }

    @Override
    public void onEvent(String event) {
    }
}
