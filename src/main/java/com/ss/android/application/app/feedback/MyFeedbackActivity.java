/*
 * Screen listing the user's feedback conversation, with a bottom comment dialog for writing new
 * feedback and attaching images. onActivityCreated creates the FeedbackHelper first, because
 * initPageViews hands it to the CommentDialog and the image-picker view; it then reads the entry
 * position and question id from the intent. The entry position drives analytics: one event on
 * entry, then one result event of success, fail or cancel. resultReported stops a cancel from
 * following a reported outcome. Picked images come back through onActivityResult to the helper,
 * and previews open in a LargeImageFragment.
 */
package com.ss.android.application.app.feedback;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.resource.ActivityResourceHolder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.media.R;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;

public class MyFeedbackActivity extends AbsSlideBackActivity
    implements LargeImageFragment.ViewerListener {
  private String appKey = null;
  private FeedbackHelper imagePickerHelper;

  private View backButton;
  private TextView titleView;
  private TextView rightTextView;

  private View commentInputView;
  private View imagePickerView;

  private MyFeedbackFragment feedbackFragment;
  private CommentDialog commentDialog;
  private ListPopupWindow popupWindow;

  private ActivityResourceHolder statsTracker;
  private AppData appCore;
  /**
   * Set once a success or fail outcome is reported, so onBackPressed does not also report cancel.
   */
  private boolean resultReported = false;
  private String enterPosition;
  private String questionId;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // location is never filled and stays {0, 0}, so any press with a raw Y above zero hides the
    // keyboard. The event is still dispatched normally afterwards.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      int[] location = new int[2];
      if (ev.getRawY() > location[1]) {
        hideKeyboard();
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onActivityCreated() {
    super.onActivityCreated();

    // Must exist before initPageViews, which gives it to the CommentDialog and to the image-picker
    // click handler.
    imagePickerHelper = new FeedbackHelper(this);

    initPageViews();
    Intent intent = getIntent();
    if (intent != null) {
      appKey = intent.getStringExtra("key_appkey");
      enterPosition = intent.getStringExtra("enter_feedback_position");
      questionId = intent.getStringExtra("question_id");
    }
    // An absent extra becomes an empty string rather than null.
    if (appKey == null) {
      appKey = "";
    }
    // Only an entry that has a position is tracked. An empty one skips the entry event here and
    // the result events later.
    if (!TextUtils.isEmpty(enterPosition)) {
      reportEnterPosition(enterPosition);
    }
    imagePickerHelper.setQuestionId(questionId);
    statsTracker = new ActivityResourceHolder();
    appCore = AppData.getInstance();
    // Clears the app-wide new-feedback flag once this page is created.
    appCore.setHasNewFeedback(false);
  }

  @Override
  public void onSlideModeChanged(int newMode) {
    super.onSlideModeChanged(newMode);

    // commentDialog is created in initPageViews and is only nulled in onDestroy.
    if (newMode == 1 && commentDialog.isShowing()) { // SUPPRESS CHECKSTYLE
      commentDialog.hide();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    appCore.setFeedbackResumed(true);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AppData.getInstance().onActivityStarted(this);
    // Runs on every start, not just the first, so returning to the page clicks the comment input
    // again.
    openCommentInput();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (statsTracker != null) {
      statsTracker.release();
    }

    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
    // Dismissing the dialog here keeps its window from outliving the activity.
    if (commentDialog != null) {
      commentDialog.dismiss();
      commentDialog = null;
    }
  }

  @Override
  protected int getLayoutId() {
    return com.ss.android.article.pagenewark.R.layout.feedback_activity;
  }

  private void showFeedbackFragment() {
    Bundle bundle = new Bundle();
    bundle.putString("key_appkey", appKey);
    feedbackFragment = new MyFeedbackFragment();
    feedbackFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feedbackFragment).commitAllowingStateLoss();
  }

  private void initPageViews() {
    // No extra click listener is given, so focusInput only taps the edit text.
    commentDialog = new CommentDialog(this, imagePickerHelper, null);

    titleBar = findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
    backButton = findViewById(com.ss.android.module.verify.R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    titleView = (TextView) findViewById(com.ss.android.R.id.title);
    titleView.setText(com.ss.android.R.string.title_feedback);
    rightTextView = (TextView) findViewById(com.ss.android.module.verify.R.id.right_text);

    commentInputView = findViewById(com.ss.android.article.pagenewark.R.id.feedback_comment_input);
    imagePickerView =
        findViewById(com.ss.android.article.pagenewark.R.id.feedback_comment_image_picker);
    imagePickerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        imagePickerHelper.pickImage();
      }
    });

    showFeedbackFragment();
  }

  /**
   * Returns early when the activity's views are no longer valid or the URL is empty. Otherwise it
   * closes any popup and the comment dialog before opening the viewer.
   */
  void showImagePreview(String imageUrl, String sourceUrl, View anchorView) {
    if (!isViewValid()) {
      return;
    }
    if (StringUtils.isEmpty(imageUrl)) {
      return;
    }

    if (popupWindow != null) {
      popupWindow.dismiss();
    }

    ActivityRouter.dismissDialog(commentDialog);

    // Converts the anchor's bounds to screen coordinates: a 100x50 anchor at screen (20, 300)
    // gives Rect(20, 300, 120, 350), which is passed to the viewer.
    Rect rect = new Rect(0, 0, anchorView.getWidth(), anchorView.getHeight());
    int[] location = new int[2];
    anchorView.getLocationOnScreen(location);
    rect.offset(location[0], location[1]);

    ImageInfo info = new ImageInfo(imageUrl, sourceUrl);
    ArrayList<ImageInfo> infos = new ArrayList<>(1);
    infos.add(info);
    // A one-image list opened at index 0, with this activity as the viewer's listener.
    LargeImageFragment fragment = LargeImageFragment.newInstance(infos, null, 0);
    fragment.setListener(this);

    fragment.show3(this, getSupportFragmentManager(),
        ImageInfo.getUrlFromImageInfo(info, false), rect, true, false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The helper decides whether this result carries a picked image. Any other result yields null
    // and is ignored here.
    Uri imageUri = imagePickerHelper.getImageUri(requestCode, resultCode, data);
    if (imageUri != null) {
      imagePickerHelper.onImageSelected(imageUri);
    }
  }

  public void onClick(View view) {
    int id = view.getId();
    // Both the comment input and the publish button open the dialog and focus its text box.
    if (id == com.ss.android.article.pagenewark.R.id.feedback_comment_input
        || id == com.ss.android.article.pagenewark.R.id.publish_btn) {
      showCommentDialog();
    }
  }

  /**
   * show must come first: the dialog's onCreate runs on its first show, and that is where the edit
   * text that focusInput taps gets assigned.
   */
  void showCommentDialog() {
    commentDialog.show();
    commentDialog.focusInput();
  }

  @Override
  public void onBackPressed() {
    if (isFinishing()) {
      return;
    }

    // An open image viewer is closed first and Back stops there. Only a real exit reports cancel
    // and finishes.
    if (LargeImageFragment.dismissIfShown(getSupportFragmentManager())) {
      return;
    }

    if (!TextUtils.isEmpty(enterPosition) && !resultReported) {
      reportFeedbackResult(enterPosition, "cancel");
    }

    Intent returnIntent = null;
    // When this is the task's only activity, the launch intent is fetched before finishing and
    // started afterwards, so the user lands in the app instead of leaving the task.
    if (isTaskRoot()) {
      returnIntent = ActivityRouter.getLaunchIntent(this, "com.ss.android.article.topbuzzvideo.en");
    }

    finish();

    if (returnIntent != null) {
      startActivity(returnIntent);
    }
  }

  /**
   * Share actions from the image viewer are not used on this page.
   */
  @Override
  public void onShareClick() {

  }

  @Override
  public void onChannelShare(DetailActionData data, DetailActionInfo info) {

  }

  /**
   * Does nothing until showFeedbackFragment has created the fragment.
   */
  public void refreshFeedbackFragment() {
    if (feedbackFragment != null) {
      feedbackFragment.refreshFeed();
    }
  }

  public void openCommentInput() {
    // Performs a click on the input view, so its click handling decides what opens.
    if (commentDialog != null && commentInputView != null) {
      commentInputView.performClick();
    }
  }

  /**
   * Moves focus to the dialog's decor view so the text box lets go, then hides the keyboard using
   * that window's token. If the IME layout then reports the keyboard as hidden, the dialog's
   * onImeHidden dismisses it.
   */
  public void hideKeyboard() {
    try {
      if (commentDialog != null && commentDialog.isShowing()) {
        Window dialogWindow = commentDialog.getWindow();
        if (dialogWindow == null) {
          return;
        }
        View decor = dialogWindow.getDecorView();
        if (decor == null) {
          return;
        }
        decor.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
      }
    } catch (Throwable throwable) {
      // ignore
    }
  }

  /**
   * Both outcome callbacks set resultReported before reporting, but only when an entry position
   * exists.
   */
  public void onFeedbackSuccess() {
    if (!TextUtils.isEmpty(enterPosition)) {
      resultReported = true;
      reportFeedbackResult(enterPosition, "success");
    }
  }

  public void onFeedbackFail() {
    if (!TextUtils.isEmpty(enterPosition)) {
      resultReported = true;
      reportFeedbackResult(enterPosition, "fail");
    }
  }

  private void reportEnterPosition(String enterPosition) {
    EventHelper.EnterWriteFeedbackPageEvent event = new EventHelper.EnterWriteFeedbackPageEvent();
    event.position = enterPosition;
    EventReporter.onEvent(BaseApplication.getInstance2(), event);
  }

  /**
   * Builds one post-result event tagged with the entry position and the outcome string.
   */
  private void reportFeedbackResult(String enterPosition, String resultStatus) {
    EventHelper.FeedbackPostResultEvent event = new EventHelper.FeedbackPostResultEvent();
    event.position = enterPosition;
    event.result = resultStatus;
    EventReporter.onEvent(BaseApplication.getInstance2(), event);
  }
}
