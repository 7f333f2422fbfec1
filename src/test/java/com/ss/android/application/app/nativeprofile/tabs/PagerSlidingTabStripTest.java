package com.ss.android.application.app.nativeprofile.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PagerSlidingTabStripTest {

    public static class Page extends Fragment {
    }

    @Test
    public void tabsFollowTheProfilePagesAndTapsSelectOrReselect() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHostViewPager pager = new TabHostViewPager(activity);
        pager.setId(android.R.id.list);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(strip);
        root.addView(pager);
        activity.setContentView(root);

        ProfileTabPagerAdapter adapter = new ProfileTabPagerAdapter(activity, activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        strip.setViewPager(pager);
        adapter.setTabs(Arrays.asList(
                new ProfileTabItem(new PagerSlidingTabStrip.TabTitleItem("post", "Posts"), Page.class, new Bundle()),
                new ProfileTabItem(new PagerSlidingTabStrip.TabTitleItem("following", "Following"), Page.class, new Bundle())));

        LinearLayout titles = (LinearLayout) strip.getChildAt(0);
        assertEquals(2, titles.getChildCount());
        assertEquals("Following", ((TextView) titles.getChildAt(1)).getText().toString());

        final int[] clicked = {-1};
        final boolean[] reselected = {false};
        strip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                clicked[0] = position;
            }

            @Override
            public void onTabReselected() {
                reselected[0] = true;
            }
        });
        titles.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, clicked[0]);
        assertTrue(titles.getChildAt(1).isSelected());

        titles.getChildAt(1).performClick();
        assertTrue(reselected[0]);
    }
}
