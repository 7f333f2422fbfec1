package com.ss.android.application.app.mainpage;

import android.view.ViewGroup;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.feed.FeedCategoryCallback;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * The main screen as its feed pages and the app data see it: the statistic parameters of the
 * current tab, the category tips the app data pushes, comment actions passed on to the current
 * page, and the container its overlays go into.
 */
public interface MainPageActivity {

    StatisticParam getSourceParam();

    StatisticParam getSourceParam(boolean isVideo);

    default StatisticParam getViewParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    default StatisticParam getPageParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    default StatisticParam getItemParam(boolean isVideo) {
        return getSourceParam(isVideo);
    }

    void onCategoryTip(String categoryId, String tip, String extra);

    void notifyCategoryRefresh(String categoryId, String refreshType, String action);

    void onCommentAction(CommentItem item);

    void refreshComments();

    boolean canHandleFeedItem(FeedCategoryCallback callback);

    void onFeedItemRemoved(FeedCategoryCallback callback);

    ViewGroup getRootView();
}
