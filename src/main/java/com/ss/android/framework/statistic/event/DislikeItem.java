package com.ss.android.framework.statistic.event;

import com.google.gson.annotations.SerializedName;

/**
 * An item the user can pick in a list of choices, such as a dislike or report reason; its
 * selection is kept by StatisticEvent.isSelected.
 */
public class DislikeItem extends StatisticEvent {
    /** How the item is shown in the feedback list; 1 is the check item. */
    @SerializedName("view_type") public int viewType = 1;

    public int getViewType() {
        return viewType;
    }
}
