/*
 * Decides whether a feed category's cached list counts as expired: only when the config flag is
 * on, the category is "72", and the last query fell on another day.
 */
package com.ss.android.application.article.feed;

import com.bytedance.common.utility.Logger;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.utils.app.RelativeTimeFormatter;

public class FeedCacheExpire {
    public static boolean isCacheExpired(String categoryName, long lastQueryTime) {
        boolean isSameDay = RelativeTimeFormatter.isSameDay(System.currentTimeMillis(), lastQueryTime);
        // The same-day check runs and is logged even when the flag or the category already rules
        // expiry out.
        Logger.debug("FeedCacheExpireHelper", "categoryName-->" + categoryName + ", lastQueryTime-->" + lastQueryTime + ", isTheSameDay-->" + isSameDay);
        return StatisticConfig.isCacheExpireEnabled() && "72".equals(categoryName) && !isSameDay;
    }
}
