package com.ss.android.application.article.comment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;

/**
 * Times how long the comment area of one item is on screen, and reports the stay
 * (article_comment_area_stay) when tracking stops or is flushed.
 */
public class CommentTracker {
    private final EventParams eventParams;
    /**
     * Time counted so far, and the start of the running interval (0 while not running).
     */
    private long stayDuration = 0L;
    private long startTime = 0L;
    private boolean commentAreaVisible = false;

    /**
     * Follows the comment rows of a list: the area counts as visible while a comment row is on
     * screen.
     */
    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                checkVisibleItems(view);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            checkVisibleItems(view);
        }
    };

    public CommentTracker(EventParams eventParams, SpipeItem item, DetailCommentHost commentHost, String position) {
        this.eventParams = eventParams != null ? eventParams : new EventParams(getClass().getName());
        if (!TextUtils.isEmpty(position)) {
            this.eventParams.put("comment_view_position", position);
        }
    }

    public EventParams getEventParams() {
        return eventParams;
    }

    public void initStayTracking() {
        stayDuration = 0L;
        startTime = 0L;
    }

    public void startTracking() {
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Stops the running interval and keeps the time counted.
     */
    public void pauseTracking() {
        if (startTime != 0L) {
            stayDuration += SystemClock.elapsedRealtime() - startTime;
            startTime = 0L;
        }
    }

    /**
     * Stops, reports the stay and starts again from 0.
     */
    public void stopTracking() {
        pauseTracking();
        reportStay();
    }

    /**
     * Reports the stay counted so far; a running interval goes on from now.
     */
    public void flushTracking() {
        boolean running = startTime != 0L;
        stopTracking();
        if (running) {
            startTracking();
        }
    }

    private void reportStay() {
        long duration = stayDuration;
        stayDuration = 0L;
        if (duration > 0L) {
            EventReporter.sendEvent(BaseApplication.getInstance2(), new ArticleCommentAreaStayEvent(duration, eventParams));
        }
    }

    public long getStayDuration() {
        return stayDuration + (startTime != 0L ? SystemClock.elapsedRealtime() - startTime : 0L);
    }

    public void setStayDuration(long duration) {
        stayDuration = duration;
        if (startTime != 0L) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A duration handed back from another page: counting goes on if the area is on screen.
     */
    public void onStayDurationRestored() {
        if (commentAreaVisible) {
            startTracking();
        }
    }

    public boolean isCommentAreaVisible() {
        return commentAreaVisible;
    }

    private void setCommentAreaVisible(boolean visible) {
        commentAreaVisible = visible;
        if (visible) {
            startTracking();
        } else {
            pauseTracking();
        }
    }

    public void onCommentShown(CommentItem comment) {
        if (comment != null) {
            setCommentAreaVisible(true);
        }
    }

    public void onCommentBound() {
        setCommentAreaVisible(true);
    }

    /**
     * The list was reloaded: the area counts as hidden until its rows are shown again.
     */
    public void onListRefreshed() {
        reset();
    }

    public void reset() {
        setCommentAreaVisible(false);
    }

    public void checkVisibleItems(AbsListView listView) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        Adapter adapter = listView.getAdapter();
        int first = listView.getFirstVisiblePosition();
        int last = Math.min(listView.getLastVisiblePosition(), adapter.getCount() - 1);
        boolean shown = false;
        for (int i = Math.max(first, 0); i <= last && !shown; i++) {
            shown = adapter.getItem(i) instanceof CommentItem;
        }
        setCommentAreaVisible(shown);
    }

    /**
     * The stay of the previous item is flushed by the caller; counts from here go to this one.
     */
    public void bindArticle(ItemIdInfo article, String position) {
        if (article != null) {
            StatisticParams.addItemIds(eventParams, article);
        }
        if (!TextUtils.isEmpty(position)) {
            eventParams.put("comment_view_position", position);
        }
    }
}
