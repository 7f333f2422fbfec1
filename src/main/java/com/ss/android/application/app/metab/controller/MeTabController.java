package com.ss.android.application.app.metab.controller;

/**
 * The Me tab's page, as its adapter and rows drive it: reload, load more, and whether a load runs.
 */
public interface MeTabController {

    void onLoadRefresh();

    void onLoadMore();

    boolean isLoading();

    default void refresh() {
        onLoadRefresh();
    }

    default boolean isLoadingMore() {
        return isLoading();
    }
}
