package com.ss.android.application.article.category.callback;

/** Told when a channel is moved from one row to another. */
public interface ChannelMoveListener {
    void moveChannel(int from, int to, String channelName);
}
