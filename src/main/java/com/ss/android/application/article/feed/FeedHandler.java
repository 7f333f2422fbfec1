package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The handler an ArticleQueryThread posts its result to: message 10 is a success and 11 a
 * failure, with the query as the message's obj. The listener is held weakly, so a pending result
 * does not keep a page alive; a result that arrives after it is gone is dropped.
 */
public class FeedHandler extends Handler {
    public static final int MSG_SUCCESS = 10;
    public static final int MSG_FAILURE = 11;

    private final WeakReference<FeedLoadListener> listenerRef;

    public FeedHandler(FeedLoadListener listener) {
        super(Looper.getMainLooper());
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        FeedLoadListener listener = listenerRef.get();
        if (listener == null || !(msg.obj instanceof ArticleQueryObj)) {
            return;
        }
        if (msg.what == MSG_SUCCESS || msg.what == MSG_FAILURE) {
            listener.onFeedLoaded(msg.what == MSG_SUCCESS, (ArticleQueryObj) msg.obj);
        }
    }
}
