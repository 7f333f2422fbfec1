package com.ss.android.application.article.category.callback;

/** Told when a channel is added to or removed from the user's channels. */
public interface ChannelChangeListener {
    /** editType is "Add" or "Remove". */
    void onChannelChanged(int pos, String channelName, String editType);
}
