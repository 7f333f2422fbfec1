package com.ss.android.framework.statistic.event;

/**
 * The options of the report and dislike menus.
 */
public class OptionEvent {

    /**
     * One menu option, with its title and an optional second line.
     */
    public static class Option extends SelectableItem {
        public String title;
        public String sub_title;
    }
}
