package com.ss.android.application.app.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on EventBus to put red dots on the top tabs of the given category ids. Operation 1 comes
 * from a notification fetch, operation 2 from new category tips.
 */
public class TopTabRedDotEvent {
    public final ArrayList<String> categoryIds;
    public final int operation;

    public TopTabRedDotEvent(List<String> categoryIds, int operation) {
        this.categoryIds = categoryIds == null ? null : new ArrayList<>(categoryIds);
        this.operation = operation;
    }
}
