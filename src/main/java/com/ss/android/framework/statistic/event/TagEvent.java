package com.ss.android.framework.statistic.event;

/**
 * An event that is reported under its snake_case tag name as it stands, with no separate V3 form.
 */
public class TagEvent extends StatisticEvent {
}
