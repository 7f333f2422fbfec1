/*
 * Shows the T-points cash page in a slide-back screen. When the views are set up, it puts a
 * browser fragment for the cash URL, made by IncomeActivity.WebPages, into the fragment container
 * and sets the title.
 */
package com.ss.android.application.app.mine.tpoints.view;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.ApiUrls;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.media.R;

/**
 * Cashing out T-points: the cash page of the T-points site.
 */
public class CashOutActivity extends AbsSlideBackActivity {

    @Override
    protected void initViews() {
        super.initViews();
        Fragment page = IncomeActivity.WebPages.page(ApiUrls.TPOINTS_CASH);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commitAllowingStateLoss();
        setTitle(getString(com.ss.android.article.pagenewark.R.string.tpoint_cash_out_title));
    }
}
