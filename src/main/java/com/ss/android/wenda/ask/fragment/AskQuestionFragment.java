/*
 * Screen for writing a question (a title, an optional body and up to three picked images),
 * optionally anonymous, which is posted through an AskPresenter; a Question passed in the
 * arguments pre-fills the form, and its id turns the post into an update. Posting starts at
 * onPostClicked, which checks the title length and the network. submitQuestion then posts straight
 * away, or it opens a login dialog with action 1. After a successful login, onLoginStateChanged
 * sets pendingLoginResume, so the next onResume retries the post. The presenter reads the form
 * through getTitle, getContent, getImages and isAnonymous, and it reports back through
 * onPostSuccess or onPostError. bindData relies on views found in initViews and on arguments read
 * in initVars.
 */
package com.ss.android.wenda.ask.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.Image;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.ask.adapter.PickImageAdapter;
import com.ss.android.wenda.ask.presenter.AskPresenter;
import com.ss.android.wenda.ask.view.AskToolbar;
import com.ss.android.wenda.ask.view.PostQuestionView;
import com.ss.android.wenda.common.mvp.presenter.AnswerListModel;
import com.ss.android.wenda.common.mvp.view.MvpFragment;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.network.WendaApiError;
import com.ss.android.wenda.payload.CountHolder;
import com.ss.android.wenda.response.PostQuestionResponse;
import com.ss.android.wenda.utils.FragmentBackHelper;
import com.ss.android.wenda.utils.PickPermissionHelper;
import com.ss.android.wenda.utils.UrlParamUtils;
import com.ss.android.wenda.utils.WendaSettings;
import com.ss.android.wenda.widget.CommonTitleBar;
import com.ss.android.wenda.widget.ImagePickLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class AskQuestionFragment extends MvpFragment implements LoginView, AskToolbar.ClickCallback,
    PostQuestionView, FragmentBackHelper.BackPressListener, CommonTitleBar.TitleBarClickCallback,
    ImagePickLayout.ImagePickCallback {

  private View askUserInfoView;
  private SSImageView avatarView;
  private TextView userNameView;

  private EditText questionInput;
  private EditText contentInput;
  private GridView imageGridView;
  private ImageView deleteIcon;
  private ScrollView scrollLayout;

  private CommonTitleBar titleBar;
  private AskToolbar toolBar;
  private Dialog quitDialog;
  private ProgressDialog sendingDialog;
  private SocialLoginDialog loginDialog;

  private PickImageAdapter imageAdapter;
  private Question question;
  private String gdExtJson;
  private String questionId;
  private String apiParam;
  /**
   * Why login was requested: 0 from tapping the user-info row, 1 from posting; only 1 makes
   * onResume resume the post.
   */
  private int loginAction;
  /**
   * Set once login succeeds while this fragment listens; onResume consumes it and clears it.
   */
  private boolean pendingLoginResume;
  /**
   * While true, the delete icon opens the ask-tips URL instead of clearing the title. It starts
   * true only for a new question and never returns to true once cleared.
   */
  private boolean clearOnDelete = true;

  /**
   * Keeps the title input single-line and ending in '?', and keeps the post button's enabled state
   * in step with the title.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    // Guards against reacting to the text changes this watcher makes itself
    private boolean canChange = true;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Skips the nested callback caused by this watcher's own setText; afterTextChanged always
      // resets the flag at its end.
      if (!canChange) {
        return;
      }
      // When the whole text is set at once, make sure it ends with a question mark
      if (!TextUtils.isEmpty(s) && start == 0 && count == s.length()) {
        // Appends '?' when the last character is not one. The cursor is then set to the old
        // length. For example, setting "Why" (count 3) gives "Why?" with the cursor at 3, just
        // before the '?'.
        if (s.charAt(s.length() - 1) != '?' && s.charAt(s.length() - 1) != '?') {
          StringBuilder builder = new StringBuilder(s);
          builder.append("?");
          canChange = false;
          questionInput.setText(builder.toString());
        }
        questionInput.setSelection(count);
      }
      updateDeleteIcon(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (getActivity() != null && s != null && canChange) {
        // The question title is single-line: strip any newlines
        String source = s.toString();
        if (!TextUtils.isEmpty(source) && source.contains("\n")) {
          // Read before replacing the text so the cursor can be put back near where the user was.
          int selectionStart = questionInput.getSelectionStart();
          source = source.replaceAll("\n", "");
          canChange = false;
          questionInput.setText(source);
          // Steps the cursor back by one for the removed newline, clamped to the new length. For
          // example, "ab\ncd" with the cursor at 3 becomes "abcd" with the cursor at 2.
          questionInput.setSelection(Math.min(source.length(), selectionStart - 1));
        }
        ((AskPresenter) getPresenter()).updateTitleLength();
        refreshToolbar();
      }
      canChange = true;
    }
  };

  @Override
  protected AnswerListModel createPresenter(Context context) {
    return createAskPresenter(context);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ask_fragment;
  }

  @Override
  protected void initViews(View rootView) {
    titleBar = rootView.findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
    toolBar = rootView.findViewById(R.id.tool_bar);
    askUserInfoView = rootView.findViewById(R.id.ask_user_info_view);
    avatarView = rootView.findViewById(R.id.avatar_view);
    userNameView = rootView.findViewById(R.id.user_name_view);

    questionInput = rootView.findViewById(R.id.question_input_edittext);
    deleteIcon = rootView.findViewById(R.id.delete_icon);
    contentInput = rootView.findViewById(R.id.write_content_edittext);
    imageGridView = rootView.findViewById(R.id.add_image_gridview);
    scrollLayout = rootView.findViewById(R.id.scroll_layout);
  }

  @Override
  protected void initVars() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      question = bundle.getParcelable("question_info");
      gdExtJson = bundle.getString("gd_ext_json");
      apiParam = bundle.getString("api_param");
      // Adds tracking parameters to the raw API parameter string before it is passed to every
      // publish or update call.
      apiParam = UrlParamUtils.appendTrackingParams(apiParam, null, "wenda_question_post");
    }
  }

  @Override
  protected void bindData(View rootView, Bundle savedInstanceState) {
    titleBar.setBackIcon(IconDrawables.smallCloseIcon(getActivity()));
    titleBar.setMoreIconVisibility(false);
    toolBar.bindFragment(this);
    imageAdapter = new PickImageAdapter(getFragmentManager());
    imageGridView.setAdapter(imageAdapter);
    // New question: the hint comes from settings and the delete icon shows a question-mark icon
    // that leads to the tips page.
    if (question == null) {
      questionInput.setHint(WendaSettings.getInstance().getQuestionTitleHint());
      deleteIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_question_c3));
    } else {
      // Editing: setText triggers the watcher, which may append '?' and switches the delete icon
      // to clear mode.
      questionInput.setText(question.title);
      if (question.content != null) {
        contentInput.setText(question.content.text);
        imageAdapter.setItems(question.content.large_image_list);
      }
      deleteIcon.setImageResource(R.drawable.deleteicon_search_nav);
      ((AskPresenter) getPresenter()).updateTitleLength();
      refreshToolbar();
      questionId = question.qid;
      // Set after setText so the icon clears the title rather than opening tips.
      clearOnDelete = false;
    }

    questionInput.requestFocus();

    // Anonymous posting is offered to logged-in users and when editing; the checkbox mirrors
    // is_anonymous_ask == 1.
    if (AccountManager2.getInstance().isLoggedIn() || question != null) {
      toolBar.setCheckBoxVisible(true);
      onAnonymousCheckedChanged(question != null && question.is_anonymous_ask == 1);
      toolBar.setViewChecked(question != null && question.is_anonymous_ask == 1);
    } else {
      toolBar.setCheckBoxVisible(false);
      userNameView.setText(R.string.sign_up_ask_text);
      askUserInfoView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          requestLogin(0);
        }
      });
    }
  }

  @Override
  protected void setListeners(View rootView) {
    titleBar.setClickCallback(this);
    toolBar.setClickCallback(this);
    toolBar.setImagePickClickCallback(this);
    questionInput.addTextChangedListener(textWatcher);
    deleteIcon.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        // clearOnDelete means the title has not had text yet, so the icon acts as a link to the
        // tips page.
        if (clearOnDelete) {
          String askUrl = WendaSettings.getInstance().getAskTipUrl();
          if (!TextUtils.isEmpty(askUrl)) {
            SchemaRouter.getInstance().open((Context) getActivity(), askUrl, (EventParams) null);
          }
        } else {
          questionInput.setText("");
        }
      }
    });
    scrollLayout.setOnTouchListener(new View.OnTouchListener() {
      VelocityTracker velocityTracker = VelocityTracker.obtain();

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the tracker so the velocity at release reflects the whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // A fast fling hides the keyboard
            velocityTracker.computeCurrentVelocity(1000);
            final int velocityX = (int) velocityTracker.getXVelocity();
            final int velocityY = (int) velocityTracker.getYVelocity();
            if ((Math.abs(velocityX) > 200) || (Math.abs(velocityY) > 200)) {
              PickPermissionHelper.hideSoftKeyboard(getContext());
            }
            // Cleared so the next gesture starts fresh.
            velocityTracker.clear();
            break;
          default:
            break;
        }
        // Returns false so the ScrollView still handles scrolling itself.
        return false;
      }
    });
  }

  protected AskPresenter createAskPresenter(Context context) {
    return new AskPresenter(context);
  }

  @Override
  public void onBackClick() {
    showQuitDialog();
  }

  @Override
  public void onAskClick() {
  }

  @Override
  public void onMoreClick() {
  }

  private void showQuitDialog() {
    // Asks for confirmation only when a title, a body or any image would be lost; an empty form
    // closes at once.
    if (!TextUtils.isEmpty(questionInput.getText()) || !TextUtils.isEmpty(contentInput.getText())
        || !CollectionUtils.isEmpty(getImages())) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(R.string.dialog_quit_title)
          .setNegativeButton(com.ss.android.R.string.cancel, null)
          .setPositiveButton(com.ss.android.R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              getActivity().finish();
            }
          });
      quitDialog = builder.create();
      quitDialog.show();
    } else {
      getActivity().finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The toolbar turns the result into a local image URI; an empty value means the result is not
    // a usable image pick.
    String localUri = toolBar.handleActivityResult(requestCode, resultCode, data);
    if (TextUtils.isEmpty(localUri)) {
      return;
    }
    Image image = new Image();
    image.local_uri = localUri;
    // A freshly picked image has only a local URI; its url_list starts empty.
    image.url_list = new ArrayList<>();
    imageAdapter.addItem(image);
  }

  private void requestLogin(int action) {
    loginAction = action;
    // Registers for login changes; onLoginStateChanged removes the listener after the first
    // successful login.
    AccountManager2.getInstance().addListener(this);
    // The dialog is built once and reused for later login requests.
    if (loginDialog == null) {
      loginDialog = DialogBuilderHolder.createBuilder(getActivity())
          .setEventParams(eventParamHelper)
          .setSource("question_ask")
          .build();
    }
    loginDialog.show();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only a login that was started by posting resumes the post, and only once, since the flag is
    // cleared afterwards.
    if (pendingLoginResume && loginAction == 1) {
      onPostClicked();
      pendingLoginResume = false;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses any dialog still showing and stops listening for login changes while the fragment
    // is destroyed.
    if (quitDialog != null) {
      quitDialog.dismiss();
    }
    if (loginDialog != null) {
      loginDialog.dismiss();
    }
    if (sendingDialog != null) {
      sendingDialog.dismiss();
    }
    AccountManager2.getInstance().removeListener(this);
  }

  @Override
  public void onPostClicked() {
    if (!((AskPresenter) getPresenter()).checkTitleLength()) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      ToastUtils.showResText(com.ss.android.R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
      return;
    }

    // Reached only with a valid title length and an available network.
    submitQuestion();
  }

  private void submitQuestion() {
    if (AccountManager2.getInstance().isLoggedIn()) {
      postQuestion();
    } else {
      requestLogin(1);
    }
  }

  private void postQuestion() {
    showSendingDialog();
    // No question id means a new question; an id from the edited Question means the images are
    // uploaded and then that question is updated.
    if (TextUtils.isEmpty(questionId)) {
      ((AskPresenter) getPresenter()).publish(apiParam);
    } else {
      ((AskPresenter) getPresenter()).uploadImagesAndPost(questionId, apiParam);
    }
  }

  @Override
  public void onAnonymousCheckedChanged(boolean isChecked) {
    if (isChecked) {
      avatarView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.head_anonymously));
      userNameView.setText(R.string.anonymously_ask_text);
    } else {
      // Shows the account's avatar and name, falling back to a default head image while or if the
      // avatar does not load.
      GlideImageLoader.loadAvatar(getContext(),
          AccountManager2.getInstance().getAvatarUrl(), avatarView, R.drawable.head_default);
      userNameView.setText(AccountManager2.getInstance().getUserName());
    }
  }

  @Override
  public void onLoginStateChanged(boolean isLoggedIn, int loginType) {
    // Ignored when logged out or when the view is gone; a successful login shows the anonymous
    // checkbox, resets to named posting and arms pendingLoginResume.
    if (isLoggedIn && isViewValid()) {
      toolBar.setCheckBoxVisible(true);
      onAnonymousCheckedChanged(false);
      pendingLoginResume = true;
      AccountManager2.getInstance().removeListener(this);
      askUserInfoView.setOnClickListener(null);
    }
  }

  private void updateDeleteIcon(String text) {
    // Hidden while the title is empty. The first non-empty title switches the icon to clear mode
    // for good.
    ViewUtils.setVisibility(deleteIcon, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    if (clearOnDelete && !TextUtils.isEmpty(text)) {
      clearOnDelete = false;
      deleteIcon.setImageResource(R.drawable.deleteicon_search_nav);
    }
  }

  private void refreshToolbar() {
    toolBar.setPostButtonEnabled(((AskPresenter) getPresenter()).isTitleValid());
  }

  @Override
  public String getTitle() {
    Editable editable = questionInput.getText();
    if (editable != null) {
      // Trimmed, so a title of only spaces counts as empty.
      return editable.toString().trim();
    }
    return "";
  }

  @Override
  public String getContent() {
    Editable editable = contentInput.getText();
    if (editable != null) {
      return editable.toString().trim();
    }
    return "";
  }

  @Override
  public boolean isAnonymous() {
    return toolBar.showPickMenu();
  }

  @Override
  public ArrayList<Image> getImages() {
    return imageAdapter.getItems();
  }

  @Override
  public void onImageSelected(Image image) {
    ArrayList<Image> images = getImages();
    if (image == null || images == null) {
      return;
    }
    // Matches the returned image to the picked one by local URI and copies its uri onto the first
    // match only.
    int size = getImages().size();
    for (int i = 0; i < size; i++) {
      if (TextUtils.equals(image.local_uri, images.get(i).local_uri)) {
        images.get(i).uri = image.uri;
        break;
      }
    }
  }

  @Override
  public boolean shouldInterceptClick() {
    // With three images already picked, a further pick is blocked and a hint naming the limit of 3
    // is shown.
    if (imageAdapter.getCount() == 3) {
      ToastUtils.showText(getString(R.string.ask_image_max_num_hint, 3), Toast.LENGTH_SHORT);
      return true;
    }
    return false;
  }

  @Override
  public void onPostError(Throwable throwable) {
    dismissSendingDialog();
    // A server-supplied error tip is shown when present; otherwise a generic send-failure message
    // is shown.
    if (throwable instanceof WendaApiError
        && !TextUtils.isEmpty(((WendaApiError) throwable).mErrorTips)) {
      ToastUtils.showText(((WendaApiError) throwable).mErrorTips, Toast.LENGTH_SHORT);
    } else {
      ToastUtils.showResText(R.string.answer_editor_send_fail, Toast.LENGTH_SHORT);
    }
  }

  @Override
  public void onPostSuccess(PostQuestionResponse response) {
    dismissSendingDialog();
    // The success toast is shown even when the screen is already gone; routing, the result and
    // finishing happen only while it is valid.
    ToastUtils.showResText(R.string.answer_editor_send_success, Toast.LENGTH_SHORT);
    Activity activity = getActivity();
    if (activity == null || activity.isFinishing() || !isViewValid()) {
      return;
    }

    if (!TextUtils.isEmpty(response.schema)) {
      SchemaRouter.getInstance().open(activity, response.schema, null, null);
    }
    activity.setResult(Activity.RESULT_OK);
    // Posts CountHolder(0) after a new question and CountHolder(1) after an update.
    if (TextUtils.isEmpty(questionId)) {
      EventBus.getDefault().post(new CountHolder(0));
    } else {
      EventBus.getDefault().post(new CountHolder(1));
    }
    activity.finish();
  }

  private void showSendingDialog() {
    if (!isViewValid() || getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // Created lazily and reused for every post; the keyboard is hidden while it shows.
    if (sendingDialog == null) {
      sendingDialog = new ProgressDialog(getActivity());
    }
    sendingDialog.show();
    sendingDialog.setMessage(getString(R.string.answer_editor_sending_pic));
    PickPermissionHelper.hideSoftKeyboard(getActivity());
  }

  private void dismissSendingDialog() {
    if (sendingDialog != null && isViewValid()) {
      sendingDialog.dismiss();
    }
  }

  @Override
  public boolean onBackPressed() {
    showQuitDialog();
    // Always consumes back; the quit dialog decides whether the activity finishes.
    return true;
  }
}
