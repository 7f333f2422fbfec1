/*
 * A bottom-sheet report dialog lets the user pick reasons for reporting an article, comment or
 * user, optionally add text, and submit. The static builders pack target ids into an Intent, and
 * initViews reads them back, checks that the id matching report_type is positive, and fills the
 * option list before binding it to the RecyclerView. Picking an option opens a CommentReportDialog
 * for text while the sheet slides out, and its callbacks return here. DislikeReporter sends the
 * report with a MessageHandler2, whose reply reaches handleMsg. handleMsg maps the reply to a
 * result code, closes the progress dialog, hides the sheet and notifies ReportCallback.
 */
package com.ss.android.application.article.report;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.DislikeAdapter;
import com.ss.android.application.article.dislike.dialog.DislikeReporter;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReportDialog extends SafeDialog implements DislikeAdapter.ItemActionListener<ReportItem>,
    CommentReportDialog.ReportListener, MessageHandler2.MessageCallback {
  private ObjectAnimator slideAnimator;
  /**
   * Milliseconds used both for the slide animation and for the delay before hideReport dismisses,
   * so the dismiss lands as the slide-out ends.
   */
  private long animDuration = 250;
  /**
   * Set by the animator listener; while true, slideContent drops new slide requests.
   */
  private boolean animating;
  private View contentView;
  private RecyclerView recyclerView;
  private ImageView backButton;
  private TextView titleView;
  private View titleBar;
  private DislikeAdapter<ReportItem> optionAdapter;
  private int reportType;
  /**
   * Character limit: commitReport refuses longer messages with a toast, and the same limit is
   * handed to the input dialog.
   */
  private int maxInputLength = 2000;
  private String tooLongToast;
  private long groupId;
  private long itemId;
  private int aggrType;
  private long commentId;
  private long replyToCommentId;
  private long userId;
  private boolean pendingShow = false;
  private ReportReasons optionProvider = ReportReasons.getInstance();
  private CommentReportManager eventLogger = CommentReportManager.getInstance();
  /**
   * When true, commitReport always builds the four-id ItemIdInfo, even for user reports.
   */
  private boolean legacyMode = false;
  private boolean titleBarVisible = false;
  private Intent intent;
  private LinearLayoutManager layoutManager;
  private ReportCallback callback;
  /**
   * Blocks a second commitReport while a request is in flight; handleMsg clears it when the reply
   * arrives.
   */
  private boolean submitting = false;
  /**
   * Held weakly so this dialog does not keep the progress dialog alive; handleMsg dismisses it
   * only if it is still showing.
   */
  private WeakReference<ProgressDialog> progressDialogRef;
  private DetailCommentHost detailParams;
  private String detailSource;
  /**
   * Routes the reporter's reply messages back into handleMsg.
   */
  private MessageHandler2 callbackHandler = new MessageHandler2(this);
  /**
   * Last text from the input dialog, kept so that reopening the input dialog pre-fills it and item
   * dismissal can submit it.
   */
  private String inputText;
  private long mediaId;
  private String imprId;

  private List<ReportItem> selectedOptions = new ArrayList<>();
  private final AppData appCore;
  private Article article;
  protected CommentReportDialog inputDialog;
  private EventParams statisticParams;
  /**
   * Filled by loadOptions and handed to the adapter, so it must be loaded before the adapter is
   * built.
   */
  private List<ReportItem> optionList = new ArrayList<>();

  /**
   * Packs a comment report (type 1) with its comment, reply and article ids; returns null for a
   * null item, and adds impr_id only when non-empty.
   */
  public static Intent buildCommentIntent(final CommentItem item, String detailSource) {
    if (item == null) {
      return null;
    }
    Intent intent = new Intent();
    intent.putExtra("report_type", 1);
    intent.putExtra("comment_id", item.mId);
    intent.putExtra("reply_to_comment_id", item.mReplyId);
    intent.putExtra("group_id", item.mGroupId);
    intent.putExtra("item_id", item.mItemId);
    intent.putExtra("aggr_type", item.mAggrType);
    intent.putExtra("detail_source", detailSource);
    if (item.mImprItem != null) {
      final String imprId = item.mImprItem.getImprId();
      if (!TextUtils.isEmpty(imprId)) {
        intent.putExtra("impr_id", imprId);
      }
    }
    return intent;
  }

  /**
   * The caller chooses reportType, for example 0 for an article or 3 for dislike; returns null
   * when article is null.
   */
  public static Intent buildArticleIntent(final int reportType, final Article article,
      String detailSource) {
    if (article == null) {
      return null;
    }
    Intent intent = new Intent();
    intent.putExtra("report_type", reportType);
    intent.putExtra("media_id", article.mMediaId);
    intent.putExtra("group_id", article.mGroupId);
    intent.putExtra("item_id", article.mItemId);
    intent.putExtra("aggr_type", article.mAggrType);
    intent.putExtra("detail_source", detailSource);
    intent.putExtra("impr_id", article.mImprId);
    return intent;
  }

  /**
   * User reports are type 2; initViews later rejects them if id is not positive.
   */
  public static Intent buildUserIntent(long id, String detailSource) {
    Intent intent = new Intent();
    intent.putExtra("report_type", 2);
    intent.putExtra("detail_source", detailSource);
    intent.putExtra("user_id", id);
    return intent;
  }

  private DislikeManager dislikeManager;
  private BatchActionHelper batchActionHelper;
  private DislikeReporter reportSender;

  /**
   * Only stores the intent and helpers; nothing is read from the intent until onCreate calls
   * initViews.
   */
  public ReportDialog(Activity context, Intent intent, EventParams statisticParams) {
    super(context, com.ss.android.article.buzz.base.R.style.full_screen_dialog);
    ownerContext = context;
    this.intent = intent;
    setOwnerActivity(context);

    appCore = AppData.getInstance();
    this.statisticParams = statisticParams;

    dislikeManager = DislikeManager.getInstance();
    batchActionHelper = new BatchActionHelper(context, appCore);
    reportSender = new DislikeReporter(context, batchActionHelper);
  }

  /**
   * Reuses an already inflated contentView, so repeated creation keeps the same view. The window
   * is pinned to the bottom at full width with the keyboard hidden.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (contentView == null) {
      contentView = LayoutInflater.from(ownerContext)
          .inflate(com.ss.android.article.pagenewark.R.layout.report_dialog, null);
    }
    setContentView(contentView);

    initViews();

    setCanceledOnTouchOutside(true);
    final Window window = getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.BOTTOM);

      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
  }

  /**
   * A null intent or context closes the dialog at once and reports result code 115.
   */
  protected void initViews() {
    if (intent == null || ownerContext == null) {
      hideReport();
      if (callback != null) {
        callback.onReportFinished(115, null);
      }
      return;
    }

    tooLongToast = ownerContext.getString(com.ss.android.R.string.detail_comment_too_long);
    reportType = intent.getIntExtra("report_type", 0);
    groupId = intent.getLongExtra("group_id", 0L);
    itemId = intent.getLongExtra("item_id", 0L);
    aggrType = intent.getIntExtra("aggr_type", 0);
    commentId = intent.getLongExtra("comment_id", 0L);
    replyToCommentId = intent.getLongExtra("reply_to_comment_id", 0L);
    detailSource = intent.getStringExtra("detail_source");
    mediaId = intent.getLongExtra("media_id", 0L);
    imprId = intent.getStringExtra("impr_id");
    userId = intent.getLongExtra("user_id", 0L);

    // The Article carries the ids, media id and impression id, so the reporter and the analytics
    // events see the same target.
    article = new Article(groupId, itemId, aggrType);
    article.mMediaId = mediaId;
    article.mImprId = imprId;

    // each report type needs its own target id
    if ((reportType == 0 && groupId <= 0) ||
        (reportType == 1 && commentId <= 0) ||
        (reportType == 2 && userId <= 0) ||
        (reportType == 3 && groupId <= 0) ||
        (reportType == 4 && groupId <= 0)) {
      // Example: report_type 2 with no user_id extra reads 0, so the dialog closes with 115. Type
      // 5 has no id check here.
      hideReport();
      if (callback != null) {
        callback.onReportFinished(115, null);
      }
      return;
    }

    // Must run before the adapter is built below, because the adapter is created from optionList.
    loadOptions();


    recyclerView = (RecyclerView) findViewById(com.ss.android.article.pagenewark.R.id.recycler_list);
    titleView = (TextView) findViewById(com.ss.android.R.id.title);
    titleBar = findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
    backButton = (ImageView) findViewById(com.ss.android.module.verify.R.id.back);
    backButton.setImageDrawable(
        IconDrawables.iconWithColorAndSize(getContext(), com.ss.android.media.R.string.if_back_2,
            com.ss.android.media.R.color.black, 16));


    layoutManager = new LinearLayoutManager(ownerContext);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    //initialize the recyclerview of adapter.
    optionAdapter =
        new DislikeAdapter.Builder<ReportItem>(ownerContext.getApplicationContext()).addItems(
            optionList).build();
    // Selection, check and dismissal callbacks from the list arrive in this dialog's
    // ItemActionListener methods.
    optionAdapter.setListener(this);
    recyclerView.setAdapter(optionAdapter);
    recyclerView.setLayoutManager(layoutManager);

    titleView.setText(com.ss.android.R.string.toast_report_item_not_choose);
    // The back arrow cancels without submitting and reports code 113.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideReport();
        if (callback != null) {
          callback.onReportFinished(113, null);
        }
      }
    });

    // Read only here, so setTitleBarVisible must be called before the dialog is first created.
    if (!titleBarVisible) {
      titleBar.setVisibility(View.GONE);
    } else {
      titleBar.setVisibility(View.VISIBLE);
    }
  }

  public void setCallback(ReportCallback callback) {
    this.callback = callback;
  }

  /**
   * Slides contentView along translationY, either up into place or down out of view. Posting waits
   * for layout so that getHeight is measured.
   */
  private void slideContent(final long time, final boolean show) {
    if (contentView == null) {
      return;
    }

    if (!animating) {
      contentView.post(new Runnable() {
        @Override
        public void run() {
          int height = contentView.getHeight();
          // An unmeasured height of 0 falls back to a 2000-pixel offset so the sheet still starts
          // off screen. Example: a 600-pixel sheet shown animates from 600 to 0.
          if (height == 0) {
            height = 2000;
          }
          if (show) {
            slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                PropertyValuesHolder.ofFloat("translationY", height, 0f));
          } else {

            slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                PropertyValuesHolder.ofFloat("translationY", 0f, height));
          }

          slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
              animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
              animating = false;
              // End and cancel both set the final visibility, so an interrupted hide still leaves
              // the sheet INVISIBLE.
              if (show) {
                contentView.setVisibility(View.VISIBLE);
              } else {
                contentView.setVisibility(View.INVISIBLE);
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              animating = false;
              if (show) {
                contentView.setVisibility(View.VISIBLE);
              } else {
                contentView.setVisibility(View.INVISIBLE);
              }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
          });

          slideAnimator.setDuration(time);
          slideAnimator.start();
        }
      });
    }
  }

  /**
   * Appends reasons for the current type: 0 and 4 both use article reasons, and any unknown type
   * leaves the list empty.
   */
  private void loadOptions() {
    switch (reportType) {
      case 0:
        optionList.addAll(optionProvider.getArticleReasons());
        break;
      case 1:
        optionList.addAll(optionProvider.getCommentReasons());
        break;
      case 2:
        optionList.addAll(optionProvider.getUserReasons());
        break;
      case 3:
        optionList.addAll(optionProvider.getDislikeReasons());
        break;
      case 4:
        optionList.addAll(optionProvider.getArticleReasons());
        break;
      case 5:
        optionList.addAll(optionProvider.getAggregatedReasons());
        break;
      default:
        break;
    }
  }

  /**
   * Calls commitReport, then passes the original intent to onReportSubmitted with the selected
   * option types as a JSON array string and the typed text. The callback runs whether or not
   * commitReport actually sent anything.
   */
  private void submitReport(String message) {
    commitReport(message);
    if (callback != null) {
      JSONArray array = new JSONArray();
      for (ReportItem item : optionAdapter.getSelectedItems()) {
        array.put(item.type);
      }

      intent.putExtra("report_selected_options", array.toString());
      intent.putExtra("report_input_text", message);

      callback.onReportSubmitted(intent);
    }
  }

  /**
   * Needs contentView laid out, because its half height is used as the toast's vertical offset.
   */
  private void commitReport(String message) {
    if (submitting || !isHostAlive() || (ownerContext == null)) {
      return;
    }

    int h = contentView.getHeight() / 2;
    if (message != null && message.length() > maxInputLength) {
      ToastUtils.showOnMainThread(0, null, 0, tooLongToast, 0,
          Gravity.CENTER, 0, h);
      return;
    }

    // Set before the progress dialog and the send, so taps during the request are ignored.
    submitting = true;

    final ProgressDialog progressDialog = ViewUtils.createProgressDialog(ownerContext);
    progressDialog.setMessage(ownerContext.getString(com.ss.android.R.string.info_is_committing_report));
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    progressDialogRef = new WeakReference<>(progressDialog);

    selectedOptions = optionAdapter.getSelectedItems();
    if (legacyMode) {
      reportSender.dispatchDislike(ownerContext, reportType, callbackHandler, message,
          selectedOptions, new ItemIdInfo(groupId, itemId, aggrType, commentId), article);
    } else {
      ItemIdInfo idInfo;
      // Outside legacy mode, user reports put userId in the item-id slot with zero group and
      // aggregation ids.
      if (reportType == 2) {
        idInfo = new ItemIdInfo(0, userId, 0);
      } else {
        idInfo = new ItemIdInfo(groupId, itemId, aggrType, commentId);
      }
      reportSender.dispatchDislike(ownerContext, reportType, callbackHandler, message,
          selectedOptions, idInfo, article);
    }
  }

  /**
   * Reply codes: 1034 becomes 114 with a result intent of group, item and comment ids, 1035
   * becomes 116, 1038 is passed through, and anything else stays 115.
   */
  @Override
  public void handleMsg(Message msg) {
    if (!isHostAlive()) {
      return;
    }
    submitting = false;
    Intent resultIntent = null;
    int resultCode = 115;
    switch (msg.what) {
      case 1034:
        resultCode = 114;
        ToastUtils.showDrawableText(
            IconFontBuilder.build(ownerContext, com.ss.android.media.R.style.FontIcon_CommentPostOkay),
            com.ss.android.R.string.toast_report_ok, Toast.LENGTH_SHORT);

        resultIntent = new Intent();
        resultIntent.putExtra("group_id", groupId);
        resultIntent.putExtra("item_id", itemId);
        resultIntent.putExtra("comment_id", commentId);
        break;

      case 1035:
        ToastUtils.showDrawableText(
            IconFontBuilder.build(ownerContext, com.ss.android.media.R.style.FontIcon_CommentPostFail),
            com.ss.android.R.string.toast_report_fail, Toast.LENGTH_SHORT);
        resultCode = 116;
        break;

      case 1038:
        ToastUtils.showDrawableText(
            IconFontBuilder.build(ownerContext, com.ss.android.media.R.style.FontIcon_CommentPostOkay),
            com.ss.android.R.string.toast_report_ok, Toast.LENGTH_SHORT);
        resultCode = 1038;
        break;

      default:
        break;
    }
    // Only dismissed if it still exists and is showing, since it is held weakly.
    if (progressDialogRef != null && isHostAlive()) {
      ProgressDialog dialog = progressDialogRef.get();
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }

    // Every reply closes the sheet and then reports the mapped code, with data only on success.
    hideReport();
    if (callback != null) {
      callback.onReportFinished(resultCode, resultIntent);
    }
  }

  public void setTitleBarVisible(boolean isVisible) {
    titleBarVisible = isVisible;
  }

  public void setLegacyMode(boolean isLegacy) {
    legacyMode = isLegacy;
  }

  /**
   * show() runs onCreate the first time, so contentView exists before slideContent needs it.
   */
  public void showReport(final boolean showKeyboard, boolean needDelay) {
    pendingShow = showKeyboard;
    if (!isShowing()) {
      show();
    }
    slideContent(animDuration, true);
  }

  /**
   * Dismissal is delayed by animDuration so the slide-out finishes first. contentView must already
   * exist, so this must run after onCreate.
   */
  public void hideReport() {
    slideContent(animDuration, false);
    contentView.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismiss();
      }
    }, animDuration);
  }

  /**
   * Called from the input dialog. It logs the reason event and submits only when there is text or
   * at least one selected option.
   */
  @Override
  public void onReport(String text) {
    List<ReportItem> selected = optionAdapter.getSelectedItems();
    if (isReportValid(text, selected)) {
      inputText = text;
      eventLogger.trackReportReason(article, reportType, commentId, replyToCommentId, selected,
          buildEventParams(),
          "Floating Window", statisticParams);
      submitReport(inputText);
    }
  }

  /**
   * The input dialog was closed without sending: keep its text and slide the sheet back in.
   */
  @Override
  public void onDismissReport(String text) {
    inputText = text;
    slideContent(animDuration, true);
  }

  /**
   * Creates the input dialog once and pre-fills it with the last text, sliding this sheet out
   * while it is open.
   */
  @Override
  public void onItemSelected(ReportItem option, int position) {
    if (inputDialog == null && ownerContext != null) {
      inputDialog = new CommentReportDialog((Activity) ownerContext, this, tooLongToast,
          maxInputLength);
    }
    if (inputDialog != null) {
      inputDialog.showWithText(StringUtils.isEmpty(inputText) ? "" : inputText);
      slideContent(animDuration, false);
    }
  }

  /**
   * count is forwarded as the event's action times.
   */
  @Override
  public void onItemChecked(ReportItem option, int position, int count) {
    sendActionEvent(true, count);
  }

  @Override
  public void onItemUnchecked(ReportItem option, int position, int count) {
    sendActionEvent(false, count);
  }

  /**
   * Dismissing an item submits the current selection and text, then flushes queued report events.
   * If nothing is chosen or typed, a toast is shown instead.
   */
  @Override
  public void onItemDismissed(ReportItem option, int position) {
    List<ReportItem> selected = optionAdapter.getSelectedItems();
    if (isReportValid(inputText, selected)) {
      CommentReportManager reportManager = CommentReportManager.getInstance();
      reportManager.trackReportEvent(article, new EventParams(statisticParams, ReportDialog.class.getName()),
          reportType, selected, commentId,
          replyToCommentId, "Floating Window", buildEventParams());
      submitReport(inputText);
      reportManager.sendPendingEvents(ownerContext);
    } else {
      // Vertical offset centres the toast over the free space above the sheet. Example: a
      // 1920-pixel screen and a 600-pixel sheet give 660.
      ToastUtils.showOnMainThread(0, null,
          com.ss.android.R.string.toast_report_item_not_choose, null, 0, Gravity.CENTER, 0,
          (ViewUtils.getScreenHeight(ownerContext) - contentView.getHeight()) / 2);
    }
  }

  public void setDetailParams(DetailCommentHost detailParams) {
    this.detailParams = detailParams;
  }

  /**
   * Returns null when neither detail params nor detailSource is set. Otherwise it merges the
   * detail params first, then the detailSource JSON.
   */
  private ArticleEvents.LogPbEvent buildEventParams() {
    ArticleEvents.LogPbEvent params = null;
    if (detailParams != null) {
      params = new ArticleEvents.LogPbEvent();
      params.combineEvent(detailParams.getStatParam(true), detailParams.getSourceParam());
    }

    if (detailSource != null) {
      if (params == null) {
        params = new ArticleEvents.LogPbEvent();
      }
      params.combineJsonObject(detailSource);
    }

    return params;
  }

  /**
   * Example: empty text with an empty or null list is invalid; any text or one selected option is
   * enough.
   */
  private boolean isReportValid(String input, List<ReportItem> selected) {
    return !TextUtils.isEmpty(input) || (selected != null && selected.size() > 0);
  }

  /**
   * applyUp picks a select event or an undo event. Both are tagged "Floating Window" and merged
   * with the article and detail parameters before being sent.
   */
  private void sendActionEvent(boolean applyUp, int actionTimes) {
    ArticleEvents.ArticleReportBaseEvent event;
    if (applyUp) {
      event = new ArticleEvents.ArticleHideReasonSelectEvent();
      ((ArticleEvents.ArticleHideReasonSelectEvent) event).mActionTimes = String.valueOf(actionTimes);
    } else {
      event = new ArticleEvents.ArticleHideReasonUndoEvent();
      ((ArticleEvents.ArticleHideReasonUndoEvent) event).mActionTimes = String.valueOf(actionTimes);
    }
    event.mViewSection = "Floating Window";
    event.combineEvent(article.toStatItem());
    event.combineEvent(buildEventParams());
    EventReporter.onEvent(ownerContext, event);
  }

  /**
   * The back key reports 113 to the callback before the default dialog key handling runs.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && callback != null) {
      callback.onReportFinished(113, null);
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * onReportFinished receives 113 on cancel, 114 on success, 115 on bad input or an unknown reply,
   * 116 on failure, or 1038. onReportSubmitted receives the original intent plus the selections.
   */
  public interface ReportCallback {
    void onReportFinished(int resultCode, Intent data);

    void onReportSubmitted(Intent result);
  }
}
