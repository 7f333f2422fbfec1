package com.ss.android.application.article.category;

import com.ss.android.application.article.category.dragsortgridview.ChannelType;

/**
 * A row of the channel editor: a category or a section header, with its row type and whether it
 * is the highlighted (current) channel.
 */
public class BaseChannel {

    protected ChannelType channelType = ChannelType.TYPE_CHANNEL_MORE;
    private boolean selected;

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
