/*
 * Holds settable slots, shared across the process, for a topic launcher, a feed view factory, a
 * main page provider, an activity listener and an activity class.
 */
package com.ss.android.application.community.service

import android.app.Activity

// Each getter falls back to a fresh no-op implementation until one has been set
object ServiceLocator {
    private var topicLauncherImpl: TopicLauncher? = null
    /**
     * While unset, every read builds a new no-op object. Two reads therefore never return the same
     * instance.
     */
    var topicLauncher: TopicLauncher
        get() = topicLauncherImpl ?: TopicLauncher.NoOpTopicLauncher()
        set(value) {
            // The setter only takes non-null values, so a slot that has been set cannot go back to
            // the no-op.
            topicLauncherImpl = value
        }
    private var feedFactoryImpl: FeedViewFactory? = null
    var feedFactory: FeedViewFactory
        get() = feedFactoryImpl ?: FeedViewFactory.NoOpFeedViewFactory()
        set(value) {
            feedFactoryImpl = value
        }
    private var mainPageProviderImpl: MainPageProvider? = null
    var mainPageProvider: MainPageProvider
        get() = mainPageProviderImpl ?: MainPageProvider.NoOpMainPageProvider()
        set(value) {
            mainPageProviderImpl = value
        }
    /**
     * Unlike the other slots, this one has no fallback and stays null until it is set.
     */
    var activityClass: Class<out Activity>? = null
    private var activityListenerImpl: ActivityListener? = null
    var activityListener: ActivityListener
        get() = activityListenerImpl ?: ActivityListener.NoOpActivityListener()
        set(value) {
            activityListenerImpl = value
        }
}
