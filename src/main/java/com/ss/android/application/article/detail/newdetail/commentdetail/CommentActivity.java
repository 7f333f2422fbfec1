package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseActivity;

/**
 * Shows an ArticleCommentFragment in a full-screen window that slides in from the bottom and
 * slides out when it finishes. initViews reuses a fragment the manager already holds in the
 * container; otherwise it creates one, passes the intent extras as its arguments and adds it. Back
 * presses go to the fragment's closeComment and skip the default handling.
 */
public class CommentActivity extends BaseActivity {

    private ArticleCommentFragment fragment;

    @Override
    protected void initViews() {
        super.initViews();
        animType = 1;
        overrideTransition(R.anim.card_slide_in_from_bottom, 0);
        // After recreation the fragment manager has already restored the fragment, so reusing it
        // avoids adding a second one.
        Fragment f = getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.fragment_container);
        if (f instanceof ArticleCommentFragment) {
            fragment = (ArticleCommentFragment) f;
        } else {
            f = ArticleCommentFragment.newInstance();
            Intent intent = getIntent();
            if (intent != null) f.setArguments(getIntent().getExtras());
            fragment = (ArticleCommentFragment) f;
            getSupportFragmentManager().beginTransaction().add(com.ss.android.media.R.id.fragment_container, f).commitAllowingStateLoss();
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void enableWindowFeatures() {
        super.enableWindowFeatures();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish so that it replaces the default transition.
        overrideTransition(0, R.anim.card_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing is left entirely to the fragment.
        fragment.closeComment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_activity;
    }
}
