package com.ss.android.framework.statistic.event;

/**
 * The statistic events of EventHelper, reached through this name.
 */
public class EventKeys extends EventHelper {
}
