/*
 * Shows a dialog anchored to the bottom of the screen where the user types free-text report
 * content, then hands that text to a ReportListener. The constructor stores the listener, the
 * length limit and the toast text. onCreate builds the views through setupViews and then sizes the
 * window, and showWithText supplies starting text and shows the dialog. Publishing, the back arrow
 * and the keyboard's back key all hide the soft keyboard and dismiss 200 ms later. Publishing
 * reports the trimmed text at once, while both back paths report the raw text after dismissal.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ss.android.application.article.comment.ImeFrameLayout;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Implements the ImeFrameLayout listener so the keyboard's show, hide and back events reach this
 * dialog; setupViews registers it on the layout.
 */
public class CommentReportDialog extends Dialog implements ImeFrameLayout.ImeEventListener {
    private View publishButton;
    private EditText inputEditText;
    private InputMethodManager inputMethodManager;
    private TextView limitText;
    private Context context;
    private TextView titleText;
    private AppCompatImageView backButton;
    private boolean imeShown = false;
    private View rootView;
    /**
     * Text held until setupViews can put it into the field; showWithText stores it here when the
     * views do not exist yet or the text is empty.
     */
    private String initialText;
    private String emptyToast;
    /**
     * Publishing is refused with a toast when the text is longer than this, and the counter shows
     * how far over it the text is.
     */
    private int maxLength;
    /**
     * While true, setupViews adds no LengthFilter, so input can exceed maxLength and the counter
     * can go negative.
     */
    private boolean unlimited = true;
    private ReportListener listener;
    private ImeFrameLayout imeLayout;

    public interface ReportListener {
        public void onReport(String content);

        public void onDismissReport(String content);
    }

    public CommentReportDialog(Activity ctx, ReportListener listener, String emptyToast,
            int maxLength) {
        super(ctx, R.style.AppTheme_Dialog_Comment);
        this.listener = listener;
        context = ctx;
        setOwnerActivity(ctx);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.emptyToast = emptyToast;
        this.maxLength = maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // FLAG_NOT_TOUCH_MODAL sends touches outside this window to the windows behind it instead
        // of consuming them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // requestWindowFeature above has to run before this call, because Android rejects window
        // feature requests once content is set, and setupViews sets the content view.
        setupViews();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Window win = getWindow();
        // A transparent background, full width, content height and bottom gravity together make
        // the dialog a panel along the bottom edge.
        win.setBackgroundDrawableResource(com.ss.milevik.image.R.color.transparent);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        imeShown = false;
    }

    private void setupViews() {
        if (context == null) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.report_comment_dialog, null);
        setContentView(rootView);
        View headerCover = findViewById(R.id.ss_header_cover);
        inputEditText = (EditText) findViewById(R.id.ss_share_text);
        limitText = (TextView) findViewById(R.id.ss_limit_text);
        titleText = (TextView) findViewById(com.ss.android.R.id.title);
        backButton = (AppCompatImageView) findViewById(com.ss.android.module.verify.R.id.back);
        // Stored as a View but cast to TextView here; CharCountWatcher casts it back to change its
        // text colour.
        publishButton = (TextView) findViewById(R.id.publish_btn);

        inputEditText.setHint(com.ss.android.R.string.report_edit_hint_text);
        // The text is set before the watcher is attached below, so initial text does not trigger
        // the watcher; updatePublishState is called directly instead.
        inputEditText.setText(initialText);
        ViewUtils.setVisibility(headerCover, View.GONE);
        imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeLayout.setOnImeEventListener(this);
        updatePublishState();
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused only when the text is over maxLength and a toast message exists. With an
                // empty emptyToast, over-long text is still published. Example: maxLength 10 and
                // 12 characters shows the toast.
                if (inputEditText.getText().toString().length() > maxLength
                        && !TextUtils.isEmpty(emptyToast)) {
                    ToastUtils.showText(emptyToast, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEditText.getWindowToken(), 0);
                    // The dismiss is posted 200 ms after the hide request. The listener call below
                    // runs right away, before the dialog closes.
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                    if (listener != null) {
                        listener.onReport(inputEditText.getText().toString().trim());
                    }
                }
            }
        });

        if (!unlimited) {
            inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        inputEditText.addTextChangedListener(new CharCountWatcher());
        inputEditText.requestFocus();
        titleText.setText(com.ss.android.R.string.dislike_dlg_label_report);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEditText.getWindowToken(), 0);
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            if (listener != null) {
                                listener.onDismissReport(inputEditText.getText().toString());
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Enabled only when the trimmed text is non-empty, so whitespace-only input keeps publishing
     * off.
     */
    private void updatePublishState() {
        boolean hasText = inputEditText.getText().toString().trim().length() > 0;
        publishButton.setEnabled(hasText);
    }

    private class CharCountWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            updatePublishState();
            updateCounter();
            // The colour follows the raw length, so whitespace-only text gets c7 even though the
            // button stays disabled.
            if (s.length() == 0) {
                ((TextView) publishButton).setTextColor(
                        getContext().getResources().getColor(com.ss.android.media.R.color.c4));
            } else {
                ((TextView) publishButton)
                        .setTextColor(getContext().getResources().getColor(com.ss.android.media.R.color.c7));
            }
        }

        /**
         * Update counter (show or hide, and set number)
         */
        private void updateCounter() {
            // The counter shows only when the text is over the limit, as a negative number:
            // maxLength 10 and 13 characters gives -3. At 10 or fewer it is hidden.
            int remain = maxLength - inputEditText.getText().length();
            if (remain < 0) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(String.valueOf(remain));
            } else {
                limitText.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public void onImeHidden() {
        imeShown = false;
    }

    @Override
    public void onImeShown() {
        imeShown = true;
    }

    /**
     * Follows the same path as the back arrow: hide the keyboard, dismiss after 200 ms, then pass
     * the untrimmed text to onDismissReport.
     */
    @Override
    public void onImeBackPressed() {
        if (isShowing()) {
            inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (listener != null) {
                        listener.onDismissReport(inputEditText.getText().toString());
                    }
                }
            }, 200);
        }
    }

    /**
     * Before onCreate, inputEditText is null, so the text is kept in initialText for setupViews.
     * Empty text is only stored and leaves any existing field content as it is. Otherwise the
     * field is set and the cursor moved to the end.
     */
    public void showWithText(String text) {
        if (TextUtils.isEmpty(text) || inputEditText == null) {
            initialText = text;
        } else {
            inputEditText.setText(text);
            inputEditText.setSelection(text.length());
        }
        imeShown = false;
        show();
    }
}
