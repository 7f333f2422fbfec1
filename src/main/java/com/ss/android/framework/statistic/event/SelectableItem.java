package com.ss.android.framework.statistic.event;

/**
 * An item the user can pick in a list of choices, such as a dislike or report reason; its
 * selection is kept by StatisticEvent.isSelected.
 */
public class SelectableItem extends StatisticEventBase {
}
