/*
 * Registers the community module's detail activity, feed card factory, block-list listener, topic
 * launcher and topic-square main-page provider with the shared ServiceLocator; get() returns this
 * same adapter.
 */
package com.ss.android.article.community.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.community.service.ServiceLocator;
import com.ss.android.article.community.detail.CommunityDetailActivity;
import com.ss.android.article.community.feed.card.CommunityCardFactory;

public class CommunityModuleInit implements IModuleInitAdapter {
    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void init() {
        ServiceLocator.INSTANCE.setActivityClass(CommunityDetailActivity.class);
        ServiceLocator.INSTANCE.setFeedFactory(new CommunityCardFactory());
        ServiceLocator.INSTANCE.setActivityListener(new BlockListOpener());
        ServiceLocator.INSTANCE.setTopicLauncher(new TopicArticleNavigator());
        ServiceLocator.INSTANCE.setMainPageProvider(new TopicSquareTabProvider());
    }
}
