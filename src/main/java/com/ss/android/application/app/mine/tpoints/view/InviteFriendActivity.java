/*
 * Shows the T-points invite page and the invited-friends list as two web tabs, each a
 * BrowserFragment from IncomeActivity.WebPages. createFragments keeps the pages it makes in a
 * field. A TextHolder event, delivered on the main thread while the activity is registered on the
 * default EventBus (onCreate to onDestroy), then reloads both pages. Selecting a tab reloads only
 * that tab's page.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.article.pagenewark.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Inviting friends for T-points: the invite page and the list of invited friends, as two web
 * tabs. A finished invite share reloads the pages.
 */
public class InviteFriendActivity extends WebViewPagerActivity {

    /**
     * The pages from the latest createFragments call. onShareSuccess casts each one to
     * BrowserFragment, which is the type WebPages makes.
     */
    private final List<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tpoint_invite_title));
        // Paired with the unregister in onDestroy, so the bus does not keep the activity after it
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** ArticleShareHelper posts the share view's name after an invite share. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(TextHolder shareView) {
        // Reloads every kept page, including one whose tab is not shown. The list is empty until
        // createFragments has run.
        for (Fragment page : pages) {
            ((BrowserFragment) page).reloadPage(true);
        }
    }

    @Override
    protected List<Fragment> createFragments() {
        // Cleared first, so a second call replaces the two pages instead of keeping four.
        pages.clear();
        pages.add(IncomeActivity.WebPages.page(ApiUrls.TPOINTS_INVITE_INDEX));
        pages.add(IncomeActivity.WebPages.page(ApiUrls.TPOINTS_INVITE_LIST));
        // Returns a copy, so changes the caller makes to the returned list leave the kept pages as
        // they are.
        return new ArrayList<>(pages);
    }

    @Override
    protected void onFragmentSelected(int position, Fragment fragment) {
        if (fragment instanceof BrowserFragment) {
            ((BrowserFragment) fragment).reloadPage(true);
        }
    }

    @Override
    protected String getTabTitle(int position) {
        // Position 0 is the invite page and any other position gets the list title, matching the
        // order in createFragments.
        return getString(position == 0 ? R.string.tpoint_invite_title : R.string.tpoint_invite_list);
    }
}
