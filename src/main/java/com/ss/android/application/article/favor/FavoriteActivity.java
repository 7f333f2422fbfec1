/*
 * Hosts one favorites fragment in a slide-back screen and drives an Edit/Cancel toggle in the
 * title bar. initActivity binds the title bar first, then reads the intent's detail source and
 * adds the fragment once. Later intents refresh that same fragment instead of adding another. The
 * editMode field is written by both setEditMode and updateEditState, so the button label and flag
 * stay in step. A resource holder made in initData is released on destroy, and back navigation may
 * start another package's launch intent.
 */
package com.ss.android.application.article.favor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ss.android.R;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.resource.ActivityResourceHolder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.utils.app.ActivityRouter;

public class FavoriteActivity extends AbsSlideBackActivity implements LoginView {
    private boolean needsRefresh;

    protected ActivityResourceHolder favorManager;

    private boolean editMode = false;
    private FavoriteArticleFragment favoriteFragment = null;
    private String detailSource;

    @Override
    protected int getLayoutId() {
        return com.ss.android.article.pagenewark.R.layout.favorite_activity;
    }

    @Override
    protected void initActivity() {
        super.initActivity();
        eventParamHelper.put("view_tab", "mine");

        // Views are bound before initData so the edit button already exists, labelled and
        // disabled, when the fragment is created.
        initPageViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favorManager != null) {
            favorManager.release();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        // A null intent is ignored; otherwise an existing fragment is notified, or a new one is
        // created after resetting the edit button.
        if (newIntent == null) {
            return;
        }

        showFavorites();
    }

    private void initPageViews() {
        bindViews();
    }


    private void bindViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleView.setText(FeatureFlags.useDownloadTitle ? R.string.video_download_downloaded : R.string.title_favorite);
        rightTextView.setText(R.string.favorite_btn_edit);
        rightTextView.setVisibility(View.VISIBLE);
        // The 350 ms throttle keeps a quick double tap from toggling edit mode twice.
        rightTextView.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                // The mode flips first, and the edit event is reported only when a fragment exists
                // to supply its logger.
                setEditMode(!editMode);
                if (favoriteFragment != null) {
                    ArticleEvents.UnfavoriteEditEvent event = new ArticleEvents.UnfavoriteEditEvent();
                    event.combineEvent(favoriteFragment.getEventLogger());
                    EventReporter.report(FavoriteActivity.this, event);
                }
            }
        });

        // Passing false disables the button and resets the label to Edit until something can be
        // edited.
        updateEditState(false, false);
    }

    public void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            rightTextView.setText(R.string.favorite_btn_cancel);
        } else {
            rightTextView.setText(R.string.favorite_btn_edit);
        }

        if (favoriteFragment != null) {
            // A hidden fragment is not switched into edit mode, but its bottom delete bar is still
            // updated below.
            if (!favoriteFragment.isHidden()) {
                favoriteFragment.setEditMode(editMode);
            }
            // The delayed runnable reads favoriteFragment when it runs, 200 ms later, on the
            // button's message queue.
            rightTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    favoriteFragment.setBottomDeleteVisible(editMode);
                }
            }, 200);
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            detailSource = intent.getStringExtra("detail_source");
        }
        // Created here and released in onDestroy; that null check covers a destroy that happens
        // before this line runs.
        favorManager = new ActivityResourceHolder();

        showFavoriteFragment();
    }


    private void showFavorites() {
        if (favoriteFragment == null) {
            updateEditState(false, false);
            showFavoriteFragment();
        } else {
            favoriteFragment.notifyFavoriteActivity(true);
        }
    }

    private void showFavoriteFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is built only once, and its detail_source argument is null when the launch
        // intent had none.
        if (favoriteFragment == null) {
            favoriteFragment = new FavoriteArticleFragment();
            Bundle args = new Bundle();
            args.putString("detail_source", detailSource);
            favoriteFragment.setArguments(args);
            ft.add(com.ss.android.article.pagenewark.R.id.favorite_article, favoriteFragment);
        }
        setCurrentFragment(favoriteFragment);
        ft.show(favoriteFragment);
        ft.commit();
    }

    /**
     * For example, (true, false) enables the button and keeps the current mode, (false, x) resets
     * to Edit and disables it, and (true, true) resets to Edit but leaves it enabled. The fragment
     * is not told about the reset.
     */
    public void updateEditState(boolean isFlavoutnote, boolean isDefaultEidit) {
        // Leave edit mode when nothing can be edited or a reset is requested
        if (!isFlavoutnote || isDefaultEidit) {
            rightTextView.setText(R.string.favorite_btn_edit);
            editMode = false;
        }
        rightTextView.setEnabled(isFlavoutnote);
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        Intent oppIntent = null;
        {
            // When this screen is the task root, finishing leaves nothing behind it, so a launch
            // intent is fetched before finish and started after it.
            if (isTaskRoot()) {
                oppIntent = ActivityRouter.getLaunchIntentForPackage(this, "com.ss.android.article.topbuzzvideo.en");
            }
        }
        finish();
        if (oppIntent != null) {
            startActivity(oppIntent);
        }
    }

    @Override
    public void onLoginStatusChanged(boolean show, int loginType) {
        // Login changes are ignored when the views are no longer valid or the login view is not
        // being shown.
        if (!isViewValid()) {
            return;
        }

        if (!show) {
            return;
        }

        if (needsRefresh) {
            needsRefresh = false;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is forwarded, and only once the fragment exists.
        if (requestCode == 110 && favoriteFragment != null){
            favoriteFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
