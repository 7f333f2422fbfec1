package com.ss.android.framework.impression;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A pager adapter whose pages are tracked for impressions: a page's ImpressionHelper is started
 * when the page is shown and ended when it is hidden or the impressions are flushed. The
 * impressions go to the list of getImpressionParams(). params and data hold impression records
 * of the item kept outside the pages.
 */
public abstract class ImpressionItem extends PagerAdapter {
    public ImpressionParams params;
    public final List<JSONObject> data = new ArrayList<>();
    /** The list params a subclass builds once in getImpressionParams. */
    protected ImpressionParams impressionParams;

    private final Set<ImpressionHelper> shown = new LinkedHashSet<>();
    private WeakReference<ViewPager> viewPagerRef;
    private boolean started;

    public ImpressionParams getImpressionParams() {
        return params;
    }

    public void bindViewPager(ViewPager viewPager) {
        viewPagerRef = viewPager != null ? new WeakReference<>(viewPager) : null;
    }

    /** Pages shown from now on are tracked. */
    public void startImpressions() {
        started = true;
    }

    public void startImpression(ImpressionHelper helper) {
        ImpressionParams list = getImpressionParams();
        if (!started || list == null || helper == null) {
            return;
        }
        list.startImpression(helper);
        shown.add(helper);
    }

    public void endImpression(ImpressionHelper helper) {
        ImpressionParams list = getImpressionParams();
        if (list == null || helper == null) {
            return;
        }
        list.endImpression(helper);
        shown.remove(helper);
    }

    /** Ends the impressions of the pages now shown, so their time so far is recorded. */
    public void flushImpressions() {
        for (ImpressionHelper helper : new ArrayList<>(shown)) {
            endImpression(helper);
        }
    }

    /** Records what is shown and stops tracking. */
    public void release() {
        flushImpressions();
        started = false;
        viewPagerRef = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view is removed by the subclass; nothing is held for it here.
    }
}
