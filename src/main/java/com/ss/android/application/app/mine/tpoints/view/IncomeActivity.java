/*
 * Shows the T-points income page and the earnings record as two web tabs, by overriding the pager
 * base class's createFragments, getTabTitle and onFragmentSelected. Each page is a BrowserFragment
 * made by the nested WebPages helper, which the cash-out and invite screens use too. Selecting a
 * tab reloads its page. Between onCreate and onDestroy the activity is registered on the default
 * EventBus, so a posted IncomeClosedEvent finishes it.
 */
package com.ss.android.application.app.mine.tpoints.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.retrofit.BaseApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's T-point income: the income page and the record of earnings, as two web tabs. It
 * closes when an IncomeClosedEvent is posted.
 */
public class IncomeActivity extends WebViewPagerActivity {

    /** Posting it closes the income screen. */
    public static class IncomeClosedEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tpoint_income_title));
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinishSelf(IncomeClosedEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, whichever thread posted it.
        finish();
    }

    @Override
    protected List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The order fixes the tab positions: income is 0 and record is 1, as getTabTitle expects.
        fragments.add(WebPages.page(ApiUrls.TPOINTS_INCOME));
        fragments.add(WebPages.page(ApiUrls.TPOINTS_RECORD));
        return fragments;
    }

    @Override
    protected void onFragmentSelected(int position, Fragment fragment) {
        // reloadPage(true) refreshes the page each time its tab is selected. Fragments of other
        // types are left alone.
        if (fragment instanceof BrowserFragment) {
            ((BrowserFragment) fragment).reloadPage(true);
        }
    }

    @Override
    protected String getTabTitle(int position) {
        // Any position other than 0 gets the record title, e.g. 1 gives tpoint_income_record.
        return getString(position == 0 ? R.string.tpoint_income_title : R.string.tpoint_income_record);
    }

    /** A browser page of the T-points site, with the common params. */
    static class WebPages {
        /**
         * Each call makes a new fragment, so callers never share a page.
         */
        static Fragment page(String url) {
            BrowserFragment fragment = new BrowserFragment();
            Bundle bundle = new Bundle();
            // The URL is stored under bundle_url after passing through BaseApiClient.buildUrl, so
            // the fragment gets the built URL, not the bare ApiUrls constant.
            bundle.putString("bundle_url", BaseApiClient.buildUrl(url));
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
