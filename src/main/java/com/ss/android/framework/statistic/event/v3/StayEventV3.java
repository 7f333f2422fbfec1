package com.ss.android.framework.statistic.event.v3;

/**
 * The V3 stay event of a detail page (see StatisticRecord).
 */
public class StayEventV3 extends StatisticRecord {
}
