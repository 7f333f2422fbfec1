/*
 * Shows a bottom-anchored, cancelable dialog where the user types a comment or a reply for a
 * SpipeItem, then starts a CommentTask whose result comes back as a Message through a weakly held
 * handler. Text typed before the views exist is staged in pendingText and pendingHint, then
 * applied when onCreate builds the layout. Drafts are saved when the dialog is dismissed and
 * restored when it is shown again, keyed by a hashed group or comment id, and pendingAction
 * selects the comment draft, the reply draft, or no draft. Typing, tapping send and posting each
 * report analytics events through a weakly referenced StatisticEventReporter.
 */
package com.ss.android.application.article.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.eventbus.ArticleDismissEvent;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.base.page.PageHost;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringHashUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CommentDialog extends Dialog implements ShareTargetAdapter.ItemListener, ImeFrameLayout.ImeEventListener {
    /**
     * Holds the reporter weakly so the dialog does not keep it alive. It stays null until
     * setAppCore receives a non-null value, and every tracking path does nothing while it is null
     * or cleared.
     */
    private WeakReference<StatisticEventReporter> appWeakRef;
    private String source;
    private View editLayout;
    private View headerCover;
    private TextView limitText;
    private CommentActionListener listener;
    private class DialogEventListener implements com.ss.android.uilib.dialog.DialogEventListener {

        @Override
        public void onShow(DialogInterface didAlog) {
            // The flag true marks showing and false marks dismissing. Only an Article is passed
            // along; any other SpipeItem type sends null.
            EventBus.getDefault().post(new ArticleDismissEvent(item instanceof Article ? (Article) item : null, true));
            focusInput();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            EventBus.getDefault().post(new ArticleDismissEvent(item instanceof Article ? (Article) item : null, false));
            // Dismissal is the only point where a draft is written, so text typed before any kind
            // of dismissal is kept if pendingAction is non-zero.
            saveDraft();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence cs, int st, int b, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable es) {
            updateSendState();
            updateLimitState();
        }

        private void updateLimitState() {
            // inputCount starts at 0 and is reset only in onStop, so the typed event fires once
            // for the first non-empty text until the dialog is stopped again.
            if (inputEdit.getText().length() > 0 && inputCount == 0) {
                hasTyped = true;
                inputCount++;
            }
            if (hasTyped) {
                hasTyped = false;
                trackSend(accountManager.isLoggedIn());
            }
            // With maxLength 2000 and 2005 characters typed, inputLengthLeft is -5, so the label
            // shows "-5". At 2000 or fewer characters the label is hidden.
            int inputLengthLeft = maxLength - inputEdit.getText().length();
            if (inputLengthLeft < 0) {
                limitText.setVisibility(View.VISIBLE);
                limitText.setText(String.valueOf(inputLengthLeft));
            } else {
                limitText.setVisibility(View.GONE);
            }
        }
    }


    private SpipeItem item;
    private Context ownerContext;
    private EventParams eventParams;
    /**
     * One-shot flag set by updateLimitState and cleared right after it triggers trackSend, so each
     * trigger reports exactly once.
     */
    private Boolean hasTyped;
    /**
     * Mode 1 selects the dark input colors in initViews, and any other value selects the light
     * ones.
     */
    private int dialogMode;
    private CommentItem replyTo;

    /**
     * While this is true, initViews adds no LengthFilter, so the user can type past maxLength. The
     * negative counter and the length check in submitComment handle the overflow instead.
     */
    private boolean unlimited = true;

    private AccountManager2 accountManager;
    private InputMethodManager inputMethodManager;
    private ShareTargetAdapter socialHelper;
    private Handler uiHandler;
    private AppData appConfig;
    private DisplaySettings settings;
    private final int typeComment = 1;
    private final int typeReply = 2;
    /**
     * Passed to CommentTask as-is. showComment always routes 0 here.
     */
    private long replyGroupId = 0;
    private AccountType[] feedItems;
    private boolean selectStart = false;
    private String pendingText = null;
    /**
     * 1 means the comment draft slot, 2 means the reply draft slot, and any other value turns off
     * drafting. Callers set it with setPendingAction, and saveDraft resets it to 0 after writing.
     */
    private int pendingAction = 0;
    /**
     * Cleared in onStop once the owning activity is finishing. After that, task results and IME
     * events are ignored.
     */
    private boolean active = true;
    private final boolean isShare;
    private int maxLength;
    private final DialogEventListener dialogListener = new DialogEventListener();
    private String tooLongText;
    private String pendingHint;
    private String commentHint;
    private String replyHint;
    private int inputCount = 0;
    private boolean isStopped;

    /**
     * Keeps only a weak reference to the dialog, so a pending task message cannot keep the dialog
     * alive. Messages that arrive after the dialog is collected are dropped.
     */
    private static class WeakHandler extends Handler {

        WeakReference<CommentDialog> dialogRef;

        WeakHandler(CommentDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dispatchMessage(msg);
            }
        }
    }

    public CommentDialog(Activity activity, EventParams eventParams, int dialogMode,
                         boolean share) {
        super(activity, R.style.AppTheme_Dialog_Comment);
        // Must run before onCreate because it creates socialHelper and inputMethodManager, which
        // onCreate, submitComment and focusInput use.
        bindActivity(activity);

        this.eventParams = eventParams;
        this.dialogMode = dialogMode;
        uiHandler = new WeakHandler(this);
        isShare = share;
        setOnShowListener(dialogListener);
        setOnDismissListener(dialogListener);
        appConfig = AppData.getInstance();
        hasTyped = false;
        settings = DisplaySettings.getInstance();
        commentHint = settings.commentHintSetting.getValue();
        replyHint = settings.replyHintSetting.getValue();
        maxLength = appConfig.getArticleCommentMaxTextLength();
        // A non-positive configured limit falls back to 2000 characters.
        if (maxLength <= 0) {
            maxLength = 2000;
        }

        tooLongText = appConfig.getArticleCommentTooLongTips();
        if (StringUtils.isEmpty(tooLongText)) {
            tooLongText = activity.getString(com.ss.android.R.string.detail_comment_too_long);
        }

        // make sure the hint is not empty
        if (StringUtils.isEmpty(commentHint)) {
            commentHint = activity.getString(com.ss.android.R.string.write_comment);
        }
        if (StringUtils.isEmpty(replyHint)) {
            replyHint = activity.getString(com.ss.android.R.string.add_a_reply);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window go to windows behind it,
        // while touches inside stay with the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // setup social
        socialHelper.setMultiSelect(true);
        socialHelper.loadItems();

        accountManager = socialHelper.getAccountManager();
        feedItems = accountManager.getSharePlatforms(false);
        // Registers this dialog as the ShareTargetAdapter listener, so onLoaded, onSocialReset,
        // onSocialRefresh and dismissIfShowing can be called back.
        accountManager.addListener(this);

        // init ui
        initViews();
        // Keeps the soft keyboard open while the dialog window has focus, so the input is ready to
        // type in right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        getWindow().setBackgroundDrawableResource(com.ss.milevik.image.R.color.transparent);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initViews() {
        setContentView(R.layout.article_comment_dialog_420_1);
        editLayout = findViewById(R.id.edit_comment_layout);
        headerCover = findViewById(R.id.ss_header_cover);
        inputEdit = (ArticleCommentInputEditText) findViewById(R.id.ss_share_text);
        limitText = (TextView) findViewById(R.id.ss_limit_text);

        if (dialogMode == 1) {
            editLayout.setBackgroundColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_bg_dark));
            inputEdit.setTextColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_text_color_dark));
            inputEdit.setBackgroundColor(getContext().getResources().getColor(com.ss.milevik.image.R.color.transparent));
        } else {
            editLayout.setBackgroundColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_bg));
            inputEdit.setTextColor(getContext().getResources().getColor(com.ss.android.media.R.color.comment_input_text_color));
        }
        publishButton = findViewById(R.id.publish_btn);

        // block header area clicks
        headerCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Applies text staged by prepareAndShow when it ran before the first show, while inputEdit
        // was still null. Clearing pendingText afterwards stops a later onCreate from reapplying
        // it.
        setInputText(pendingText);

        pendingText = null;

        if (!pendingHint.isEmpty()) {
            inputEdit.setHint(pendingHint);
            pendingHint = "";
        }

        final ImeFrameLayout layout = (ImeFrameLayout) findViewById(R.id.ime_layout);
        layout.setOnImeEventListener(this);

        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When login style 1 is configured and nobody is logged in, the listener is asked
                // to handle login and nothing is posted. The click is still tracked with login 0.
                if (appConfig.getCommentLoginStyle() == 1 && !accountManager.isLoggedIn()) {
                    listener.onLoginRequired();
                    trackSendWithType(false, typeComment);
                } else {
                    submitComment();
                    trackSendWithType(true, typeComment);
                }
            }
        });

        if (!unlimited) {
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        inputEdit.addTextChangedListener(new TextChangeWatcher());
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A blank or whitespace-only text consumes the send action by returning true, so
                // nothing is posted. Every other path returns false and leaves the default editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (inputEdit.getText().toString().trim().length() == 0) {
                        return true;
                    }
                    if (appConfig.getCommentLoginStyle() == 1 && !accountManager.isLoggedIn()) {
                        listener.onLoginRequired();
                        trackSendWithType(false, typeReply);
                    } else {
                        submitComment();
                        trackSendWithType(true, typeReply);
                    }
                }
                return false;
            }
        });

        // A non-empty instant-view text replaces whatever hint was just applied from pendingHint.
        String instantViewText = appConfig.getInstantViewText();

        if (!StringUtils.isEmpty(instantViewText)) {
            inputEdit.setHint(instantViewText);
        }

        // set init send state
        updateSendState();
    }

    @Override
    public void onLoaded() {
        // set init send state
        updateSendState();
    }

    private void updateSendState() {
        // Publishing is enabled only when the trimmed text is non-empty. This runs on every text
        // change and after the share targets load.
        boolean enable = inputEdit.getText().toString().trim().length() > 0;
        publishButton.setEnabled(enable);
    }

    @Override
    public void dismiss() {
        // Any exception from the base dismiss or show is swallowed, for example when the window is
        // no longer attached.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public void submitComment() {
        // The length is checked after trimming. With maxLength 2000, 2001 characters plus trailing
        // spaces is rejected with the too-long toast, but 2000 characters plus spaces is accepted.
        String content = inputEdit.getText().toString().trim();
        int total = content.length();

        if (total > maxLength) {
            ToastUtils.showText(tooLongText, Toast.LENGTH_SHORT);
            return;
        }

        // Without an item there is nothing to post to, so the dialog just closes. That dismissal
        // still saves a draft if pendingAction is set.
        if (item == null) {
            dismiss();
            return;
        }

        if (!accountManager.isLoggedIn()) {
            ToastUtils.showResText(com.ss.android.R.string.ss_error_not_login, Toast.LENGTH_SHORT);
            return;
        }

        // Before the task starts, the keyboard is hidden, the blocking cover is shown and cancel
        // is disabled. Both result handlers undo the cover and the cancel lock.
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        headerCover.setVisibility(View.VISIBLE);
        setCancelable(false);

        String actionSource = isShare ? "share" : "comment";

        CommentTask task;
        // A reply sends the id of the comment it answers, and a top-level comment sends 0.
        task = new CommentTask(ownerContext, uiHandler, content, item, replyGroupId, actionSource,
                isShare, 0, replyTo == null ? 0L : replyTo.mId);
        task.start();

        StatisticEventReporter appCore = null;
        if (appWeakRef != null) {
            appCore = appWeakRef.get();
        }
        if (appCore != null) {
            // eventParams is filled lazily from the reporter the first time any tracking path runs
            // with it null.
            if (eventParams == null) {
                eventParams = appCore.getEventParamHelper();
            }
            ArticleEvents.ArticlePostCommentV2Event event = new ArticleEvents.ArticlePostCommentV2Event(eventParams);
            // Level 0 is a top-level comment and level 1 is a reply. The same rule is used in both
            // tracking methods below.
            event.mLevel = replyTo == null ? 0 : 1;
            if (StatisticConfig.isDetailedLogEnabled()) {
                event.isCrawled = replyTo != null ? replyTo.isCrawled : 0;
            }
            String position = "comment_area";
            if (replyTo != null) {
                if (StatisticConfig.isDetailedLogEnabled()) {
                    event.isToHotComment = replyTo.isHotComment() ? 1 : 0;
                }
                StatisticParams.putCommentParams(eventParams, replyTo);
                position = "comment_detail";
            }
            // The legacy event gets the comment_position field and is reported first. Afterwards
            // the same event object is converted to the v3 format with its own parameters.
            Map<String, Object> e = StatisticParams.buildEventMap(eventParams, (Map) null);
            e.put("comment_position", position);
            event.combineMap(e);
            appCore.reportEvent(event, null, null);

            EventParams params = new EventParams(eventParams, getClass().getName());
            params.putString("comment_write_position", source);

            if (replyTo == null) {
                params.putString("comment_view_position", "comment_area");
            } else {
                params.putString("comment_view_position", "comment_detail");
                event.commentId = replyTo.mId;
            }

            EventReporter.report(BaseApplication.getInstance2(), event.toV3(params));
        }
        // The stored draft is cleared as soon as the task starts, without waiting for the result.
        // pendingAction is kept, so the next dismissal writes a new draft from whatever text is
        // left.
        clearDraft();
    }

    @Override
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void focusInput() {
        if (inputEdit != null) {
            // selectStart is captured before being reset below, because the posted Runnable runs
            // later, after layout, when the field would already be false.
            final boolean atStart = selectStart;
            inputEdit.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        inputEdit.requestFocus();
                    } catch (Throwable t) {
                        Crashlytics.logException(t);
                    }
                    // On an empty field the cursor goes to 0. Otherwise it goes to the end, or to
                    // the start when atStart was requested.
                    int whereToPut = StringUtils.isEmpty(inputEdit.getText().toString()) ? 0 : inputEdit.getText().length();
                    inputEdit.setSelection(atStart ? 0 : whereToPut);
                }
            });
            inputMethodManager.showSoftInput(inputEdit, 0);
        }
        selectStart = false;
    }

    // Drafts are stored as "<hashed id>---<text>".
    private void saveDraft() {

        // With no draft slot chosen, nothing is written. This is also the case after a save,
        // because the switch is followed by a reset to 0.
        if (pendingAction == 0) {
            return;
        }

        String text = inputEdit != null ? inputEdit.getText().toString() : null;
        if (text == null) {
            text = "";
        }
        switch (pendingAction) {
            case 1:
                // Nothing is saved when item is null. Saving for another group
                // overwrites the single stored comment draft.
                if (item == null) {
                    break;
                }
                // For group id 42, the saved value is hash("42") + "---" + the text. resolveDraft
                // only accepts a draft starting with the same prefix, so a draft saved for another
                // group is ignored.
                String tempDraftGroupId = StringHashUtils.hash(String.valueOf(item.mGroupId));
                appConfig.setCommentDraft(tempDraftGroupId + "---" + text);
                break;
            case 2:
                // With no replyTo, string concatenation gives the prefix "null---". resolveDraft
                // builds the same prefix when replyTo is null, so that draft is matched again.
                tempDraftGroupId = null;
                if (replyTo != null) {
                    tempDraftGroupId = StringHashUtils.hash(String.valueOf(replyTo.mId));
                }
                // After a successful post, onPostSuccess clears the field before dismissing, so
                // the value saved here ends with "---". resolveDraft treats that empty remainder
                // as no draft.
                appConfig.setReplyDraft(tempDraftGroupId + "---" + text);
                break;
        }

        pendingAction = 0;
    }

    private ArticleCommentInputEditText inputEdit;

    public void showComment(SpipeItem item, String source, CommentItem replyTo, String replyHint) {
        prepareAndShow("comment", item, 0L, source, replyTo, replyHint);
    }

    /**
     * All state is set before show(), because show triggers onCreate the first time and initViews
     * reads the staged text and hint. Later calls write straight into the existing field.
     */
    private void prepareAndShow(String source1, SpipeItem item, long replyGroupId, String source2,
                                CommentItem replyTo, String hint) {
        this.replyTo = replyTo;
        this.replyGroupId = replyGroupId;
        this.item = item;
        pendingText = null;
        // The source field, later reported as comment_write_position, receives the final hint
        // argument. The source2 argument is used only as the draft fallback text.
        this.source = hint;
        if (inputEdit != null) {
            setInputText(resolveDraft(source2, item));
            inputEdit.setHint(this.replyTo == null ? commentHint : replyHint);
        } else {
            // pendingHint is staged only on this path. initViews calls isEmpty on it, so a first
            // show is expected to come through here.
            pendingHint = this.replyTo == null ? commentHint : replyHint;
            pendingText = resolveDraft(source2, item);
        }
        show();
    }


    /**
     * Returns the saved draft text for the current group or reply target, or the origin argument
     * when there is no matching draft or its text is empty. With pendingAction 0 it always returns
     * origin.
     */
    private String resolveDraft(String origin, SpipeItem item) {
        String ret = origin;
        switch (pendingAction) {
            case 1:
                if (item == null) {
                    return origin;
                }
                long groupId = item.mGroupId;
                String draft = appConfig.getCommentDraft();
                String tempDraftGroupId = StringHashUtils.hash(String.valueOf(groupId));
                // For a stored value "h---hi" with prefix "h---", the four prefix characters are
                // stripped and "hi" is returned.
                if (!StringUtils.isEmpty(draft) && draft.startsWith(tempDraftGroupId + "---")) {
                    ret = draft.substring((tempDraftGroupId + "---").length());
                    if (TextUtils.isEmpty(ret)) {
                        ret = origin;
                    }
                }
                break;
            case 2:
                draft = appConfig.getReplyDraft();
                String targetId = null;
                if (replyTo != null) {
                    targetId = StringHashUtils.hash(String.valueOf(replyTo.mId));
                }
                if (!StringUtils.isEmpty(draft) && draft.startsWith(targetId + "---")) {
                    ret = draft.substring((targetId + "---").length());
                    if (TextUtils.isEmpty(ret)) {
                        ret = origin;
                    }
                }
                break;
        }
        return ret;
    }

    public void setPendingAction(int action) {
        pendingAction = action;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    private void setInputText(String originText) {
        // Null becomes an empty field. A 2500-character draft with maxLength 2000 is cut to its
        // first 2000 characters, so restored text never starts over the limit.
        String content = originText == null ? "" : originText;
        if (content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        inputEdit.setText(content);
    }

    private void dispatchMessage(Message msg) {
        // Results that arrive after the owning activity has finished are ignored, so no views or
        // toasts are touched.
        if (!active) {
            return;
        }
        switch (msg.what) {
            // 1009 goes to onPostSuccess. 1010 runs onPostFailure and then onPostMessage with the
            // same message, and any other code is ignored.
            case 1009:
                onPostSuccess(msg);
                break;
            case 1010:
                onPostFailure(msg.arg1);

                onPostMessage(msg);
                break;
        }

    }

    private void onPostSuccess(Message msg) {
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        // The field is cleared before the dialog is dismissed so that the draft saved on dismiss
        // is empty.
        inputEdit.setText("");
        if (isShowing()) {
            try {
                this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isShare) {
            ToastUtils.showDrawableText(IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostOkay), com.ss.android.R.string.ss_post_ok, Toast.LENGTH_SHORT);
        }
        // Without a payload, the listener is not notified and the arg1 108 account refresh below
        // is skipped.
        if (msg.obj == null) {
            return;
        }
        CommentItem comment = null;
        if (msg.obj instanceof CommentItem) {
            comment = (CommentItem) msg.obj;
        }

        // When arg1 is 108 on this path, account data is refreshed before the listener is told
        // about the posted comment. Exceptions thrown by the listener are swallowed.
        if (msg.arg1 == 108 && accountManager != null) {
            accountManager.refresh(ownerContext);
        }

        try {
            if (listener != null && comment != null) {
                listener.onCommentPosted(comment);
            }
        } catch (Exception e) {
        }
    }

    private void onPostFailure(int errCode) {
        // 105 and 108 both deselect every share target. 105 then logs the account out, while 108
        // refreshes it. Every code restores the cancelable state and shows the failure toast.
        if (errCode == 105) {
            resetPendingState();
            if (accountManager != null) {
                accountManager.logoutAndNotify();
            }
        } else if (errCode == 108) {
            resetPendingState();
            if (accountManager != null) {
                accountManager.refresh(ownerContext);
            }
        }
        setCancelable(true);
        headerCover.setVisibility(View.GONE);
        ToastUtils.showDrawableText(IconFontBuilder.build(getContext(),
                com.ss.android.media.R.style.FontIcon_CommentPostFail), com.ss.android.R.string.ss_post_fail, Toast.LENGTH_SHORT);
    }

    private void onPostMessage(Message msg) {
        // Only for 1010 with arg1 108 and a String payload. That string is passed to the account
        // manager's platform expiry check.
        if (msg.what == 1010 && msg.arg1 == 108 && msg.obj != null && (msg.obj instanceof String) && accountManager != null) {
            accountManager.checkPlatformExpire((String) msg.obj, ownerContext);
        }
    }

    private void clearDraft() {
        if (appConfig == null) {
            return;
        }
        // Only the slot chosen by pendingAction is cleared, and pendingAction itself is left
        // unchanged.
        switch (pendingAction) {
            case 1:
                appConfig.setCommentDraft((String) null);
                break;
            case 2:
                appConfig.setReplyDraft(null);
                break;
        }
    }

    private void bindActivity(Activity activity) {
        ownerContext = activity;
        final LayoutInflater inflater = LayoutInflater.from(ownerContext);
        // The share adapter receives a PageHost only when the activity implements it, and null
        // otherwise.
        final PageHost host = ownerContext instanceof PageHost ? (PageHost) ownerContext : null;
        socialHelper = new ShareTargetAdapter(ownerContext, host, this, inflater);

        setOwnerActivity(activity);
        inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A null argument is ignored, so an earlier reporter reference stays in place.
     */
    public void setAppCore(StatisticEventReporter appCore) {
        if (appCore == null) {
            return;
        }
        appWeakRef = new WeakReference<>(appCore);
    }

    private View publishButton;


    @Override
    public void onSocialReset() {
    }

    @Override
    public void onSocialRefresh() {
    }

    /**
     * Share badge views are refreshed whenever the keyboard shows or hides, unless the dialog has
     * been deactivated.
     */
    @Override
    public void onImeEvent(boolean visible, int originHeight) {
        if (!active) {
            return;
        }
        // refresh social item views
        socialHelper.updateBadges();
    }

    @Override
    public void onStop() {
        // Resetting inputCount lets the typed event fire again after the next stop. ownerContext
        // is cast to Activity, which holds because bindActivity stores the constructor's Activity.
        inputCount = 0;
        isStopped = false;
        if (((Activity) ownerContext).isFinishing()) {
            active = false;
        }
    }

    private void resetPendingState() {
        // Deselects every share platform read in onCreate and redraws the badges, so a retry
        // starts with no share targets chosen.
        for (AccountType feedType : feedItems) {
            feedType.selected = false;
        }
        socialHelper.updateBadges();
    }

    private void trackSend(Boolean isLogin) {
        ArticleEvents.ArticleCommentTypedEvent event = new ArticleEvents.ArticleCommentTypedEvent();
        StatisticEventReporter appCore = null;
        if (appWeakRef != null) {
            appCore = appWeakRef.get();
        }
        if (appCore != null) {
            // reportEvent receives the event after mLevel and mLogin are set.
            if (eventParams == null) {
                eventParams = appCore.getEventParamHelper();
            }
            // Unlike submitComment, this event carries only the level and login flags before it
            // goes to both the legacy and the v3 reporters.
            event.mLevel = replyTo == null ? 0 : 1;
            event.mLogin = isLogin ? 1 : 0;
            appCore.reportEvent(event, null, null);
            EventParams params = new EventParams(eventParams, getClass().getName());
            params.putString("comment_write_position", source);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(params));
        }
    }

    private void trackSendWithType(Boolean isLogin, int actionType) {
        ArticleEvents.CommentPostIconClickEvent event = new ArticleEvents.CommentPostIconClickEvent();
        event.mLevel = replyTo == null ? 0 : 1;
        event.mLogin = isLogin ? 1 : 0;
        // typeComment comes from the publish button and maps to "ToolBar". typeReply comes from
        // the keyboard send action and maps to "Keyboard", whether or not the post is a reply. Any
        // other value maps to "NONE".
        switch (actionType) {
            case typeComment:
                event.mPostType = "ToolBar";
                break;
            case typeReply:
                event.mPostType = "Keyboard";
                break;
            default:
                event.mPostType = "NONE";
                break;
        }
        StatisticEventReporter appCore = null;
        if (appWeakRef != null) {
            appCore = appWeakRef.get();
        }
        if (appCore != null) {
            appCore.reportEvent(event, null, null);
            if (eventParams == null) {
                eventParams = appCore.getEventParamHelper();
            }
            EventParams params = new EventParams(eventParams, getClass().getName());
            params.putString("comment_write_position", source);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(params));
        }
    }
}
