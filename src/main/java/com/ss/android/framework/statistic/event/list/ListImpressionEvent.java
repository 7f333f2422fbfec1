package com.ss.android.framework.statistic.event.list;

/**
 * The list impression event of com.ss.android.framework.statistic.event.impression.
 */
public class ListImpressionEvent extends com.ss.android.framework.statistic.event.impression.ListImpressionEvent {
}
