package com.ss.android.application.article.category.dragsortgridview;

/**
 * The row types of the channel editor; value is the adapter's view type.
 */
public enum ChannelType {
    /** The tab's own default channel: always selected, can't be moved or removed. */
    TYPE_DEFAULT_SELECTED(0),
    /** A channel the user chose. */
    TYPE_CHANEL_MY(1),
    /** A channel the user may add. */
    TYPE_CHANNEL_MORE(2),
    /** A section header. */
    TYPE_DIVIDER(3);

    public final int value;

    ChannelType(int value) {
        this.value = value;
    }

    /** The type of a view type value; TYPE_CHANNEL_MORE for an unknown value. */
    public static ChannelType getCategoryTypeByValue(int value) {
        for (ChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_CHANNEL_MORE;
    }
}
