package com.ss.android.framework.statistic.event;

/**
 * The statistic events of EventHelper, reached through this name, and the feedback choices.
 */
public class FeedbackEvents extends EventHelper {

    /**
     * A feedback reason, shown as a menu option; type tells which kind of feedback it is.
     */
    public static class FeedbackEvent extends OptionEvent.Option {
        public Integer type;
    }
}
