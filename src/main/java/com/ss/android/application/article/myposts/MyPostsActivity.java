/*
 * Hosts the user's own-posts list in a slide-back activity. initActivity reads the optional
 * "detail_source" extra, then sets up the title bar and attaches a MyPostsFragment that carries
 * that value as an argument. The fragment is cached in postsFragment and exposed through
 * getContentFragment and getPostsFragment. A back press finishes the activity and, when it was the
 * task root, starts an ActivityRouter intent in its place.
 */
package com.ss.android.application.article.myposts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.R;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.utils.app.ActivityRouter;

public class MyPostsActivity extends AbsSlideBackActivity implements LoginView {

    /**
     * Null when there is no intent or no such extra; it is passed unchanged into the fragment's
     * arguments.
     */
    private String detailSource;
    private MyPostsFragment postsFragment = null;

    @Override
    public Fragment getContentFragment() {
        return getPostsFragment();
    }

    @Override
    protected int getLayoutResId() {
        return com.ss.android.article.pagenewark.R.layout.my_posts_activity;
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        // readIntent must run before setupViews, because showPostsFragment copies detailSource
        // into the new fragment's bundle.
        readIntent();
        setupViews();
    }

    private void setupViews() {
        initTitleBar();
        showPostsFragment();
    }

    private void initTitleBar(){
        // backButton, titleText and moreButton are not declared here and come from
        // AbsSlideBackActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleText.setText(R.string.title_my_dashboard);
        moreButton.setVisibility(View.GONE);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            detailSource = intent.getStringExtra("detail_source");
        }
    }

    private void showPostsFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a restore, the fragment manager may already hold a fragment in this container.
        // Reusing it keeps a second MyPostsFragment from being added on top.
        Fragment restored = getSupportFragmentManager().findFragmentById(com.ss.android.article.pagenewark.R.id.my_posts_article);
        if (postsFragment == null && restored instanceof MyPostsFragment) {
            postsFragment = (MyPostsFragment) restored;
        }
        // Only a freshly created fragment gets arguments and is added; a restored one keeps the
        // arguments it was saved with.
        if (postsFragment == null) {
            postsFragment = new MyPostsFragment();

            Bundle bundle = new Bundle();
            bundle.putString("detail_source", detailSource);
            postsFragment.setArguments(bundle);

            transaction.add(com.ss.android.article.pagenewark.R.id.my_posts_article, postsFragment);
        }

        // show applies in both cases, so a hidden restored fragment becomes visible. commit runs
        // the transaction asynchronously.
        transaction.show(postsFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // A back press that arrives while the activity is already finishing would otherwise start
        // the routed intent a second time.
        if (isFinishing()) {
            return;
        }
        Intent main = null;
        // isTaskRoot is read before finish() so the decision reflects the task as it stood when
        // back was pressed.
        if (isTaskRoot()) {
            main = ActivityRouter.buildIntent(this, "com.ss.android.article.topbuzzvideo.en");
        }
        finish();
        if (main != null) {
            startActivity(main);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoginResult(boolean success, int action) {
    }

    /**
     * Null until showPostsFragment has run from initActivity.
     */
    public MyPostsFragment getPostsFragment() {
        return postsFragment;
    }
}
