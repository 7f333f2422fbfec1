/*
 * Adds a display name to BaseChannel, defaulting to a single space.
 */
package com.ss.android.application.article.category;

import com.ss.android.application.article.category.dragsortgridview.ChannelType;
import com.ss.android.utils.kit.string.StringUtils;

public class ChannelCategory extends BaseChannel {

    private String name = " ";

    public ChannelCategory() {
    }

    public ChannelCategory(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setName(String name) {
        // Empty input is ignored, so the name is never replaced by an empty value.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
