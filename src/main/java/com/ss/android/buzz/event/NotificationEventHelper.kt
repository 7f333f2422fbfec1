/*
 * When the bundle's from_notification flag is true, marks both enter_from and comment_click_by in
 * the helper as click_news_notify; otherwise the helper is left as it was.
 */
package com.ss.android.buzz.event

import android.os.Bundle
import com.ss.android.framework.statistic.params.EventParams

object NotificationEventHelper {
    fun trackNotificationEntry(bundle: Bundle, helper: EventParams) {
        if (bundle.getBoolean("from_notification")) {
            helper.putString("enter_from", "click_news_notify")
            helper.putString("comment_click_by", "click_news_notify")
        }
    }
}
