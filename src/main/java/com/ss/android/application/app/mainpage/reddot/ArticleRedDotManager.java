package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

/**
 * Red dot of the notifications entrance (tab id 0). Its value is the unread count that
 * NotificationRedDotFetcher stores.
 */
public class ArticleRedDotManager extends BaseRedDotManager {

    public ArticleRedDotManager(Context context, int tabId) {
        super(context, tabId);
    }

    /**
     * A forced refresh skips the fetcher's interval.
     */
    @Override
    public void refresh(Context context, boolean force) {
        NotificationRedDotFetcher.fetch(force, context);
    }
}
