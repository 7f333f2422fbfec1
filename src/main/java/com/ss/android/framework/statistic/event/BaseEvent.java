package com.ss.android.framework.statistic.event;

/**
 * A set of statistic values combined into events (see StatisticParam).
 */
public class BaseEvent extends EventModel {
}
