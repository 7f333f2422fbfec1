/*
 * Screen that lists liked articles in a LikedArticleFragment and offers an Edit/Cancel toggle in
 * the title bar. initActivity records a view event, then reads "enterby", which also wires the
 * title-bar views. It then reads "detail_source" and shows the fragment, so both values are ready
 * when the fragment arguments are built. The edit button starts disabled and showing Edit until
 * updateEditButton enables it. Back finishes the screen and, when it is the task root, opens the
 * app's launch intent.
 */
package com.ss.android.application.article.liked;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.R;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.framework.resource.ActivityResourceHolder;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.utils.app.ActivityRouter;

public class LikedActivity extends AbsSlideBackActivity
    implements LoginView
{
  private boolean editMode;
  private LikedArticleFragment likedFragment;
  private boolean hasPendingUpdate;
  private String enterBy;
  private String detailSource;
  protected ActivityResourceHolder resourceHolder;

  public LikedActivity()
  {
    editMode = false;
    likedFragment = null;
    hasPendingUpdate = false;
  }

  @Override
  protected void initActivity()
  {
    super.initActivity();
    EventTracker.trackEvent("view_tab", "mine");
    // Must run before initDetailSource, because showLikedFragment copies enterBy into the fragment
    // arguments.
    readEnterBy();
    initDetailSource();
  }

  @Override
  protected int getLayoutResId()
  {
    return com.ss.android.article.pagenewark.R.layout.liked_activity;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (resourceHolder != null) {
      resourceHolder.release();
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    if (intent == null)
      return;
    // setIntent is not called, so getIntent still returns the original intent. The fragment is
    // rebuilt only when it does not exist.
    ensureFragment();
  }

  private void readEnterBy() {
    enterBy = getIntent().getStringExtra("enterby");
    if (enterBy == null) {
      enterBy = "unKnown";
    }
    initPageViews();
  }

  private void initPageViews() {
    // backView, titleView and rightTextView come from the base activity.
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LikedActivity.this.onBackClicked();
      }
    });
    titleView.setText(R.string.title_likes);

    rightTextView.setText(R.string.favorite_btn_edit);
    rightTextView.setVisibility(View.VISIBLE);
    // Taps within 350 ms of the previous one are ignored.
    rightTextView.setOnClickListener(new ThrottledClickListener(350L) {
      @Override
      public void onThrottledClick(View v) {
        boolean currentEditMode = !LikedActivity.this.editMode;

        LikedActivity.this.setEditMode(currentEditMode);
        LikedArticleFragment likedone = likedFragment;
      }
    });
    // The screen starts with the button disabled, labelled Edit, and editMode false.
    updateEditButton(false, false);
  }

  public void setEditMode(boolean editMode)
  {
    this.editMode = editMode;
    if (editMode)
      rightTextView.setText(R.string.favorite_btn_cancel);
    else {
      rightTextView.setText(R.string.favorite_btn_edit);
    }

    if (likedFragment != null) {
      // A hidden fragment is not switched into edit mode, but its delete views are still toggled
      // after the delay.
      if (!likedFragment.isHidden()) {
        likedFragment.setEditMode(editMode);
      }

      boolean finalEditMode = editMode;

      // The delete views change 200 ms after the mode switch. The lambda captures the mode as a
      // final copy.
      rightTextView.postDelayed(new Runnable(){
        @Override
        public void run() {
          likedFragment.setDeleteViewsVisible(finalEditMode);
        }
      }
      , 200L);
    }
  }

  private void initDetailSource()
  {
    Intent intent = getIntent();
    if (intent != null) {
      detailSource = intent.getStringExtra("detail_source");
    }
    // Released in onDestroy.
    resourceHolder = new ActivityResourceHolder();

    showLikedFragment();
  }

  private void ensureFragment() {
    if (likedFragment == null) {
      updateEditButton(false, false);
      showLikedFragment();
    }
  }

  private void showLikedFragment() {
    FragmentManager manager = getSupportFragmentManager();

    FragmentTransaction transaction = manager.beginTransaction();

    // The fragment is added only on the first call; later calls just show the existing one.
    if (likedFragment == null) {
      likedFragment = new LikedArticleFragment();
      Bundle bundle = new Bundle();
      bundle.putString("enterby", enterBy);
      bundle.putString("detail_source", detailSource);
      likedFragment.setArguments(bundle);

      transaction.add(com.ss.android.article.pagenewark.R.id.liked_article, likedFragment);
    }

    setCurrentFragment(likedFragment);

    transaction.show(likedFragment);

    // commit is asynchronous, so the fragment is not attached yet when this method returns.
    transaction.commit();
  }

  public void updateEditButton(boolean enabled, boolean editMode)
  {
    // Disabling the button, or passing editMode true, resets the label to Edit and clears editMode
    // without notifying the fragment. updateEditButton(true, false) only enables the button.
    if ((!enabled) || (editMode)) {
      rightTextView.setText(R.string.favorite_btn_edit);
      this.editMode = false;
    }
    rightTextView.setEnabled(enabled);
  }

  @Override
  public void onBackPressed()
  {
    if (isFinishing()) return;

    Intent mainIntent = null;

    // With no activity below this one, the app's launch intent is started so that back does not
    // leave the app.
    if (isTaskRoot()) mainIntent = ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en");

    finish();

    if (mainIntent != null) startActivity(mainIntent);
  }

  @Override
  public void onAccountRefresh(boolean showToast, int titleResId)
  {
    if (!isViewValid()) return;

    if (!showToast) return;

    // The pending flag is cleared only when the view is valid and a toast was requested.
    if (hasPendingUpdate)
      hasPendingUpdate = false;
  }

  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
  }

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 110 is forwarded to the fragment.
    if ((requestCode == 110) && (likedFragment != null))
      likedFragment.onActivityResult(requestCode, resultCode, data);
  }
}
