/*
 * Red-dot provider fed by feedback data. refresh asks the feedback manager to reload through a
 * message handler, and the reply's unread hidden items are counted and stored as this tab's value.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;
import android.os.Message;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.feedback.FeedbackItem;
import com.ss.android.application.app.mainpage.CachedFeedItem;
import com.ss.android.framework.handler.MessageHandler;

import java.util.List;

public class FeedbackRedDotManager extends BaseRedDotManager implements MessageHandler.MessageCallback {

    private MessageHandler feedbackLoader = new MessageHandler(this);

    public FeedbackRedDotManager(Context context, int tabId) {
        super(context, tabId);
    }

    @Override
    public void refresh(Context context, boolean force) {
        // Replies arrive in handleMsg through feedbackLoader.
        FeedBackManager.getInstance().doRefreshFeedback(feedbackLoader, true, true, force);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only messages with what 10 and a CachedFeedItem payload are handled; all others are
        // ignored.
        if (msg.what == 10) {
            if (!(msg.obj instanceof CachedFeedItem)) {
                return;
            }
            int unread = 0;
            CachedFeedItem cachedFeedItem = (CachedFeedItem)msg.obj;
            final List<FeedbackItem> feedbackItems = cachedFeedItem.hiddenItems;
            if (feedbackItems != null) {
                final int len = feedbackItems.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        if (feedbackItems.get(i).unread == 1) {
                            unread++;
                        }
                    }
                }
            }
            // Example: hidden items with unread flags 1, 0, 1 give "2". updateValue republishes
            // only if that differs from the stored value, and nothing is stored when hidden is
            // false.
            if (cachedFeedItem.hidden) {
                this.updateValue(BaseApplication.getInstance2(), String.valueOf(unread));
            }
        }
    }
}
