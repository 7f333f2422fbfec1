/*
 * A bottom-anchored dialog for writing a comment (mode 1) or a reply (mode 2) that keeps one
 * unsent draft per kind and hands the trimmed text to a CommentCallback. When shown, it restores
 * the draft whose stored key matches a hash of the current target id. When dismissed, it saves the
 * text back under that key and switches to mode 3, so later saves are skipped. Publishing checks
 * the network and hides the keyboard, then either submits or, when logged out, sets pendingSubmit
 * and opens a login dialog; onImeChanged resumes that submit later. A text watcher keeps the
 * publish button and the over-limit counter in step with the text.
 */
package com.ss.android.wenda.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.comment.ArticleCommentInputEditText;
import com.ss.android.application.article.comment.ImeFrameLayout;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.DialogEventListener;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringHashUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.utils.PickPermissionHelper;

public class CommentInputDialog extends SafeDialog implements ImeFrameLayout.ImeEventListener,
        LoginView, DialogEventListener {

    private ArticleCommentInputEditText inputEditText;
    private TextView limitText;
    private CommentCallback callback;
    private View headerCover;
    private ImeFrameLayout imeLayout;
    /**
     * The quote passed to the constructor; its hash keys mode-1 drafts, and it is sent to the
     * callback as quoteId.
     */
    private String commentKey;
    private String answerId;
    private String replyCommentId;
    protected AccountManager2 appLoginHelper;
    /**
     * Only drives the negative counter in updateLimit; submitComment applies its own 400-character
     * check to the trimmed text.
     */
    private int maxLength = 2000;
    private EventParams eventParams;
    private Activity activity;
    private AppData userSettings;

    private View publishButton;
    private View rootView;
    private SocialLoginDialog shareDialog;

    /**
     * 1 writes a comment, 2 a reply; saveDraft sets 3 once the draft is stored, after which draft
     * handling and cancel reporting do nothing.
     */
    private int mode;

    private String replyTargetName;
    /**
     * Set when publish is tapped while logged out; cleared at the start of submitComment, so a
     * deferred submit fires at most once per tap.
     */
    private boolean pendingSubmit = false;
    /**
     * Set only after the callback accepted text; it suppresses cancel reporting and onDraftSaved
     * in dismiss.
     */
    private boolean submitted = false;

    /**
     * The dialog registers itself as both show and dismiss listener, so onShow restores the draft
     * and onDismiss saves it; setReplyTarget later overrides mode to 2.
     */
    public CommentInputDialog(Activity activity, int mode, String quote, CommentCallback callback, EventParams eventParams) {
        super(activity, R.style.AppTheme_Dialog_Comment);
        this.callback = callback;
        this.activity = activity;
        this.userSettings = AppData.getInstance();
        this.mode = mode;
        this.commentKey = quote;
        this.eventParams = eventParams;

        this.setOnShowListener(this);
        this.setOnDismissListener(this);
    }

    @Override
    public void dismissIfShowing() {
        if (this.isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onImeChanged(boolean imeVisible, int realHeight) {
        // A submit deferred for login resumes only when the IME is reported visible while
        // pendingSubmit is still set and the user is logged in.
        if (imeVisible) {
            if (pendingSubmit && appLoginHelper.isLoggedIn()) {
                submitComment(publishButton);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached through super.dismiss(), so the draft is written after dismiss has already
        // called onDraftSaved.
        saveDraft();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        initInput();
    }

    public void clearInput() {
        inputEditText.setText("");
    }

    /**
     * Mode 1 gets the write-comment hint; other modes get the reply hint only when a target name
     * was set, otherwise the layout's own hint stays.
     */
    private void initInput() {
        inputEditText.requestFocus();
        if (mode == 1) {
            inputEditText.setHint(getContext().getResources().getString(com.ss.android.R.string.write_comment));
        } else if (replyTargetName != null) {
            inputEditText.setHint(getContext().getResources().getString(com.ss.android.R.string.add_a_reply));
        }
        // With no matching draft the "" default leaves the field empty; the cursor is then moved
        // to the end so typing continues after restored text.
        String originStr = restoreDraft("", commentKey);
        inputEditText.setText(originStr);
        inputEditText.setSelection(inputEditText.getText().length());
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        if (mode == 3) {
            return;
        }
        String inputStr = null;
        // inputEditText is only assigned in bindViews, so an empty string is saved if the views
        // were never bound.
        if (inputEditText != null) {
            inputStr = inputEditText.getText().toString();
        }
        if (inputStr == null) {
            inputStr = "";
        }

        switch (mode) {
            case 1:
                // A single stored string holds only the latest comment draft: with hash H and text
                // "hi" it becomes "H---hi". Empty text still saves "H---", which restoreDraft
                // treats as no draft.
                String commentId = StringHashUtils.hash(String.valueOf(commentKey));
                //comment格式: quoteId---comment_draft_string
                userSettings.saveCommentDraft(commentId + "---" + inputStr);
                break;
            case 2:
                String replyId = StringHashUtils.hash(String.valueOf(replyCommentId));
                //replyQuote格式:replyQuoteId---reply_draft_string
                userSettings.saveReplyDraft(replyId + "---" + inputStr);
                break;
        }
        // Marks the draft as saved so a second dismissal cannot overwrite it.
        mode = 3;
    }

    /**
     * Returns the saved text only when the stored string starts with the current target's hash
     * plus "---" and the rest is non-empty. Example: stored "H---abc" with target hash H, so the
     * prefix "H---" is stripped and "abc" is returned.
     */
    private String restoreDraft(String defaultStr, String quoteId) {
        String targetQuoteId;
        String targetIdStr;
        switch (mode) {
            case 1:
                //txt格式:"commentId---comment_string"
                if (quoteId == null) {
                    return defaultStr;
                }
                targetIdStr = userSettings.getCommentDraft();
                targetQuoteId = StringHashUtils.hash(String.valueOf(quoteId));
                if (!StringUtils.isEmpty(targetIdStr) && targetIdStr.startsWith(targetQuoteId + "---")) {
                    String result = targetIdStr.substring((targetQuoteId + "---").length());
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
                return defaultStr;
            case 2:
                //txt格式:"replyId---reply_string"
                targetIdStr = userSettings.getReplyDraft();
                // The quoteId parameter is not used here; reply drafts are keyed by
                // replyCommentId.
                targetQuoteId = StringHashUtils.hash(String.valueOf(replyCommentId));
                if (!StringUtils.isEmpty(targetIdStr) && targetIdStr.startsWith(targetQuoteId + "---")) {
                    String result = targetIdStr.substring((targetQuoteId + "---").length());
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
                return defaultStr;
            default:
                return defaultStr;
        }
    }

    /**
     * Must be called before show, because initInput picks the hint and the draft slot from mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Call before show: replyCommentId keys the reply draft, and both ids are passed to the
     * callback on submit.
     */
    public void setReplyTarget(String answerId, String replyCommentId, String targetName) {
        this.answerId = answerId;
        this.replyCommentId = replyCommentId;
        this.replyTargetName = targetName;
        this.mode = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.article_comment_dialog_420_1);
        // bindViews runs after setContentView because it looks views up in that layout.
        bindViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getWindow().setBackgroundDrawableResource(com.ss.milevik.image.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void bindViews() {
        appLoginHelper = AccountManager2.getInstance();
        // Registers this dialog as a login listener with the account manager.
        appLoginHelper.addListener(this);

        rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        headerCover = findViewById(R.id.ss_header_cover);
        inputEditText = (ArticleCommentInputEditText) findViewById(R.id.ss_share_text);
        limitText = (TextView) findViewById(R.id.ss_limit_text);

        rootView.setBackgroundColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_bg));
        inputEditText.setTextColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_text_color));

        publishButton = findViewById(R.id.publish_btn);
        // Returning true consumes every touch, so touches on the header cover never reach views
        // beneath it.
        headerCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        imeLayout.setOnImeEventListener(this);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Offline taps only show a failure toast and leave pendingSubmit unchanged.
                if (!NetworkUtils.isNetworkAvailable(ownerContext)) {
                    ToastUtils.showDrawableText(IconFontBuilder.createDrawable(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostFail), com.ss.android.R.string.ss_post_fail, Toast.LENGTH_SHORT);
                    return;
                }
                // The keyboard is hidden first; in the logged-out path the IME becoming visible
                // again is what later resumes the submit through onImeChanged.
                PickPermissionHelper.hideSoftInput(getContext(), imeLayout.getWindowToken());
                if (!appLoginHelper.isLoggedIn()) {
                    pendingSubmit = true;
                    showLoginDialog();
                } else {
                    submitComment(v);
                }
            }
        });

        inputEditText.addTextChangedListener(new CommentTextWatcher());
    }

    /**
     * The login dialog is built once and reused, and a saved login label preselects that platform
     * before each show.
     */
    private void showLoginDialog() {
        if (shareDialog == null) {
            shareDialog = DialogBuilderHolder.createBuilder(ownerContext).setEventParams(eventParams)
                    .setSource("comment").build();
        }
        if (!StringUtils.isEmpty(userSettings.getCommentLoginLabel())) {
            shareDialog.onPlatformSelected(userSettings.getCommentLoginLabel());
        }
        shareDialog.show();
    }

    /**
     * Empty trimmed text returns silently, and trimmed text longer than 400 shows a too-long
     * toast. For example, "  abc  " is sent as "abc". The method does not dismiss the dialog
     * itself.
     */
    private void submitComment(final View v) {
        pendingSubmit = false;
        if (inputEditText.getText().toString().trim().length() == 0) {
            return;
        }
        if (inputEditText.getText().toString().trim().length() > 400) {
            ToastUtils.showText(v.getContext().getString(com.ss.android.R.string.detail_comment_too_long),
                    Toast.LENGTH_SHORT);
            return;
        }
        // headerCover, not the tapped button, is passed as the view.
        callback.onCommentSubmit(headerCover, mode, commentKey,
                inputEditText.getText().toString().trim(), answerId, replyCommentId);
        submitted = true;
    }

    /**
     * 取消评论
     */
    @Override
    public void dismiss() {
        //未发表评论，取消评论时统计
        if (!submitted) {
            // The cancel is reported with 0 for a comment and 1 for a reply; in mode 3 nothing is
            // reported, but onDraftSaved is still called. eventParams must be non-null here.
            switch (mode) {
                case 1:
                    AnswerStatReporter.reportCancelWrite(ownerContext, eventParams.getStringOr("gd_ext_json", ""), 0);
                    break;
                case 2:
                    AnswerStatReporter.reportCancelWrite(ownerContext, eventParams.getStringOr("gd_ext_json", ""), 1);
                    break;
            }

            callback.onDraftSaved(mode, replyCommentId);
        }
        // imeLayout is set in bindViews, so dismiss relies on onCreate having run.
        PickPermissionHelper.hideSoftInput(getContext(), imeLayout.getWindowToken());
        super.dismiss();
    }

    @Override
    public void show() {
        // Asks for the soft keyboard before the window appears.
        PickPermissionHelper.showSoftInput(getContext());
        super.show();
    }

    @Override
    public void onDialogStart() {

    }

    @Override
    public void onDialogStop() {

    }

    private void updatePublishButton() {
        // Enabled only when the trimmed text is non-empty; the colour swaps between c7 and c3, and
        // is applied only if the button is a TextView.
        boolean enable = inputEditText.getText().toString().trim().length() > 0;
        publishButton.setEnabled(enable);

        if (publishButton instanceof TextView) {
            ((TextView) publishButton).setTextColor(getContext().getResources().getColor(enable
                    ? com.ss.android.media.R.color.c7 : com.ss.android.media.R.color.c3));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    private class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, keeping the button and the counter current.
            updatePublishButton();
            updateLimit();
        }

        private void updateLimit() {
            // Counts the raw length, whitespace included: 2005 characters gives -5, which is
            // shown, while 2000 or fewer hides the counter.
            final int remainNumber = maxLength - inputEditText.getText().length();
            if (remainNumber < 0) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(String.valueOf(remainNumber));
            } else {
                limitText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * onCommentSubmit receives the mode, commentKey as quoteId, the trimmed content, answerId and
     * replyCommentId; onDraftSaved receives the mode and replyCommentId when a dialog closes
     * without submitting.
     */
    public interface CommentCallback {
        void onCommentSubmit(View view, int mode, String quoteId, String content,
                             String answerId, String replyCommentId);

        void onDraftSaved(int mode, String replyId);

    }
}
