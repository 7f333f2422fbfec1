/*
 * Hosts a tab strip over a view pager whose pages come from a ProfileTabPagerAdapter, with
 * subclasses supplying the layout, the strip and pager ids, and the tab list. onViewCreated builds
 * the adapter, fills it with the tabs, picks the starting page and links the strip to the pager,
 * so the page and tab calls below depend on that step having run. The current page is saved under
 * "last_selected_item_pos" and reapplied when view state is restored. Page-change events reach an
 * optional external listener through an internal one that also tracks the current position.
 */
package com.ss.android.application.app.nativeprofile.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.base.SSViewPager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTabFragment extends BaseFragment {
  /**
   * Start index consulted by getSelectedKey only when selectedTabKey is empty; the constructor's
   * -1 means none.
   */
  protected int initialTabIndex;
  protected PagerSlidingTabStrip tabStrip;
  protected SSViewPager viewPager;
  protected ProfileTabPagerAdapter pagerAdapter;
  /**
   * Seeded in onViewCreated from resolveInitialPosition and then updated by the internal listener.
   */
  private int currentPosition;
  private View contentView;
  private ViewPager.OnPageChangeListener externalPageListener;
  /**
   * When non-empty this wins over initialTabIndex and getDefaultKey.
   */
  public String selectedTabKey = null;
  /**
   * Registered on the tab strip in onViewCreated; it records the selected page and forwards each
   * callback to the external listener when one is set.
   */
  private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (externalPageListener != null) {
        externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(int pos) {
      if (currentPosition != pos) {
        currentPosition = pos;
      }
      if (externalPageListener != null) {
        externalPageListener.onPageSelected(pos);
      }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
      if (externalPageListener != null) {
        externalPageListener.onPageScrollStateChanged(i);
      }
    }
  };

  /**
   * A null or empty list leaves the pager without tabs and no page is selected.
   */
  public abstract List<ProfileTabItem> getTabs();

  protected abstract int getLayoutId();

  protected abstract int getTabStripId();

  protected abstract int getViewPagerId();

  private Set visitedTabs = new HashSet();

  protected String getDefaultKey() {
    return "";
  }

  public BaseTabFragment() {
    initialTabIndex = -1;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    contentView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tabStrip = contentView.findViewById(getTabStripId());
    viewPager = contentView.findViewById(getViewPagerId());
    pagerAdapter = new ProfileTabPagerAdapter(getActivity(), getChildFragmentManager());
    List<ProfileTabItem> tabs = getTabs();
    // The adapter is attached first; notifyDataSetChanged then updates the pager's count so the
    // setCurrentItem calls below fall within range.
    viewPager.setAdapter(pagerAdapter);
    if (tabs != null && !tabs.isEmpty()) {
      pagerAdapter.setTabs(tabs);
      pagerAdapter.notifyDataSetChanged();
      currentPosition = resolveInitialPosition();
      // A position passed in the arguments wins and is applied without animation; otherwise the
      // pager moves to the key-based position.
      if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
        viewPager.setCurrentItem(getArguments().getInt("last_selected_item_pos"), false);
      } else {
        viewPager.setCurrentItem(currentPosition);
      }
    }
    // The strip is linked only after the adapter holds its tabs.
    tabStrip.setViewPager(viewPager);
    tabStrip.setOnPageChangeListener(internalPageListener);
  }

  /**
   * Only one external listener is kept; a later call replaces it and null stops forwarding.
   */
  public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
    externalPageListener = listener;
  }

  /**
   * Falls back to 0 when the adapter is not built yet, the key is null, or the key is not found,
   * e.g. getTabPosition returns -1.
   */
  private int resolveInitialPosition() {
    if (pagerAdapter != null && getSelectedKey() != null) {
      int targetIndex = getTabPosition(getSelectedKey());
      if (targetIndex >= 0) {
        return targetIndex;
      }
    }
    return 0;
  }

  protected String getTabKey(int position) {
    return pagerAdapter.getTabKey(position);
  }

  protected int getTabPosition(String tabKey) {
    return pagerAdapter.getTabPosition(tabKey);
  }

  /**
   * Example: with selectedTabKey empty and initialTabIndex 2 this returns the key at index 2; with
   * both unset it returns getDefaultKey(). The middle branch reads pagerAdapter, so it needs
   * onViewCreated to have run.
   */
  public String getSelectedKey() {
    if (!TextUtils.isEmpty(selectedTabKey)) {
      return selectedTabKey;
    } else if (initialTabIndex >= 0) {
      return getTabKey(initialTabIndex);
    } else {
      return getDefaultKey();
    }
  }

  /**
   * Ignored before the pager has an adapter or when index is outside 0 to count-1 (count 3, index
   * 3 is ignored); otherwise the arguments are stored on that tab before the jump.
   */
  public void selectTab(int index, Bundle arguments) {
    if (viewPager == null || viewPager.getAdapter() == null) {
      return;
    }
    int len = viewPager.getAdapter().getCount();
    if (index < 0 || index >= len) {
      return;
    }
    pagerAdapter.setTabArguments(index, arguments);
    viewPager.setCurrentItem(index, false);
  }

  /**
   * Same bounds as selectTab, but tab arguments are left untouched.
   */
  public void setCurrentTab(int tab) {
    if (viewPager == null || viewPager.getAdapter() == null) {
      return;
    }
    int len = viewPager.getAdapter().getCount();
    if (tab < 0 || tab >= len) {
      return;
    }
    viewPager.setCurrentItem(tab, false);
  }

  /**
   * Before the view exists pagerAdapter is also null, so this returns 0.
   */
  public int getCurrentTabPosition() {
    if (viewPager != null) return viewPager.getCurrentItem();
    return resolveInitialPosition();
  }

  @Override
  public void onDestroy() {
    visitedTabs.clear();
    super.onDestroy();
  }

  /**
   * Needs onViewCreated to have run, since both the adapter and the strip are created there.
   */
  public void setTabs(List<ProfileTabItem> list) {
    pagerAdapter.setTabs(list);
    tabStrip.notifyDataSetChanged();
  }

  @Override
  public void onSaveInstanceState(Bundle outstate) {
    outstate.putInt("last_selected_item_pos", getCurrentTabPosition());
    super.onSaveInstanceState(outstate);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // -1 marks a bundle without a saved position; the whole saved bundle becomes that tab's
      // arguments, and selectTab bounds-checks the value.
      final int lastSelectedItemPos = savedInstanceState.getInt("last_selected_item_pos", -1);
      if (lastSelectedItemPos != -1) {
        selectTab(lastSelectedItemPos, savedInstanceState);
      }
    }
    super.onViewStateRestored(savedInstanceState);
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

}
