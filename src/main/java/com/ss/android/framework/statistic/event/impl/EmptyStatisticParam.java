package com.ss.android.framework.statistic.event.impl;

import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * A param with no values.
 */
public class EmptyStatisticParam extends StatisticParam {
}
