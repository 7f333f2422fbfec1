package com.ss.android.activity.filter;

import android.app.Activity;

/**
 * Which activities the app's session tracking leaves out. The filter in place ignores none until
 * one is set.
 */
public class ActivityFilterManager {
    public interface Filter {
        boolean shouldIgnore(Activity activity);
    }

    private static final Filter NONE = new Filter() {
        @Override
        public boolean shouldIgnore(Activity activity) {
            return false;
        }
    };

    private static final ActivityFilterManager INSTANCE = new ActivityFilterManager();

    private volatile Filter filter = NONE;

    public static ActivityFilterManager getInstance() {
        return INSTANCE;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter == null ? NONE : filter;
    }
}
