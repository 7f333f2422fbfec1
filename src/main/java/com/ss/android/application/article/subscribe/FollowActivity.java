/*
 * Slide-back activity that shows a single ArticleListFragment in the follow_fragment container. It
 * creates the fragment during initViews and passes current_page 2 as its argument.
 */
package com.ss.android.application.article.subscribe;

import android.os.Bundle;

import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class FollowActivity extends AbsSlideBackActivity {

    private ArticleListFragment followFragment;

    @Override
    protected void initViews() {
        super.initViews();

        showFollowFragment();

    }

    /**
     * The fragment is created and added only while the field is null. Otherwise the same instance
     * is just shown again. Both paths end in show and commit on a new transaction.
     */
    private void showFollowFragment() {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (followFragment == null) {
            followFragment = new ArticleListFragment();

            Bundle followBundle = new Bundle();
            followBundle.putInt("current_page", 2);
            followFragment.setArguments(followBundle);

            transaction.add(R.id.follow_fragment, followFragment);
        }
        transaction.show(followFragment);
        transaction.commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.follow_activity;
    }
}
