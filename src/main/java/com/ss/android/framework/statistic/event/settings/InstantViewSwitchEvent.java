package com.ss.android.framework.statistic.event.settings;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * The instant view setting was switched; the value is "Yes" or "No".
 */
public class InstantViewSwitchEvent extends StatisticEvent {
    @SerializedName("Switch Value") public String mSwitchValue;

    @Override
    public String getTagName() {
        return "Instant View Switch";
    }
}
