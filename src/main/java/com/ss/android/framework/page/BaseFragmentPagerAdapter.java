/*
 * Batches every attach, add and detach of one pager update into a single fragment transaction,
 * begun lazily and committed synchronously when the update finishes. Tags are built from the
 * container's view id and the item id, so a fragment still in the manager is reused when its
 * position comes back. The current primary item keeps menu visibility and the user-visible hint on
 * for the page in front only.
 */
package com.ss.android.framework.page;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter that keeps one fragment per page, found again by its tag: pages that leave the
 * pager are detached, and attached again when they come back. Subclasses give the fragments
 * (getItem) and may give their own tags (getFragmentTag).
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    protected final FragmentManager fragmentManager;
    protected final Context context;
    /** The transaction of the current update, committed in finishUpdate. */
    protected FragmentTransaction c;
    private Fragment currentPrimaryItem;
    /**
     * Stays NO_ID until startUpdate or instantiateItem reads the container, so a tag built before
     * then would carry -1.
     */
    private int containerId = View.NO_ID;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    protected String makeFragmentName(int viewId, long id) {
        // For example, container id 5 and item id 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + id;
    }

    protected String getFragmentTag(int position) {
        return makeFragmentName(containerId, getItemId(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
        containerId = container.getId();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Set before getFragmentTag runs, because the tag is built from it.
        containerId = container.getId();
        if (c == null) {
            c = fragmentManager.beginTransaction();
        }
        String tag = getFragmentTag(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // An existing fragment with this tag is reattached, keeping its state, rather than
            // recreated through getItem.
            c.attach(fragment);
        } else {
            fragment = getItem(position);
            c.add(container.getId(), fragment, tag);
        }
        // Newly placed pages start hidden; only the one setPrimaryItem chose gets the flags turned
        // on.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (c == null) {
            c = fragmentManager.beginTransaction();
        }
        c.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // The identity check leaves the flags untouched when the pager repeats the call for the
        // same page.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (c != null) {
            // A synchronous commit gives added fragments their views before isViewFromObject
            // compares them. Allowing state loss keeps an update after the state is saved from
            // throwing.
            c.commitNowAllowingStateLoss();
            c = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
