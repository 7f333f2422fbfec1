package com.ss.android.application.article.feed;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.article.article.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging and load state of one feed list. The no-argument constructor gives the defaults: an empty
 * list, hasMore and clean true, feedFlag 0 and topTime -1.
 */
public class FeedState {
    /** The index of the tapped cell, which a detail page opens and the list scrolls back to; -1 once spent. */
    public int offset;
    public boolean hasMore;
    /** More cells are stored locally below the list. */
    public boolean hasMoreLocal;
    public boolean clean;
    public boolean localLoaded;
    public List<CellRef> articles;
    public int feedFlag;
    public long minBehotTime;
    public long maxBehotTime;
    public String extra;
    public long topTime = -1;
    /** The behot time of the oldest cell the list has asked for. */
    public long bottomTime;
    /** The config mark of the category the state was saved for. */
    public String configMark;
    /** The next refresh does not ask above topTime. */
    public boolean ignoreTopTime;
    /** How the saved list was last refreshed (the refresh source given when it was saved). */
    public String refreshSource;
    /** Whether a page may restore its list from this saved state. */
    public boolean restorable = true;

    public FeedState(FeedState state) {
        copyFrom(state);
    }

    public FeedState() {
        this(null);
    }

    /**
     * The existing articles list is kept and refilled rather than replaced, so code holding that
     * list sees the copied content.
     */
    public void copyFrom(FeedState state) {
        if (state == this) {
            return;
        }

        if (articles == null) {
            articles = new ArrayList<>();
        }
        if (state != null) {
            // When both states share one list, clearing it first would also empty the source, so
            // the copy is skipped.
            if (state.articles != this.articles) {
                this.articles.clear();
                if (state.articles != null) {
                    this.articles.addAll(state.articles);
                }
            }
            offset = state.offset;
            hasMore = state.hasMore;
            hasMoreLocal = state.hasMoreLocal;
            clean = state.clean;
            localLoaded = state.localLoaded;
            feedFlag = state.feedFlag;
            minBehotTime = state.minBehotTime;
            maxBehotTime = state.maxBehotTime;
            topTime = state.topTime;
            extra = state.extra;
            bottomTime = state.bottomTime;
            configMark = state.configMark;
            ignoreTopTime = state.ignoreTopTime;
            refreshSource = state.refreshSource;
            restorable = state.restorable;
        } else {
            articles.clear();
            offset = 0;
            hasMore = true;
            clean = true;
            localLoaded = false;
            feedFlag = 0;
            minBehotTime = 0;
            maxBehotTime = 0;
            topTime = -1;
            extra = null;
            hasMoreLocal = false;
            bottomTime = 0;
            configMark = null;
            ignoreTopTime = false;
            refreshSource = null;
            restorable = true;
        }
    }

    /**
     * 只重置可以重置的数据
     */
    public void reset() {
        // Unlike copyFrom(null), topTime and extra keep their values.
        if (articles == null) {
            articles = new ArrayList<>();
        }
        articles.clear();
        offset = 0;
        hasMore = true;
        clean = true;
        localLoaded = false;
        feedFlag = 0;
        minBehotTime = 0;
        maxBehotTime = 0;
    }

    /**
     * feedFlag moves to 2 only from 1 when isTop, or from 0 otherwise. For example, 0 with
     * isTop=true stays 0.
     */
    public void updateFeedFlag(boolean isTop) {
        if (isTop) {
            if (feedFlag == 1) {
                feedFlag = 2;
            }
        } else {
            if (feedFlag == 0) {
                feedFlag = 2;
            }
        }
    }

    /**
     * Logged in: request when the list is empty or feedFlag is 0. Logged out: request when it is
     * empty or feedFlag is 1. A non-empty list with feedFlag 2 never requests.
     */
    public boolean shouldRequestFeed(List<CellRef> articles, AccountManager2 accountManager) {
        boolean isEmpty = articles == null || articles.isEmpty();
        if (accountManager.isLoggedIn()) {
            return isEmpty || this.feedFlag == 0;
        } else {
            return isEmpty || this.feedFlag == 1;
        }
    }
}
