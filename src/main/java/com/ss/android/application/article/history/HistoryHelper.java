package com.ss.android.application.article.history;

import com.ss.android.application.article.feed.action.FeedItemActionListener;

/**
 * Tells feed cards whether their list is the reading history, whose page HistoryModuleInit
 * registers.
 */
public class HistoryHelper {
    public static Class<?> historyListClass;

    public static boolean isHistoryList(FeedItemActionListener list) {
        return list != null && list.getClass() == historyListClass;
    }
}
