/*
 * Bottom-anchored, full-width dialog for typing feedback. initViews inflates the text box with its
 * trailing image icon, the publish button and an IME-aware layout, and onCreate then styles the
 * window around them. Pressing publish sends the text through FeedbackHelper.sendFeedback.
 * Touching the icon asks the same helper to pick an image. The dialog closes itself after
 * publishing, and also when the layout reports the soft keyboard as hidden.
 */
package com.ss.android.application.app.feedback;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.android.application.article.comment.ImeFrameLayout;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.base.SSEditText;
import com.ss.android.utils.kit.Logger;
import com.ss.milevik.image.R;

public class CommentDialog extends Dialog implements ImeFrameLayout.ImeEventListener {
  public static final String TAG = "c";
  private View headerCover;
  private SSEditText inputEditText;
  private View publishButton;
  private FeedbackHelper listener;
  /**
   * Optional; when non-null it becomes the edit text's click listener, so focusInput also triggers
   * it.
   */
  private View.OnClickListener imageClickListener;

  public CommentDialog(Context context, FeedbackHelper feedbackListener,
      View.OnClickListener imageClickListener) {
    super(context);
    this.listener = feedbackListener;
    this.imageClickListener = imageClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before initViews calls setContentView, because Android rejects window features
    // requested after content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow()
        .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    // Lets touches outside the dialog's window reach the windows behind it instead of being held
    // by the dialog.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    setCancelable(true);
    setCanceledOnTouchOutside(true);

    initViews();

    // Asks for the keyboard whenever this window gains focus, so the user can type without tapping
    // the field first.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    getWindow().setBackgroundDrawableResource(R.color.transparent);
    // Full width and content height, pinned to the bottom with dimming cleared, so the page behind
    // stays visible above the input bar.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initViews() {
    setContentView(com.ss.android.article.pagenewark.R.layout.feedback_comment_dialog);
    headerCover = findViewById(com.ss.android.article.pagenewark.R.id.ss_header_cover);
    inputEditText = (SSEditText) findViewById(com.ss.android.article.pagenewark.R.id.ss_share_text);
    publishButton = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.publish_btn);

    Drawable imagePickerIcon =
        IconFontBuilder.createDrawable(getContext(), com.ss.android.media.R.style.FontIcon_FeedbackPhoto);
    inputEditText.setCompoundDrawables(null, null, imagePickerIcon, null);
    inputEditText.setOnTouchListener(new DrawableClickListener(inputEditText) {
      @Override
      public boolean onDrawableClick(MotionEvent event) {
        listener.pickImage();
        return false;
      }
    });

    // Returning true consumes every touch on the header cover, so none reach the views beneath it.
    headerCover.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    ImeFrameLayout imeFrameLayout =
        (ImeFrameLayout) findViewById(com.ss.android.article.pagenewark.R.id.ime_layout);
    // Lets onImeHidden close the dialog when the keyboard goes away.
    imeFrameLayout.setOnImeEventListener(this);

    publishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.debug(TAG, "Public button clicked");
        // The text is sent before the field is cleared. Clearing it means the next show starts
        // blank, and it also disables publish again through the watcher below.
        listener.sendFeedback(inputEditText.getText().toString());
        inputEditText.setText("");
        dismiss();
      }
    });
    // Publish starts disabled because the field is empty. The watcher keeps it in step with the
    // text length: typing one character enables it, and deleting that character disables it again.
    publishButton.setEnabled(false);
    publishButton.setClickable(false);

    inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
          publishButton.setClickable(false);
          publishButton.setEnabled(false);
        } else {
          publishButton.setClickable(true);
          publishButton.setEnabled(true);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    if (imageClickListener != null) {
      inputEditText.setOnClickListener(imageClickListener);
    }
  }

  /**
   * Simulates a tap on the edit text, which also runs imageClickListener when one was given.
   */
  public void focusInput() {
    inputEditText.performClick();
  }

  @Override
  public void onImeHidden() {
    // Only a dialog that is currently showing is dismissed.
    if (isShowing()) {
      dismiss();
    }
  }

  @Override
  public void onImeShown() {
  }

  @Override
  public void onImeChanged() {
  }
}
