package com.ss.android.framework.statistic.constants;

import com.ss.android.framework.statistic.event.EventHelper;

/**
 * The statistic constants of EventHelper, such as the share places, reached through this name.
 */
public class StatConstants extends EventHelper {
}
