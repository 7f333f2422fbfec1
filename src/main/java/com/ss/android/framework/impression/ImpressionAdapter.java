package com.ss.android.framework.impression;

import java.util.List;

/**
 * A list whose shown items are tracked for impressions.
 */
public interface ImpressionAdapter {
    boolean shouldImpressItem(int position, ImpressionHelper item);

    boolean shouldImpress();

    /** The items now on screen, or null when the list is not attached. */
    List<ImpressionHelper> getVisibleImpressionItems();
}
