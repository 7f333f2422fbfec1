package com.ss.android.framework.statistic.event;

/**
 * An event named by its caller, with its values combined in afterwards.
 */
public class GeneralStatisticEvent extends EventV1 {
    public GeneralStatisticEvent(String tagName) {
        super(tagName);
    }
}
