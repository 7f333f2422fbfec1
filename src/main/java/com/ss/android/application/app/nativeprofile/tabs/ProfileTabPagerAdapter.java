package com.ss.android.application.app.nativeprofile.tabs;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragments of the profile tabs, made from each tab's class and arguments; the pages made so
 * far can be looked up by position.
 */
public class ProfileTabPagerAdapter extends FragmentPagerAdapter {

    public interface OnFragmentCreatedListener {
        void onFragmentCreated(int position);
    }

    private final Context context;
    private final List<ProfileTabItem> tabs = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private OnFragmentCreatedListener onFragmentCreatedListener;

    public ProfileTabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setTabs(List<ProfileTabItem> tabs) {
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    public void setOnFragmentCreatedListener(OnFragmentCreatedListener listener) {
        this.onFragmentCreatedListener = listener;
    }

    /** The id of the tab at the position, null outside the tabs. */
    public String getTabKey(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position).title.id : null;
    }

    /** The position of the tab with that id, -1 when there is none. */
    public int getTabPosition(String tabKey) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabKey != null && tabKey.equals(tabs.get(i).title.id)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds arguments to the tab's page arguments, for the page it makes next. */
    public void setTabArguments(int position, Bundle arguments) {
        if (arguments == null || position < 0 || position >= tabs.size()) {
            return;
        }
        Bundle args = tabs.get(position).args;
        if (args != null) {
            args.putAll(arguments);
        }
    }

    /** The page at the position, or null until the pager made it. */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        ProfileTabItem tab = tabs.get(position);
        return Fragment.instantiate(context, tab.fragmentClass.getName(), tab.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        if (onFragmentCreatedListener != null) {
            onFragmentCreatedListener.onFragmentCreated(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title.name;
    }
}
