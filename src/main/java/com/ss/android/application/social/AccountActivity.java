/*
 * Shows the account fragment in a slide-back page, with a header button that opens that fragment's
 * account modification. initViews sets the title and a black icon on the more button, takes the
 * fragment from the shared AppData instance, registers this activity as its change listener and
 * puts it in the fragment container. Back press finishes the page and, if it was the task root,
 * then starts a launch intent. An account change reported by the fragment sets result 112.
 */
package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.utils.app.ActivityRouter;

public class AccountActivity extends AbsSlideBackActivity implements
        AccountFragment.AccountChangeListener {

    /**
     * Assigned in initViews; the more button's click handler reads it.
     */
    AccountFragment accountFragment;

    @Override
    protected void initViews() {
        // The parent's initViews runs first, before the inherited titleText and moreButton are
        // used.
        super.initViews();

        titleText.setText(R.string.ss_edit_profile_title);
        moreButton.setImageDrawable(
                IconDrawables.iconWithColorAndSize(getApplicationContext(),
                        com.ss.android.media.R.string.if_pcomment_addcomme, com.ss.android.media.R.color.black, 16));
        moreButton.setVisibility(View.VISIBLE);


        accountFragment =
                (AccountFragment) AppData.getInstance().getSubscribeFragment();
        // The listener is attached before the fragment is committed, so its account changes reach
        // onAccountChanged.
        accountFragment.setListener(this);
        Bundle args = new Bundle();
        accountFragment.setArguments(args);
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();


        transaction.replace(com.ss.android.media.R.id.fragment_container, accountFragment, "account_fragment");
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        transaction.commitAllowingStateLoss();
        moreButton.setOnClickListener(new ThrottledClickListener(200L) {
            @Override
            public void onThrottledClick(View v) {
                accountFragment.openAccountModify();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A repeated back press while finishing would otherwise finish again and could start a
        // second launch intent.
        if (isFinishing()) {
            return;
        }
        // when nothing is below this page, open the app's launch screen after closing it
        Intent intent = null;
        // The root check is made before finish(), while this activity is still in its task.
        if (isTaskRoot()) {
            intent = ActivityRouter.getLaunchIntent(AccountActivity.this, "com.ss.android.article.topbuzzvideo.en");
        }
        finish();
        if (intent != null) {
            startActivity(intent);
        }
    }


    @Override
    public void onAccountChanged() {
        // Only records the result for the caller; the page stays open.
        setResult(112);
    }
}
