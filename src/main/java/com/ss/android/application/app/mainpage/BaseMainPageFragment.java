package com.ss.android.application.app.mainpage;

import android.content.Intent;

import com.ss.android.application.article.feed.FeedCategoryCallback;
import com.ss.android.framework.page.BaseFragment;

/**
 * By default a page is allowed and interactive, has no tab controller or title, and leaves feed
 * items unhandled; subclasses must supply the page id and the refresh.
 */
public abstract class BaseMainPageFragment extends BaseFragment implements MainPage {
    protected MainPageCallback callback;

    public void setCallback(MainPageCallback callback)
    {
        this.callback = callback;
    }
    public boolean isAllowed(){
        return true;
    }

    public void handleIntent(Intent intent) {

    }

    @Override
    public boolean handleFeedItem(FeedCategoryCallback feedCategoryCallback) {
        // False leaves the feed item unhandled by this page.
        return false;
    }

    @Override
    public void onFeedItemChanged(FeedCategoryCallback feedCategoryCallback) {

    }

    public TabController getTabController() {
        return null;
    }

    /**
     * Readies the page before its tab is first shown: a tab controller that listens to the tab's
     * lifecycle learns that the tab was created.
     */
    public void prepare() {
        TabController tabController = getTabController();
        if (tabController instanceof TabLifecycleListener) {
            ((TabLifecycleListener) tabController).onTabCreated();
        }
    }

    /**
     * Asks the page to refresh. what tells how the refresh was asked for; this base refreshes the
     * content whatever it is.
     */
    public void requestRefresh(boolean arg1, int what) {
        refreshContent();
    }

    public void onSwitchedIn() {

    }

    public void onTabVisibilityChanged(boolean isVisible, int actionType) {

    }

    public abstract void refreshContent();

    public abstract int getPageId();

    public String getPageTitle(){
        return null;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }
}
