package com.ss.android.framework.impression;

import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The impressions of one list (its type and category): starts and ends the impressions of its
 * views and hands each finished one to ImpressionManager.
 */
public class ImpressionParams {
    final int listType;
    final String category;
    final EventParams eventParams;
    private final Set<ImpressionHelper> shown = new LinkedHashSet<>();

    ImpressionParams(int listType, String category, EventParams eventParams) {
        this.listType = listType;
        this.category = category;
        this.eventParams = eventParams;
    }

    /** The view came on screen; a view already shown or not bound is left alone. */
    public void startImpression(ImpressionHelper helper) {
        if (helper == null || !helper.isBound() || helper.startTime > 0) {
            return;
        }
        helper.startTime = System.currentTimeMillis();
        synchronized (shown) {
            shown.add(helper);
        }
    }

    /** The view left the screen: its time on screen is recorded. */
    public void endImpression(ImpressionHelper helper) {
        if (helper == null || helper.startTime <= 0) {
            return;
        }
        long start = helper.startTime;
        helper.startTime = 0;
        synchronized (shown) {
            shown.remove(helper);
        }
        if (helper.isBound()) {
            ImpressionManager.getInstance().onImpressionEnd(this, helper, start,
                    System.currentTimeMillis() - start);
        }
    }

    /** Ends the impressions of every view of the list now shown, e.g. when the page is left. */
    public void pauseImpressions(ImpressionAdapter adapter) {
        List<ImpressionHelper> helpers;
        synchronized (shown) {
            helpers = new ArrayList<>(shown);
        }
        for (ImpressionHelper helper : helpers) {
            endImpression(helper);
        }
    }

    /** Starts the impressions of the views the adapter now shows, when it tracks impressions. */
    public void resumeImpressions(ImpressionAdapter adapter) {
        if (adapter == null || !adapter.shouldImpress()) {
            return;
        }
        List<ImpressionHelper> visible = adapter.getVisibleImpressionItems();
        if (visible == null) {
            return;
        }
        for (int i = 0; i < visible.size(); i++) {
            ImpressionHelper helper = visible.get(i);
            if (adapter.shouldImpressItem(i, helper)) {
                startImpression(helper);
            }
        }
    }
}
