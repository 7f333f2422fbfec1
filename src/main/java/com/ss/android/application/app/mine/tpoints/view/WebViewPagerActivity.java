/*
 * Base activity for a two-tab ViewPager linked to a TabLayout. Subclasses supply the fragments,
 * the tab titles and a callback for page selection. The adapter builds the fragment list lazily on
 * its first getItem call and requires exactly two fragments. Page changes enable the slide-back
 * gesture only on the first page and forward the selection to the subclass once the fragment list
 * is filled.
 */
package com.ss.android.application.app.mine.tpoints.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;
import com.ss.android.utils.webview.WebViewFlags;

import java.util.ArrayList;
import java.util.List;

public abstract class WebViewPagerActivity extends AbsSlideBackActivity {
    protected PagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Empty until the adapter's getItem calls createFragments. Shared by the adapter and the
     * page-change listener.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    TabLayout tabLayout;

    @Override
    protected void initViews() {
        super.initViews();
        setupViewPager();
        // WebViewFlags is enabled only when AppData's articleContentHostList check returns true.
        if (AppData.getInstance().articleContentHostList()) {
            WebViewFlags.setEnabled(true);
        }

    }

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.webview_viewpager_activity;
    }

    protected abstract List<Fragment> createFragments();

    protected abstract void onFragmentSelected(int position, Fragment fragment);

    protected abstract String getTabTitle(int position);

    private void setupViewPager() {
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The slide-back gesture is on only for page 0, so on page 1 horizontal swipes go
                // to the pager.
                if (position != 0)
                    setSlideBackEnabled(false);
                else
                    setSlideBackEnabled(true);
                // Skips the callback while fragments is still empty or smaller than position, such
                // as before getItem has created them.
                if (position >= 0 && position < fragments.size()) {
                    WebViewPagerActivity.this.onFragmentSelected(position, fragments.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        });

        tabLayout = (TabLayout) findViewById(com.ss.android.article.pagenewark.R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(
                this.getApplicationContext().getResources().getColor(R.color.c6));
        // setupWithViewPager builds the tabs from the adapter's count and getPageTitle, giving two
        // tabs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void checkFragments() {
        // Throws unless createFragments returned exactly two fragments, matching the fixed count
        // in getCount.
        if (fragments == null || fragments.size() != 2) {
            throw new IllegalStateException("The size of mFragments should be 2.");
        }
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Rebuilds the list whenever it holds fewer than two fragments. With a valid pair it
            // returns the cached fragment for position 0 or 1.
            if (fragments == null || fragments.isEmpty() || fragments.size() < 2) {
                fragments = createFragments();
                checkFragments();
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 pages. checkFragments enforces the matching fragment count.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(position);
        }
    }
}
