/*
 * Hosts the topic detail screen in a slide-back activity. Once the base views are initialized, it
 * places a single ShortVideoTopicDetailFragment into the short_video_topic_fragment container and
 * hands it the launching intent's extras as arguments.
 */
package com.ss.android.application.article.detail.newdetail.livevideo.topic;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

public class ShortVideoTopicDetailActivity extends AbsSlideBackActivity {
    private ShortVideoTopicDetailFragment fragment;

    @Override
    protected void onInitViews() {
        super.onInitViews();
        this.showTopicFragment();
    }

    private void showTopicFragment() {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The fragment is created and added only once per activity instance; later calls just show
        // the existing one. commitAllowingStateLoss avoids the exception a plain commit throws
        // after state has been saved.
        if(this.fragment == null) {
            this.fragment = new ShortVideoTopicDetailFragment();
            if(this.getIntent() != null && this.getIntent().getExtras() != null) {
                this.fragment.setArguments(this.getIntent().getExtras());
            }

            transaction.replace(R.id.short_video_topic_fragment, this.fragment);
        }

        transaction.show(this.fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.short_video_topic_activity;
    }
}
