package com.ss.android.framework.statistic.event;

/**
 * A V3 event reported under its snake_case tag name.
 */
public class TagEvent extends StatisticEvent2 {
}
