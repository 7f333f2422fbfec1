/*
 * Hosts the screen for writing an answer to one question, using either a plain EditText or a
 * web-page editor, chosen once from settings in onViewCreated. In web mode each content query
 * (text, HTML, status flags, image list) stores a TextCallback in pendingCallbacks under the
 * script function's name, runs that function in the page, and completes when setValues receives
 * the matching reply. Submitting chains these queries in order (text length, then status, then
 * images, then HTML) before handing the answer to the ImageUploader, whose callbacks close the
 * screen or restore it. A handler message autosaves the draft about once a minute, and leaving
 * through exitEditor saves it again.
 */
package com.ss.android.wenda.editor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.handler.CallbackHandler;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.editor.ConfigSink;
import com.ss.android.editor.EditorWebView;
import com.ss.android.editor.NativeCallbackHandler;
import com.ss.android.editor.text.StringUtils2;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.wenda.editor.image.AnswerDraftCache;
import com.ss.android.wenda.editor.image.ImageCompressor;
import com.ss.android.wenda.editor.image.ImageUploader;
import com.ss.android.wenda.editor.image.ScrollHelper;
import com.ss.android.wenda.editor.image.StatisticsReporter;
import com.ss.android.wenda.editor.view.AnswerEditorToolbar;
import com.ss.android.wenda.editor.view.HeaderViewPager;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.monitor.WendaMonitorHelper;
import com.ss.android.wenda.network.ApiCallback;
import com.ss.android.wenda.network.WendaApiError;
import com.ss.android.wenda.payload.AnswerInfo;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.FragmentBackHelper;
import com.ss.android.wenda.utils.PickPermissionHelper;
import com.ss.android.wenda.utils.UrlParamUtils;
import com.ss.android.wenda.utils.WendaSettings;
import com.ss.android.wenda.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Implements many listener interfaces so the toolbar, title bar, editor page, draft cache,
 * uploader, account manager and back helper all call back into this one object, which holds the
 * shared state in the fields below.
 */
public class AnswerEditorFragment extends BaseFragment
    implements CallbackHandler.Callback, LoginView, EditorWebView.EditorListener, ConfigSink,
    AnswerDraftCache.DraftListener, ImageUploader.UploadListener, ScrollHelper.ScrollableContainer,
    AnswerEditorToolbar.ClickCallback, ApiCallback<SimpleApiResponse<Answer>>,
    FragmentBackHelper.BackPressListener, CommonTitleBar.TitleBarClickCallback {

    /**
     * Message code for the autosave loop; onDestroy and onSuccess remove pending autosaves by this
     * code.
     */
    private static final int MSG_AUTO_SAVE = 1024;
    /**
     * 60,000 ms, so one autosave per minute once scheduled; the next one is queued only after the
     * previous save's callback has run.
     */
    private static final int AUTO_SAVE_DELAY = 1000 * 60;

    /**
     * Receives an asynchronous editor result; in web mode setValues runs it through runOnUiThread,
     * and in plain mode the request method calls it directly before returning.
     */
    public interface TextCallback {
        void onResult(String text);
    }

    /**
     * Initial capacity of pendingCallbacks, which holds at most one entry per query function name.
     */
    private static final int PENDING_CALLBACK_CAPACITY = 5;

    /**
     * Passing this fragment as the Callback routes its messages to handleMsg; it also runs the
     * delayed focus and success runnables.
     */
    private CallbackHandler handler = new CallbackHandler(this);
    private CommonTitleBar titleBar;
    private AnswerEditorToolbar toolBar;
    private EditorWebView webEditor;
    private EditText editText;
    private String apiParam;
    /**
     * Decides which of editText or webEditor is non-null, and every request method branches on it.
     */
    private boolean plainTextMode;
    private String questionId;
    private String questionTitle;
    private String gdExtJson;
    private HeaderViewPager headerPager;
    private TextView questionTitleView;
    private View questionTitleLine;
    /**
     * Set when login succeeds while the login dialog is up; onResume then restarts the submit and
     * clears it.
     */
    private boolean resumePending;
    private ImageUploader answerSender;
    private ProgressDialog progressDialog;
    /**
     * Status number from the last successful status query; its bit value 2 decides the
     * with-picture report in onSuccess.
     */
    private int contentFlags;
    /**
     * Last text or HTML read from the editor; overwritten by each request, by the draft read and
     * by each submit step.
     */
    private String content;
    /**
     * Pipe-separated image list from the last getImagesForCallback reply, parsed by collectImages.
     */
    private String imageUris;
    private SocialLoginDialog commentDialog;
    private AnswerDraftCache draftStore;
    /**
     * Maps a script function name to the callback waiting for its reply; a second request for the
     * same function before the reply replaces the first callback, which is then never called.
     */
    private final HashMap<String, TextCallback> pendingCallbacks =
        new HashMap<String, TextCallback>(PENDING_CALLBACK_CAPACITY);
    private WendaSettings editorConfig;
    /**
     * Becomes true in onEditorReady; until then the layout listener skips the viewport refresh
     * script.
     */
    private boolean contentLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        questionId = intent.getStringExtra("qid");
        questionTitle = intent.getStringExtra("qTitle");
        apiParam = intent.getStringExtra("api_param");
        // Adds the write_answer tracking parameters to the request parameter string before the
        // uploader is built from it.
        apiParam = UrlParamUtils.appendTrackingParams(apiParam,
            null, "write_answer");
        gdExtJson = intent.getStringExtra("gd_ext_json");
        answerSender = new ImageUploader(apiParam, getContext());
        // The activity is finished when the intent carries no question id, since drafts and
        // uploads are all keyed by it.
        if (TextUtils.isEmpty(questionId)) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.answer_editor_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        editorConfig = WendaSettings.getInstance();
        // The editor kind is read once here; no later call switches it.
        plainTextMode = editorConfig.shouldUseLegacyEditor();
        draftStore = new AnswerDraftCache(this);

        titleBar = (CommonTitleBar) root.findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
        // The title bar shows a close icon, and its title text is used later to show draft save
        // status.
        titleBar.setBackIcon(IconDrawables.smallCloseIcon(getActivity()));
        titleBar.setMoreIconVisibility(false);
        titleBar.setClickCallback(this);

        toolBar = (AnswerEditorToolbar) root.findViewById(R.id.tool_bar);
        toolBar.setClickCallback(this);
        toolBar.attach(this);
        // Image picking is hidden in plain text mode, where insertImage does nothing because
        // webEditor is null.
        toolBar.setImagePickVisible(!plainTextMode);

        if (plainTextMode) {
            initTextEditor(root);
        } else {
            initWebEditor(root);
        }

        StatisticsReporter.reportCtEvent(gdExtJson);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so text saved on recreation replaces the draft that
        // initTextEditor already loaded; empty saved text keeps the draft.
        if (savedInstanceState != null && plainTextMode && editText != null) {
            String savedText = savedInstanceState.getString("input_text");
            if (!TextUtils.isEmpty(savedText)) {
                editText.setText(savedText);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // keep the plain text input across recreation
        if (outState != null && plainTextMode && editText != null) {
            // Only plain text mode is saved here; web content comes back through the draft read in
            // onEditorReady.
            outState.putString("input_text", editText.getText().toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View getScrollableView() {
        // Handed to HeaderViewPager through setCurrentScrollableContainer; null in plain text
        // mode.
        return webEditor;
    }

    private void initTextEditor(View root) {
        final ViewStub editorStub = (ViewStub) root.findViewById(R.id.editor_textview);
        final View editorLayout = editorStub.inflate();

        editText = (EditText) editorLayout.findViewById(R.id.editor_textview);
        editText.setHint(editorConfig.getAnswerPlaceholder());
        bindQuestionTitle(editorLayout);

        // setFilters replaces any filters from the layout, and a length limit of Integer.MAX_VALUE
        // lifts any maximum length.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the send button disabled while the field is empty.
                toolBar.setSendEnabled(!TextUtils.isEmpty(editable));
            }
        });

        // Restores the saved draft and puts the cursor after its last character, e.g. a
        // 12-character draft gets selection 12.
        content = draftStore.readDraft(questionId);
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }

        focusAndShowKeyboard(editText);
        setupSwipeDetector(editText);
        // Starts the autosave loop at once, since plain mode has no page to wait for.
        scheduleAutoSave();
    }

    private void initWebEditor(View root) {
        final ViewStub editorStub = (ViewStub) root.findViewById(R.id.editor_webview_stub);
        final View editorLayout = editorStub.inflate();

        // The inflated stub root is itself the header pager; passing this lets it ask
        // getScrollableView for the web editor.
        headerPager = (HeaderViewPager) editorLayout;
        headerPager.setCurrentScrollableContainer(this);

        webEditor = (EditorWebView) editorLayout.findViewById(R.id.editor_webview);
        bindQuestionTitle(editorLayout);
        webEditor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posted so the script runs after the layout pass, and skipped until the page has
                // reported ready.
                webEditor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentLoaded) {
                            webEditor.execJavaScript("ZSSEditor.refreshVisibleViewportSize();");
                        }
                    }
                });
            }
        });
        webEditor.requestFocus();
        webEditor.setEditorListener(this);
        setupSwipeDetector(webEditor);

        // setup editor HTML
        loadEditorHtml();
        // open soft keyboard
        webEditor.performClick();
    }

    protected void loadEditorHtml() {
        // Does nothing once detached, because reading the asset needs the activity.
        if (!isAdded()) {
            return;
        }
        String html = StringUtils2.readAssetText(getActivity(), "editor.html");
        // The bridge object is registered before loading so the page's script can reach
        // nativeCallbackHandler from its first run.
        webEditor.addJavascriptInterface(new NativeCallbackHandler(this), "nativeCallbackHandler");
        // The asset folder as base URL lets relative paths inside editor.html resolve to bundled
        // assets.
        webEditor.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
    }

    /**
     * Hides the keyboard after a fast fling over the editor, while leaving the touch itself to the
     * view.
     */
    private void setupSwipeDetector(View targetView) {
        targetView.setOnTouchListener(new View.OnTouchListener() {
            // One tracker per listener, reused across gestures and cleared at the end of each.
            VelocityTracker velocityTracker = VelocityTracker.obtain();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Units of 1000 give pixels per second; e.g. a release moving 350 px/s
                        // vertically exceeds 200 and hides the keyboard, while 150 px/s in both
                        // axes does not.
                        velocityTracker.computeCurrentVelocity(1000);
                        int velocityX = (int) velocityTracker.getXVelocity();
                        int velocityY = (int) velocityTracker.getYVelocity();
                        if (Math.abs(velocityX) > 200 || Math.abs(velocityY) > 200) {
                            PickPermissionHelper.hideSoftInput(getContext());
                        }
                        velocityTracker.clear();
                        break;
                }
                // Returning false leaves the event to the view, so typing, scrolling and selection
                // keep working.
                return false;
            }
        });
    }

    private void bindQuestionTitle(View parentView) {
        if (parentView == null) {
            return;
        }
        questionTitleView = ((TextView) parentView.findViewById(R.id.question_title_tv));
        questionTitleLine = parentView.findViewById(R.id.question_title_line);

        // With no title, both the title text and its divider line are hidden.
        if (TextUtils.isEmpty(questionTitle)) {
            UIUtils.setViewVisibility(questionTitleView, View.GONE);
            UIUtils.setViewVisibility(questionTitleLine, View.GONE);
        } else {
            questionTitleView.setText(questionTitle);
            UIUtils.setViewVisibility(questionTitleView, View.VISIBLE);
            UIUtils.setViewVisibility(questionTitleLine, View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the web view with the fragment; plain mode has nothing to pause.
        if (webEditor != null) {
            WebViewUtils.pauseWebView(webEditor);
            WebViewTweaker.tweakWebViewOnFinish(getActivity(), webEditor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webEditor != null) {
            WebViewUtils.resumeWebView(webEditor);
        }
        // Completes a submit interrupted by login: onLoginStateChanged set the flag while the
        // login dialog covered the screen.
        if (resumePending) {
            checkLoginAndSubmit();
            resumePending = false;
        }
    }

    private void focusAndShowKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Waits 300 ms before focusing and opening the keyboard; the check drops the request when
        // the view or activity is gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AnswerEditorFragment.this.isViewValid() && getActivity() != null) {
                    view.requestFocus();
                    PickPermissionHelper.showSoftInput(getActivity(), view);
                }
            }
        }, 300);
    }

    @Override
    public void onEditorReady() {
        // Marks the page as loaded so the layout listener may refresh the viewport from now on.
        contentLoaded = true;
        if (webEditor == null) {
            return;
        }
        webEditor.post(new Runnable() {
            @Override
            public void run() {
                // make editor content editable
                webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').enableEditing();");
                // restore saved draft
                content = draftStore.readDraft(questionId);
                // JSONObject.quote turns the text into an escaped, quoted string literal, so
                // quotes or newlines in the draft or placeholder cannot break the script.
                if (TextUtils.isEmpty(content)) {
                    // show placeholder hint
                    webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').setPlaceholderText(" +
                        JSONObject.quote(editorConfig.getAnswerPlaceholder()) + ");");
                } else {
                    // A non-empty draft is inserted as HTML; the placeholder is set only when
                    // there is no draft.
                    webEditor.execJavaScript("ZSSEditor.insertHTML(" + JSONObject.quote(content) + ");");
                }
            }
        });
        // Autosave starts only now in web mode, since saving needs the page to answer
        // getHTMLForCallback.
        scheduleAutoSave();
        focusAndShowKeyboard(webEditor);
    }

    /**
     * Editor flags and reset requests are ignored.
     */
    @Override
    public void setFlags(Map<String, Boolean> flags) {
    }

    @Override
    public void reset() {
    }

    /**
     * Each string update from the page starts a fresh text query, and the send button follows
     * whether that text is empty.
     */
    @Override
    public void setStrings(Map<String, String> strings) {
        requestText(new TextCallback() {
            @Override
            public void onResult(String text) {
                toolBar.setSendEnabled(!TextUtils.isEmpty(text));
            }
        });
    }

    /**
     * Receives the page's replies to callback queries; the function name selects the waiting
     * callback in pendingCallbacks.
     */
    @Override
    public void setValues(Map<String, String> values) {
        String function = values.get("function");
        if (TextUtils.isEmpty(function)) {
            return;
        }
        switch (function) {
            case "getEnabledStylesForCallback":
            case "getHTMLForCallback":
            case "getImageCountForCallback":
            case "getImagesForCallback":
            case "getEditorStatusForCallback":
            case "getEditorTextForCallback": {
                String id = values.get("id");
                // result may be null
                final String contents = values.get("contents");
                // Only replies for the content field are delivered.
                if (!id.isEmpty() && id.equals("zss_field_content")) {
                    final TextCallback callback = pendingCallbacks.get(function);
                    // The slot is cleared before the callback runs, so a repeated reply for the
                    // same function finds nothing to call; replies with no stored callback are
                    // dropped by the null check.
                    pendingCallbacks.put(function, null);
                    if (callback != null) {
                        // runOnUiThread makes the callback run on the UI thread whatever thread
                        // delivered the reply, as callbacks touch views and dialogs.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(contents);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toolbar turns the picker result into a file path; an empty path means there is
        // nothing to insert.
        String path = toolBar.handleActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            // Copying and compressing the image run off the UI thread in ImageInsertTask.
            new ImageInsertTask().execute(path);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // The autosave message is the only one handled; others are ignored.
        switch (msg.what) {
            case MSG_AUTO_SAVE:
                // auto save draft
                saveDraftToStore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed with the view so they do not outlive the window they belong to.
        toolBar.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the autosave loop and any queued runnables, such as the delayed focus or
            // success step, so none of them runs on a destroyed fragment.
            handler.removeMessages(MSG_AUTO_SAVE);
            handler.removeCallbacksAndMessages(null);
        }
        // Drops the login listener for the case where the user never finished logging in.
        AccountManager2.getInstance().removeListener(this);
        if (webEditor != null) {
            WebViewTweaker.destroyWebView(webEditor);
        }
        if (answerSender != null) {
            // Stops uploads still in flight for this answer.
            answerSender.cancelAll();
        }
    }

    @Override
    public void onBackspace() {
        handleBackspace();
    }

    /**
     * Asks the page to remove an image at the caret on backspace when the page decides it should;
     * plain mode does nothing.
     */
    public void handleBackspace() {
        if (webEditor == null) {
            return;
        }
        webEditor.post(new Runnable() {
            @Override
            public void run() {
                webEditor.execJavaScript("ZSSEditor.deleteImageWhenPressDownBackspaceIfNecessary();");
            }
        });
    }

    @Override
    public void onSaveStart(String questionId) {
        showDraftStatus(false);
    }

    @Override
    public void onSaveFinished(String questionId, boolean success) {
        showDraftStatus(true);
    }

    /**
     * Each call queues one more autosave message, and each message queues the next, so every extra
     * call adds another parallel save loop.
     */
    private void scheduleAutoSave() {
        Message message = handler.obtainMessage(MSG_AUTO_SAVE);
        handler.sendMessageDelayed(message, AUTO_SAVE_DELAY);
    }

    /**
     * true shows the saved text for 1000 ms, then fades the title out over 1000 ms and clears it;
     * false shows the saving text.
     */
    private void showDraftStatus(boolean finished) {
        if (finished) {
            titleBar.setTitle(R.string.answer_editor_draft_saved);
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
                    alphaAnimation.setDuration(1000);
                    alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Made visible again with empty text so the next status message can
                            // show.
                            titleBar.setTitleViewVisibility(true);
                            titleBar.setTitle("");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    titleBar.getTitleView().startAnimation(alphaAnimation);
                    titleBar.setTitleViewVisibility(false);
                }
            }, 1000);
        } else {
            titleBar.setTitle(R.string.answer_editor_draft_saving);
        }
    }

    /**
     * Reads the current HTML, stores it only when non-empty, and queues the next autosave from
     * inside the callback, so the loop pauses until the page answers.
     */
    private void saveDraftToStore() {
        requestHtml(new TextCallback() {
            @Override
            public void onResult(String text) {
                content = text;
                if (!TextUtils.isEmpty(text)) {
                    draftStore.saveDraft(questionId, text);
                }
                scheduleAutoSave();
            }
        });
    }

    /**
     * Delivers the editor's HTML: an empty string when detached, the EditText text directly in
     * plain mode, otherwise the page's getHTMLForCallback reply routed through setValues.
     */
    public void requestHtml(final TextCallback callback) {
        if (!isAdded()) {
            callback.onResult("");
            return;
        }
        if (plainTextMode) {
            content = editText.getText().toString();
            callback.onResult(content);
            return;
        }
        pendingCallbacks.put("getHTMLForCallback", callback);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').getHTMLForCallback();");
            }
        });
    }

    /**
     * Same flow as requestHtml but for the plain text, which drives the length check and the send
     * button.
     */
    public void requestText(final TextCallback callback) {
        if (!isAdded()) {
            callback.onResult("");
            return;
        }
        if (plainTextMode) {
            content = editText.getText().toString();
            callback.onResult(content);
            return;
        }
        pendingCallbacks.put("getEditorTextForCallback", callback);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').getEditorTextForCallback();");
            }
        });
    }

    @Override
    public void checkLoginAndSubmit() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            submitAnswer();
        } else {
            AccountManager2.getInstance().addListener(this);
            showCommentDialog();
        }
    }

    /**
     * Runs the submit as a chain of editor queries, each started inside the previous callback:
     * text length, status flags, image list, then HTML, then upload.
     */
    private void submitAnswer() {
        requestText(new TextCallback() {
            @Override
            public void onResult(String text) {
                if (text == null) {
                    return;
                }
                // Non-empty text shorter than the minimum is rejected; e.g. with a minimum of 10,
                // four characters show the message, while zero characters pass on to the status
                // check, which then reports empty.
                if (text.length() < editorConfig.getMinAnswerLength()
                    && text.length() > 0) {
                    String contentNotEnoughStr;
                    // The configured message is used when present, otherwise the resource string
                    // with the minimum length filled in.
                    if (CollectionUtils.isEmpty(editorConfig
                        .getMinAnswerLengthText())) {
                        contentNotEnoughStr = String.format(
                            getString(R.string.answer_editor_content_not_enough),
                            editorConfig.getMinAnswerLength());
                    } else {
                        contentNotEnoughStr = editorConfig
                            .getMinAnswerLengthText();
                    }
                    ToastUtils.showText(contentNotEnoughStr,
                        Toast.LENGTH_SHORT);
                    return;
                }
                requestEditorStatus(new TextCallback() {
                    @Override
                    public void onResult(String text) {
                        // An unparsable status leaves contentState at 0, treated as empty, and
                        // leaves contentFlags unchanged.
                        int contentState = 0;
                        try {
                            contentState = Integer.valueOf(text);
                            contentFlags = contentState;
                        } catch (Exception ex) {
                        }
                        // Status 0 stops with the empty hint; a status with bit 2 set and bit 1
                        // clear stops with the only-image hint, e.g. 2 stops while 3 passes.
                        if (contentState == 0) {
                            ToastUtils
                                .showResText(R.string.answer_editor_content_empty_hint, Toast.LENGTH_SHORT);
                            return;
                        } else if ((contentState & 1) == 0
                            && (contentState & 2) > 0) {
                            ToastUtils
                                .showResText(R.string.answer_editor_only_image_hint, Toast.LENGTH_SHORT);
                            return;
                        }
                        // The sending dialog appears before the image and HTML queries, so it
                        // covers the rest of the chain.
                        showSendingProgress();
                        requestImages(new TextCallback() {
                            @Override
                            public void onResult(String images) {
                                imageUris = images;
                                requestHtml(new TextCallback() {
                                    @Override
                                    public void onResult(String htmlContent) {
                                        content = htmlContent;
                                        // Without a network the dialog closes and the failure
                                        // toast shows; the submit event is reported in both cases.
                                        if (NetworkUtils
                                            .isNetworkAvailable(getActivity())) {
                                            // Sends the answer HTML with the images parsed from
                                            // imageUris; this fragment is passed both as the
                                            // upload listener and as the API callback.
                                            answerSender.upload(
                                                questionId, content,
                                                collectImages(), false,
                                                AnswerEditorFragment.this,
                                                AnswerEditorFragment.this, false);
                                        } else {
                                            dismissSendingProgress();
                                            ToastUtils
                                                .showResText(R.string.answer_editor_send_fail, Toast.LENGTH_SHORT);
                                        }
                                        StatisticsReporter
                                            .reportSubmit(questionId);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void showCommentDialog() {
        // The login dialog is built once and reused on later submits.
        if (commentDialog == null) {
            commentDialog = DialogBuilderHolder.createBuilder(getActivity())
                .setEventParams(eventParamHelper)
                .setSource("comment")
                .build();

        }
        commentDialog.show();
    }

    /**
     * Answers with a status number string: "0" when detached, "0" or "1" for empty or non-empty
     * text in plain mode, otherwise the page's reply.
     */
    private void requestEditorStatus(final TextCallback callback) {
        if (!isAdded()) {
            callback.onResult("0");
            return;
        }
        if (plainTextMode) {
            if (CollectionUtils.isEmpty(editText.getText().toString())) {
                callback.onResult(String.valueOf(0));
            } else {
                callback.onResult(String.valueOf(1));
            }
            return;
        }
        pendingCallbacks.put("getEditorStatusForCallback", callback);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').getEditorStatusForCallback();");
            }
        });
    }

    public void requestImages(final TextCallback callback) {
        // Plain mode and a detached fragment answer null, which makes collectImages return null.
        if (!isAdded() || plainTextMode) {
            callback.onResult(null);
            return;
        }
        pendingCallbacks.put("getImagesForCallback", callback);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webEditor.execJavaScript("ZSSEditor.getField('zss_field_content').getImagesForCallback();");
            }
        });
    }

    /**
     * Builds one Image per distinct entry of imageUris: network URLs fill uri and url, anything
     * else fills local_uri; empty imageUris gives null.
     */
    private List<Image> collectImages() {
        if (TextUtils.isEmpty(imageUris)) {
            return null;
        }
        List<Image> images = new ArrayList<Image>();

        // split takes a regular expression, so the pipe is escaped.
        String[] uris = imageUris.split("\\|");
        HashSet<String> uriSet = new HashSet<String>(Arrays.asList(uris));
        for (String uri : uriSet) {
            Image image = new Image();
            if (URLUtil.isNetworkUrl(uri)) {
                image.uri = getFileName(uri);
                image.url = uri;
            } else {
                image.local_uri = uri;
            }
            images.add(image);
        }
        return images;
    }

    private String getFileName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String[] parts = uri.split("/");
        return parts[parts.length - 1];
    }

    @Override
    public void onSuccess(SimpleApiResponse<Answer> simpleApiResponse) {
        if (simpleApiResponse == null) {
            return;
        }
        // Results arriving after the view is gone are ignored.
        if (!isViewValid()) {
            return;
        }
        final Answer answer = simpleApiResponse.data;
        // Autosave stops first so a queued save cannot write the draft back after it is cleared.
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_SAVE);
        }
        draftStore.clearDraft(questionId);
        StatisticsReporter.reportWithPic(
            (contentFlags & 2) > 0 ? 1 : 0);
        // Other screens learn of the new answer through EventBus.
        EventBus.getDefault().post(new AnswerInfo(questionId, answer));
        WendaMonitorHelper.reportPostAnswerNetwork(0, (String) null);

        // Posted with zero delay, so dismissal, toast, navigation and finishing run as a later
        // handler message, where the activity checks are repeated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissSendingProgress();
                ToastUtils.showResText(R.string.answer_editor_send_success, Toast.LENGTH_SHORT);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && isViewValid()) {
                    // Opens the answer's schema link when the server gave one, then returns
                    // RESULT_OK and closes.
                    if (!TextUtils.isEmpty(answer.answer_schema)) {
                        SchemaRouter.getInstance().open(activity, answer.answer_schema, null, null);
                    }
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }, 0);
    }


    @Override
    public void onFailure(Throwable throwable) {
        if (!isViewValid()) {
            return;
        }
        dismissSendingProgress();
        // A server error with its own tip shows that tip; any other failure shows the generic send
        // failure.
        if (throwable instanceof WendaApiError) {
            WendaApiError errorObj = (WendaApiError) throwable;
            if (!TextUtils.isEmpty(errorObj.mErrorTips)) {
                ToastUtils.showText(errorObj.mErrorTips, Toast.LENGTH_SHORT);
            } else {
                ToastUtils
                    .showResText(R.string.answer_editor_send_fail, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils
                .showResText(R.string.answer_editor_send_fail, Toast.LENGTH_SHORT);
        }
        WendaMonitorHelper.reportPostAnswerNetworkError(throwable);
    }

    @Override
    public void onFinished(final boolean isUploading, final int errorCode, final boolean pasteError) {
        // Posted to the handler so dialog and toast changes run in its loop rather than inside the
        // uploader's call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewValid()) {
                    return;
                }
                // While uploading continues, only the dialog message changes to the
                // content-sending text.
                if (isUploading) {
                    if (progressDialog != null) {
                        progressDialog
                            .setMessage(getString(R.string.answer_editor_sending_content));
                    }
                } else {
                    dismissSendingProgress();
                    // A paste error wins over the error code; an error code of 1 shows no toast
                    // here.
                    if (pasteError) {
                        ToastUtils
                            .showResText(R.string.paste_image_error, Toast.LENGTH_SHORT);
                    } else if (errorCode != 1) {
                        ToastUtils
                            .showResText(R.string.answer_editor_send_fail, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void showSendingProgress() {
        if (progressDialog == null) {
            // Created once and reused for later submits.
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.show();
        // Starts with the image-sending message; onFinished may replace it with the
        // content-sending one.
        progressDialog.setMessage(getString(R.string.answer_editor_sending_pic));
        View view = plainTextMode ? editText : webEditor;
        if (getActivity() != null && view != null && isAdded()) {
            PickPermissionHelper.hideSoftInputFromWindow(getActivity(), view.getWindowToken());
        }

        // When images held in imageUris still have uploads pending, closing the dialog cancels
        // every upload.
        if (answerSender
            .hasPendingUploads(collectImages())) {
            progressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        answerSender.cancelAll();
                    }
                });
        }
    }

    private void dismissSendingProgress() {
        // Skipped once the view is gone, since onDestroyView has dismissed it then.
        if (progressDialog != null && isViewValid()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackClick() {
        exitEditor();
    }

    /**
     * Reads the HTML first; with content the user must confirm before the draft is saved and the
     * activity closes, without content the draft is saved and the activity closes at once.
     */
    public void exitEditor() {
        requestHtml(new TextCallback() {
            @Override
            public void onResult(String text) {
                // The reply can arrive after the activity has started finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                content = text;
                if (!CollectionUtils.isEmpty(content)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.answer_editor_confirm_content);
                    builder.setPositiveButton(com.ss.android.R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                DialogInterface dialog, int which) {
                                if (getActivity() == null
                                    || getActivity()
                                    .isFinishing()) {
                                    return;
                                }
                                StatisticsReporter
                                    .reportDraftEvent(gdExtJson);
                                // Removing the listener keeps this save from updating the title
                                // bar of a closing screen.
                                draftStore.setListener(null);
                                draftStore.saveDraft(questionId,
                                    content);
                                ToastUtils.showResText(R.string.answer_editor_quit_hint,
                                    Toast.LENGTH_SHORT);
                                View rootView = plainTextMode ? editText : webEditor;
                                if (getActivity() != null && rootView != null && isAdded()) {
                                    PickPermissionHelper.hideSoftInputFromWindow(
                                        getActivity(),
                                        rootView
                                            .getWindowToken());
                                }
                                getActivity().finish();
                            }
                        });
                    // Cancel keeps the editor open without saving.
                    builder.setNegativeButton(com.ss.android.R.string.cancel, null);
                    builder.show();
                } else {
                    draftStore.setListener(null);
                    draftStore.saveDraft(questionId, content);
                    View rootView = plainTextMode ? editText : webEditor;
                    if (getActivity() != null && rootView != null && isAdded()) {
                        PickPermissionHelper
                            .hideSoftInputFromWindow(getActivity(), rootView
                                .getWindowToken());
                    }
                    StatisticsReporter.reportDraftEvent(gdExtJson);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the back press is consumed; exitEditor decides whether to close.
        exitEditor();
        return true;
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn, int loginChangeSource) {
        // Only a successful login while the view exists arms resumePending; the listener is then
        // removed so later login changes do not resubmit.
        if (isLoggedIn && isViewValid()) {
            resumePending = true;
            AccountManager2.getInstance().removeListener(this);
        }
    }

    /**
     * Copies a picked image into the draft's image file off the UI thread behind a progress
     * dialog, then shows it in the editor and starts its upload.
     */
    private class ImageInsertTask extends AsyncTask<String, String, String> {
        /**
         * Its own dialog, separate from the sending dialog.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            return copyImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImageInserted(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
        }

        /**
         * Returns the copy's file URI string, or null when the source is missing, no target file
         * was created, compression or copying failed, or an exception was thrown.
         */
        protected String copyImage(String... params) {
            String image = params[0];
            String fileUri = null;
            File compressFile = null;
            try {
                File file = draftStore.createImageFile(questionId);
                File srcFile = new File(image);
                if (srcFile.exists() && file != null) {
                    boolean success;
                    // Files that skip compression are copied as they are; others are first
                    // compressed with factor 3.0F into a temporary file.
                    if (!FileUtils.shouldSkipCompress(srcFile)) {
                        compressFile = ImageCompressor.compressImage(srcFile
                            .getAbsolutePath(), 3.0F);
                        if (compressFile != null) {
                            success = FileUtils.copyFile(compressFile
                                .getAbsolutePath(), file.getParent(), file.getName());
                            // clean compressed file
                            if (compressFile != null) {
                                compressFile.delete();
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = FileUtils.copyFile(image, file
                            .getParent(), file.getName());
                    }
                    if (success) {
                        fileUri = Uri.fromFile(file).toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Deletes the temporary file also when copying threw; deleting it again after the
                // earlier delete just returns false.
                if (compressFile != null) {
                    try {
                        compressFile.delete();
                    } catch (Exception e) {
                    }
                }
            }
            return fileUri;
        }

        protected void onImageInserted(String image) {
            // Runs on the UI thread; an empty result shows the failure toast, otherwise the image
            // appears in the editor and its upload starts before any submit.
            progressDialog.dismiss();
            if (CollectionUtils.isEmpty(image)) {
                ToastUtils.showResText(R.string.answer_editor_image_insert_fail,
                    Toast.LENGTH_SHORT);
            } else {
                insertImage(image);
                answerSender.startUpload(image);
            }
        }
    }

    public void insertImage(final String imagePath) {
        // Does nothing in plain mode; the current time in milliseconds is passed as the image's
        // class name next to its path.
        if (webEditor == null) {
            return;
        }
        webEditor.post(new Runnable() {
            @Override
            public void run() {
                String imageClass = String.valueOf(System.currentTimeMillis());
                webEditor.execJavaScript("ZSSEditor.insertImage('" + imagePath
                    + "', '" + imageClass + "');");
            }
        });
    }

    /**
     * Title bar more and ask clicks do nothing on this screen.
     */
    @Override
    public void onMoreClick() {
    }

    @Override
    public void onAskClick() {
    }
}
