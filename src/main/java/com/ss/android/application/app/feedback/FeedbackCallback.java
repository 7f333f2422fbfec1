/*
 * Callbacks to dismiss, refresh, or send a reply with contact.
 */
package com.ss.android.application.app.feedback;

/**
 * 反馈回调
 */
public interface FeedbackCallback {
    void onFeedbackDismiss();

    void onFeedbackRefresh();

    void onFeedbackReply(String content, String contact);
}
