package com.ss.android.application.app.metab.controller;

import com.ss.android.application.article.article.CellRef;

/**
 * The Me tab's page, as its adapter and rows drive it: reload, load more, and whether a load runs.
 */
public interface MeTabController {

    void onLoadRefresh();

    void onLoadMore();

    boolean isLoading();

    /** The feed the page keeps (history, liked) changed. */
    void onFeedStateChanged();

    /** A row's article at index of the page's feed was tapped: the page opens it. */
    void onItemOpen(int index, CellRef cellRef);

    default void refresh() {
        onLoadRefresh();
    }

    default boolean isLoadingMore() {
        return isLoading();
    }
}
