/*
 * Shows one comment with its replies in a scrolling list, and lets the user reply, digg, delete,
 * report, copy text, and open profiles or the source article. Arguments written by newInstance are
 * read back in onCreate through parseArguments; when they fail validation the host activity is
 * finished and the lifecycle callbacks check initialized and skip their work. The first page of up
 * to 50 replies is fetched on the IO scheduler, delivered on the main thread to the fragment
 * acting as an rx Observer, merged into commentItem and handed to CommentAdapter, which flattens
 * the comment, up to two section headers and both reply lists into row positions. Local edits
 * collect in changes and resultIntent and are published in onPause, while digg, delete and add
 * events also go out over EventBus as they happen.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionView;
import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.AppUrls;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentContentTextView;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentMenuAdapter;
import com.ss.android.application.article.comment.CommentUtilsKt;
import com.ss.android.application.article.comment.list.CommentAddedEvent;
import com.ss.android.application.article.comment.list.CommentRemovedEvent;
import com.ss.android.application.article.comment.list.CommentUpdatedEvent;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailFragment;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.coremodel.ItemType;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.event.DetailEvents;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.TextViewUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.utils.app.RelativeTimeFormatter;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CommentDetailFragment extends BaseFragment implements StatisticEventReporter,
  DetailCommentPresenter.ItemProvider, CommentRootView.CommentDragListener,
  DetailFragment, DetailCommentHost, MessageHandler.MessageCallback, Observer<Object> {
  private TextView titleView;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  /**
   * Created with the fragment, so it can take merged data from the request started in onCreate
   * before the list view exists; it reports no rows until a comment with a nonzero id arrives.
   */
  private final CommentAdapter adapter = new CommentAdapter();
  /**
   * The comment shown at row 0; built in parseArguments and then filled in place by
   * mergeCommentData, so the adapter, event builders and request code all share this one object.
   */
  private CommentItem commentItem;
  private AppData appCore;
  private DisplaySettings dataManager;
  /**
   * Collects comments added or updated and comments deleted during this visit; onPause checks it
   * and publishes it when either list is non-empty.
   */
  private final CommentChanges changes = new CommentChanges();
  /**
   * Carries the changed lists back as the activity result; notifyCommentAdded and
   * notifyCommentDeleted rewrite its extras each time a new entry is recorded.
   */
  private Intent resultIntent = new Intent();
  /**
   * Reply copies handed in by the caller; mergeCommentData copies their digg and bury state onto
   * matching loaded replies and removes each copy once it has been used.
   */
  private ArrayList<CommentItem> replies;
  private ArticleEvents.VideoSliceBaseEvent sourceParams;
  private SpipeItem currentItem;
  private CommentRootView rootView;
  private String logExtra;
  /**
   * Set from the show_keyboard argument; together with keyboardShown it opens the reply input at
   * most once, after the first successful merge.
   */
  private boolean showKeyboard;
  private boolean keyboardShown;

  private DetailCommentPresenter actionHelper;
  private BatchActionHelper batchActionHelper;
  /**
   * Log extra read only on the notification path and merged into the detail show event in onStart.
   */
  private String notifyLogExtra;

  private ImpressionEventAdapter impressionHelper;
  private ImpressionGroup impressionParams;

  /**
   * Starts true and becomes false only when parseArguments rejects the arguments; each lifecycle
   * method checks it before touching views or helpers.
   */
  private boolean initialized = true;

  /**
   * Routes messages to handleMsg; it is passed to DetailCommentPresenter so the presenter's
   * messages come back through this fragment.
   */
  private final MessageHandler fragmentHelper = new MessageHandler(this);

  // Display type of the 440 comment style
  private static final int DISPLAY_TYPE_440 = 2;

  /**
   * Defaults to 0 or DISPLAY_TYPE_440; it picks the row and section layouts, how the digg views
   * are bound, and whether the user name is clickable.
   */
  private int displayType = 0;

  /**
   * Entry path, either "detail" or "notification"; it is also sent as the from parameter of every
   * reply request.
   */
  private String fromWhere;
  private String articleClass;
  private String articleSubClass;

  /**
   * Marker events posted on EventBus when onCreate completes and when onDestroy runs on an
   * initialized fragment.
   */
  public static class CreatedEvent {}
  public static class DestroyedEvent {}

  /**
   * Packs everything parseArguments needs for the "detail" path into the arguments. No
   * ext_from_where key is written, so parseArguments falls back to "detail". Article class keys
   * are added only when the item is an Article. Optional presenter state is saved here and
   * restored into the new CommentAreaPresenter in onViewCreated.
   */
  public static CommentDetailFragment newInstance(final CommentItem comment, final ArrayList<CommentItem> replies,
                                                  boolean showKeyboard,
                                                  final String sourceParams, final SpipeItem item,
                                                  final String logExtra,
                                                  final int displayType,
                                                  EventParams eventParams,
                                                  CommentAreaPresenter commentPresenter) {
    CommentDetailFragment fragment = new CommentDetailFragment();
    final Bundle args = new Bundle();
    args.putParcelable("ext_comment_item", comment);
    args.putParcelableArrayList("ext_comment_replies", replies);
    args.putString("ext_source_param", sourceParams);
    args.putParcelable("ext_curr_item", item);
    if (item instanceof Article) {
      Article article = (Article) item;
      args.putString("ext_article_class", article.mArticleClass);
      args.putString("ext_article_sub_class", article.mArticleSubClass);
    }
    args.putString("log_extra", logExtra);
    args.putBoolean("show_keyboard", showKeyboard);
    args.putInt("ext_display_type", displayType);

    putStatisticParams(eventParams, args);

    if (commentPresenter != null) {
      commentPresenter.saveState(args);
    }

    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Copies view_tab, category_name and enter_from from eventParams into the bundle, skipping any
   * that are null; applyTrackingArgs reads the same three keys back.
   */
  public static void putStatisticParams(EventParams eventParams, Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    if (eventParams != null) {
      String viewTab = eventParams.getParam("view_tab");
      if (viewTab != null) {
        bundle.putString("view_tab", viewTab.toString());
      }

      String categoryName = eventParams.getParam("category_name");
      if (categoryName != null) {
        bundle.putString("category_name", categoryName.toString());
      }

      String enterFrom = eventParams.getParam("enter_from");
      if (enterFrom != null) {
        bundle.putString("enter_from", enterFrom.toString());
      }
    }
  }

  /**
   * Moves the tracking keys from the arguments into eventParamHelper. Null and empty values are
   * skipped, so any value already in the helper for that key is kept.
   */
  private void applyTrackingArgs(final Bundle args) {
    if (args == null) {
      return;
    }
    final String viewTab = args.getString("view_tab");
    if (!TextUtils.isEmpty(viewTab)) {
      eventParamHelper.putString("view_tab", viewTab);
    }
    final String enterFrom = args.getString("enter_from");
    if (!TextUtils.isEmpty(enterFrom)) {
      eventParamHelper.putString("enter_from", enterFrom);
    }
    final String categoryName = args.getString("category_name");
    if (!TextUtils.isEmpty(categoryName)) {
      eventParamHelper.putString("category_name", categoryName);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Invalid arguments finish the host activity. initialized stays false, so onCreateView returns
    // no view and the later callbacks skip their work.
    if (!parseArguments()) {
      initialized = false;
      getActivity().finish();
      return;
    }

    StatisticParams.addItemIds(eventParamHelper, currentItem);
    StatisticParams.addCommentIds(eventParamHelper, commentItem);
    eventParamHelper.putString("comment_view_position", "comment_detail");

    appCore = AppData.getInstance();
    dataManager = DisplaySettings.getInstance();
    // The batch helper is shared with the presenter and is also used by toggleDigg to send digg
    // and undigg actions.
    batchActionHelper = new BatchActionHelper(getContext(), appCore);
    actionHelper = new DetailCommentPresenter((AbsActivity) getActivity(),
      eventParamHelper, fragmentHelper, batchActionHelper, this, this);
    actionHelper.setActionListener(this);
    // The hint comes from display settings and falls back to the add_a_reply string when empty;
    // onViewCreated puts it on the tool bar.
    replyHint = dataManager.replyHintSetting.getValue();
    if (StringUtils.isEmpty(replyHint)) {
      replyHint = getActivity().getString(R.string.add_a_reply);
    }
    impressionHelper = new ImpressionEventAdapter();
    // Impression group keyed by the comment's group id with list type 2. Its extra JSON carries
    // the ids and comment_click_by, and becomes null if building it throws.
    impressionParams = new ImpressionGroup() {
      @Override
      public String getKeyName() {
        return String.valueOf(commentItem.mGroupId);
      }

      @Override
      public JSONObject getExtra() {
        JSONObject obj = new JSONObject();
        try {
          obj.put("group_id", commentItem.mGroupId);
          obj.put("item_id", commentItem.mItemId);
          obj.put("aggr_type", commentItem.mAggrType);
          obj.put("comment_click_by", eventParamHelper.getString("comment_click_by", ""));
        } catch(JSONException e) {
          e.printStackTrace();
          obj = null;
        }
        return obj;
      }

      @Override
      public int getListType() {
        return 2;
      }
    };

    // Starts loading the first reply page now, before any view exists. The result arrives on the
    // main thread, and mergeCommentData drops it if the fragment is no longer added.
    loadComments();

    EventBus.getDefault().post(new CreatedEvent());
  }

  /**
   * Reports page entry with common and category params; the comment id and crawled flag fall back
   * to 0 when no comment is set.
   */
  private void sendEnterEvent(final Context context) {
    DetailEvents.EnterCommentDetailEvent event = new DetailEvents.EnterCommentDetailEvent(eventParamHelper);

    Map<String, Object> params = StatisticParams.addCommonParams(eventParamHelper, null);
    params = StatisticParams.addCategoryParams(eventParamHelper, params);
    event.combineMapV3(params);

    event.mByCommentId = (commentItem == null) ? 0L : commentItem.mId;
    event.isCrawled = (commentItem == null) ? 0 : commentItem.isCrawled;

    EventReporter.report(context, event);
  }

  private void sendDurationEvent() {
    DetailEvents.CommentDetailExitEvent event = new DetailEvents.CommentDetailExitEvent(eventParamHelper);

    Map<String, Object> params = StatisticParams.addCommonParams(eventParamHelper, null);
    params = StatisticParams.addCategoryParams(eventParamHelper, params);
    event.combineMapV3(params);

    event.mByCommentId = (commentItem == null) ? 0L : commentItem.mId;
    // Duration is -1 when onStart never set startTime. Otherwise it is the elapsed milliseconds,
    // clamped at zero: a start of 1000 and a current time of 4500 give 3500.
    event.mDuration = (startTime == 0L) ? -1 : Math.max(0L, System.currentTimeMillis() - startTime);

    EventReporter.report(getContext(), event);
  }

  /**
   * Returns false when there are no arguments or the entry path is unknown; otherwise it returns
   * whether the required ids were found. Tracking keys are applied first, and on both recognised
   * paths the keyboard flag, display type and view position are read before returning.
   */
  private boolean parseArguments() {
    Bundle args = getArguments();
    if (args == null) {
      return false;
    }
    applyTrackingArgs(args);
    fromWhere = args.getString("ext_from_where", "detail");

    boolean valid = true;
    switch (fromWhere) {
      case "detail": {
        final CommentItem comment = args.getParcelable("ext_comment_item");
        commentItem = new CommentItem(comment);
        replies = args.getParcelableArrayList("ext_comment_replies");
        final String sourceJson = args.getString("ext_source_param");
        sourceParams = !TextUtils.isEmpty(sourceJson)
          ? GsonProvider.getGson().fromJson(sourceJson, ArticleEvents.VideoSliceBaseEvent.class) : null;
        currentItem = args.getParcelable("ext_curr_item");
        logExtra = args.getString("log_extra");
        articleClass = args.getString("ext_article_class");
        articleSubClass = args.getString("ext_article_sub_class");
        eventParamHelper.putString("log_extra_v1", logExtra);
        // The detail path needs a nonzero comment id and the item passed in by newInstance.
        valid = commentItem.mId != 0 && currentItem != null;
        break;
      }
      case "notification": {
        // The notification path builds the comment from bare ids, checking group, item and comment
        // id in that order. The first zero stops the later reads; for example, a missing group id
        // leaves the item and comment ids unread.
        commentItem = new CommentItem();
        commentItem.mGroupId = args.getLong("ext_group_id");
        valid = commentItem.mGroupId != 0;
        if (valid) {
          commentItem.mItemId = args.getLong("ext_item_id");
          valid = commentItem.mItemId != 0;
        }
        if (valid) {
          commentItem.mId = args.getLong("ext_comment_id");
          valid = commentItem.mId != 0;
        }
        notifyLogExtra = args.getString("log_extra");
        if (valid) {
          final String sourceJson = args.getString("ext_source_param");
          sourceParams = !TextUtils.isEmpty(sourceJson)
            ? GsonProvider.getGson().fromJson(sourceJson, ArticleEvents.VideoSliceBaseEvent.class) : null;
          // With no item passed in, an article SpipeItem is built from the same group and item
          // ids, so getSpipeItem and the bind code have a current item.
          currentItem = new SpipeItem(ItemType.ARTICLE, commentItem.mGroupId, commentItem.mItemId, 0);
          eventParamHelper.putLong("group_id", commentItem.mGroupId);
          eventParamHelper.putLong("item_id", commentItem.mItemId);
        }
        break;
      }
      default:
        return false;
    }
    showKeyboard = args.getBoolean("show_keyboard");

    // An explicit ext_display_type wins; without one, the 440 style setting chooses between
    // DISPLAY_TYPE_440 and 0.
    int defaultType = AppData.getInstance().isUse440CommentStyle() ? DISPLAY_TYPE_440 : 0;
    displayType = args.getInt("ext_display_type", defaultType);

    eventParamHelper.putString("comment_view_position", "comment_detail");

    return valid;
  }

  /**
   * Header row for the top and other reply sections. It has a title and a top divider, which
   * onBindViewHolder shows only directly under the main comment.
   */
  private static class SectionTitleHolder extends RecyclerView.ViewHolder {
    final TextView titleText;
    final View dividerView;

    SectionTitleHolder(ViewGroup root, @LayoutRes int layoutRes) {
      super(LayoutInflater.from(root.getContext()).inflate(layoutRes, root, false));
      titleText = itemView.findViewById(R.id.text);
      dividerView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.top_divider);
    }

    void setTitle(@StringRes int resId) {
      titleText.setText(resId);
    }

    void setDividerVisible(boolean visible) {
      dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Holds the views of one comment row and the CommentItem last bound to it; click handlers read
   * that item back through the view tag.
   */
  private static class CommentViewHolder extends RecyclerView.ViewHolder {
    final ImpressionView impressionView;
    final SSImageView avatarView;
    final ShiningView shiningView;
    final AutoCollapseTextView userNameView;
    final CommentContentTextView contentView;
    final TextView timeView;
    final TextView digCountView;
    final View dotBeforeReply;
    final View dotBeforeDelete;
    final View commentCountView;
    final View deleteView;
    final View dotBeforeReport;
    final View reportView;
    final View diggLayout;
    final DetailActionItemView digView;
    final ViewGroup imageContainer;
    final LinearLayout likeAvatarContainer;
    final TextView likesCountView;
    final View articleLinkContainer;
    final SSImageView articleLinkImage;
    final TextView articleLinkTitle;
    final View contentContainer;
    final LinearLayout infoLayout;

    CommentItem item;

    CommentViewHolder(View root) {
      super(root);
      impressionView = (ImpressionView) itemView;
      avatarView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_avatar);
      shiningView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
      userNameView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_user);
      userNameView.setMaxLines(1);
      digView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_view);
      contentView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_content);
      contentView.setFoldEnabled(false);
      timeView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.ss_time);
      dotBeforeReply = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dot_before_reply);
      commentCountView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_count);
      dotBeforeDelete = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dot_before_delete);
      deleteView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.delete);
      dotBeforeReport = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dot_before_report);
      reportView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.report);
      likeAvatarContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.like_avatar_container);
      likesCountView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.likes_count);
      articleLinkContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.article_link_container);
      articleLinkImage = articleLinkContainer.findViewById(com.ss.android.article.pagenewark.R.id.article_link_image);
      articleLinkTitle = articleLinkContainer.findViewById(com.ss.android.article.pagenewark.R.id.article_link_title);
      contentContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.content_container);
      diggLayout = itemView.findViewById(com.ss.android.article.pagenewark.R.id.digg_layout);
      digCountView = itemView.findViewById(com.ss.android.article.pagenewark.R.id.dig_count);
      imageContainer = itemView.findViewById(com.ss.android.article.pagenewark.R.id.comment_image_container);
      infoLayout = itemView.findViewById(com.ss.android.article.pagenewark.R.id.info_layout);
    }

    /**
     * Shows each dot only between two visible neighbours: dotBeforeReply needs both time and
     * count, and dotBeforeDelete needs delete plus either of them. With time hidden and count and
     * delete shown, only dotBeforeDelete is visible.
     */
    void setActionsVisible(boolean timeVisible, boolean commentCountVisible, boolean deleteVisible) {
      timeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
      commentCountView.setVisibility(commentCountVisible ? View.VISIBLE : View.GONE);
      deleteView.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

      if (timeVisible && commentCountVisible) {
        dotBeforeReply.setVisibility(View.VISIBLE);
      } else {
        dotBeforeReply.setVisibility(View.GONE);
      }

      if ((timeVisible || commentCountVisible) && deleteVisible) {
        dotBeforeDelete.setVisibility(View.VISIBLE);
      } else {
        dotBeforeDelete.setVisibility(View.GONE);
      }
    }

    /**
     * Report and its dot are toggled together. onBindViewHolder passes the opposite of delete
     * visibility, so a row shows either delete or report, not both.
     */
    void setLinkVisible(boolean visible) {
      dotBeforeReport.setVisibility(visible ? View.VISIBLE : View.GONE);
      reportView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts 10dp above the info row for the main comment and 8dp for replies. Any other type, or a
     * layout without info_layout, is left untouched.
     */
    void setInfoTopMargin(int type) {
      if (infoLayout == null) {
        return;
      }
      int topMargin = 0;
      if (type == CommentAdapter.COMMENT_ITEM) {
        topMargin = (int) ViewUtils.dpToPx(infoLayout.getContext(), 10);
      } else if (type == CommentAdapter.COMMENT_REPLY) {
        topMargin = (int) ViewUtils.dpToPx(infoLayout.getContext(), 8);
      } else {
        return;
      }
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) infoLayout.getLayoutParams();
      layoutParams.topMargin = topMargin;
      infoLayout.setLayoutParams(layoutParams);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns no view when the arguments were rejected, because the activity is already finishing.
    if (!initialized) {
      return null;
    }
    return inflater.inflate(com.ss.android.article.pagenewark.R.layout.fragment_comment_detail_old, container, false);
  }

  @Override
  public void onViewCreated(View root, Bundle savedInstanceState) {
    if (!initialized) {
      return;
    }

    recyclerView = root.findViewById(com.ss.android.article.pagenewark.R.id.comment_list);
    layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.setAdapter(adapter);

    // Tapping the tool bar replies to the main comment through ActionClickListener.
    CommentToolBar toolBar = root.findViewById(com.ss.android.article.pagenewark.R.id.comment_detail_tool_bar);
    toolBar.setCommentTipText(replyHint);
    toolBar.setOnClickListener(clickListener);

    root.findViewById(com.ss.android.article.pagenewark.R.id.btn_close).setOnClickListener(clickListener);
    titleView = root.findViewById(com.milevik.android.login.phone.R.id.title_text);
    // Sets the title from the argument's reply count; mergeCommentData replaces it with the loaded
    // count.
    updateReplyCountText(commentItem == null ? 0 : commentItem.mCommentCount);

    CommentRootView commentRootView = root.findViewById(com.ss.android.media.R.id.root);
    // A click is consumed only when an open panel was dismissed, so a tap outside closes the panel
    // first.
    commentRootView.setInterceptClickListener(new CommentRootView.InterceptClickListener() {
      @Override
      public boolean onClick(View view) {
        return actionHelper != null && actionHelper.dismissPanel();
      }
    });
    commentRootView.setOnDragListener(this);
    // The presenter is created only here, so code that reaches commentPresenter before the view
    // exists sees null. Its state is restored from what newInstance saved in the arguments.
    commentPresenter = new CommentAreaPresenter(this, getSpipeItem(),
      this, logExtra, (byte) 10);
    commentPresenter.restoreState(getArguments());
    rootView = commentRootView;

    // Top padding equal to the status bar height is added only when the host is
    // CommentDetailActivity.
    if (getActivity() instanceof CommentDetailActivity) {
      rootView.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) getActivity()), 0, 0);
    }
  }

  /**
   * Set in onStart and used by sendDurationEvent and by the ItemId posted in onPause; zero means
   * onStart has not run yet.
   */
  private long startTime;

  @Override
  public void onStart() {
    super.onStart();
    if (!initialized) {
      return;
    }
    startTime = System.currentTimeMillis();
    sendEnterEvent(getContext());
    ArticleEvents.CommentActionBaseEvent event =
      new ArticleEvents.ArticleCommentDetailShowEvent(eventParamHelper);
    // Combines the source, article and detail stat params, then the notification log extra, into
    // the show event.
    event.combineEvent(getSourceParam(), buildArticleEvent(false), getStatParam(true));
    event.combineJsonObject(notifyLogExtra);
    EventReporter.report(getContext(), event);
  }

  @Override
  public void onResume() {
    // Before resuming, an ItemId carrying 1 is posted when the presenter's tracker has no positive
    // stay duration yet.
    if (commentPresenter != null && commentPresenter.getTracker() != null
      && commentPresenter.getTracker().getStayDuration() <= 0) {
      EventBus.getDefault().post(new ItemId(1));
    }
    super.onResume();
    if (!initialized) {
      return;
    }
    if (impressionHelper != null) {
      impressionHelper.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!initialized) {
      return;
    }
    // Changes go out only when something was added or deleted: first to a host activity that
    // implements CommentChangesListener, then over EventBus, with any open panel dismissed between
    // the two.
    if (!changes.addedComments.isEmpty() || !changes.deletedComments.isEmpty()) {
      if (CommentChangesListener.class.isInstance(getActivity())) {
        ((CommentChangesListener) getActivity()).onCommentChanged(changes);
      }
      if (actionHelper != null) {
        actionHelper.dismissPanel();
      }
      EventBus.getDefault().post(changes);
    }
    // Impressions collected while the page was visible are paused and reported in one batch with
    // the fragment's params.
    if (impressionHelper != null) {
      impressionHelper.onPause();
      ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInstance(), impressionHelper.getImpressionData(), eventParamHelper);
    }
    // Posts the visible time in milliseconds since onStart; a start at 2000 and a pause at 9000
    // post 7000.
    EventBus.getDefault().post(new ItemId(System.currentTimeMillis() - startTime));
  }

  @Override
  public void onStop() {
    super.onStop();
    if (!initialized) {
      return;
    }
    sendDurationEvent();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (!initialized) {
      return;
    }
    EventBus.getDefault().post(new DestroyedEvent());
  }

  protected boolean isPageEnabled() {
    return super.isPageActive();
  }

  /**
   * Records a deletion once per object. Only when the entry is new does it rewrite the result
   * extra with the full list and set RESULT_OK; notifyCommentAdded does the same for the added
   * list.
   */
  private void notifyCommentDeleted(final CommentItem comment) {
    if (changes.addDeletedComment(comment)) {
      resultIntent.putParcelableArrayListExtra("ext_comments_deleted", changes.deletedComments);
      getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }
  }

  private void notifyCommentAdded(final CommentItem comment) {
    if (changes.addNewComment(comment)) {
      resultIntent.putParcelableArrayListExtra("ext_comments", changes.addedComments);
      getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }
  }

  /**
   * Two identity-based sets kept as lists. An entry is added only if that exact object is absent,
   * so two distinct objects with the same id are both kept.
   */
  public static class CommentChanges {
    public final ArrayList<CommentItem> addedComments = new ArrayList<>();
    public final ArrayList<CommentItem> deletedComments = new ArrayList<>();

    boolean addNewComment(CommentItem comment) {
      for (CommentItem item : addedComments) {
        if (item == comment) {
          return false;
        }
      }
      addedComments.add(comment);
      return true;
    }

    boolean addDeletedComment(CommentItem comment) {
      for (CommentItem item : deletedComments) {
        if (item == comment) {
          return false;
        }
      }
      deletedComments.add(comment);
      return true;
    }
  }

  /**
   * Implemented by a host activity that wants the collected changes in onPause.
   */
  public interface CommentChangesListener {
    void onCommentChanged(CommentChanges changes);
  }

  @Override
  public void handleMsg(Message msg) {
    // Messages that arrive after the view is gone or the fragment is detached are dropped; the
    // presenter gets the first chance to handle the rest.
    if (getView() == null || !isAdded()) {
      return;
    }
    if (actionHelper != null && actionHelper.handleMessage(msg)) {
      return;
    }
    switch (msg.what) {
      // The remaining codes show the report success toast or the report failure toast.
      case 10001: {
        ToastUtils.showDrawableText(
          IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostOkay),
          R.string.toast_report_ok, Toast.LENGTH_SHORT);
        break;
      }
      case 10002: {
        ToastUtils.showDrawableText(
          IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostFail),
          R.string.toast_report_fail, Toast.LENGTH_SHORT);
        break;
      }
    }
  }

  /**
   * Prefers the source param of the host activity when it is a DetailCommentHost that returns one;
   * otherwise uses the param parsed from the arguments.
   */
  @Override
  public StatisticParam getSourceParam() {
    DetailCommentHost parent = getParentCallback();
    if (parent != null) {
      final StatisticParam param = parent.getSourceParam();
      if (param != null) {
        return param;
      }
    }
    return sourceParams;
  }

  /**
   * With detail true, returns a view event named "Comment Detail" that carries the view tab when
   * one is set. Otherwise returns a base event with that name as its source. Both merge article
   * params built with the log extra.
   */
  @Override
  public StatisticParam getStatParam(boolean detail) {
    if (detail) {
      ArticleEvents.VideoSliceEvent param = new ArticleEvents.VideoSliceEvent();
      param.mView = "Comment Detail";
      final String tab = eventParamHelper.getString("view_tab", "");
      if (!TextUtils.isEmpty(tab)) {
        param.mViewTab = tab;
      }
      param.mergeArticleParamsToViewWithPrefix(buildArticleEvent(true), true);
      return param;
    }
    ArticleEvents.VideoSliceBaseEvent param = new ArticleEvents.VideoSliceBaseEvent();
    param.mSource = "Comment Detail";
    param.mergeArticleParamsToViewWithPrefix(buildArticleEvent(true), false);
    return param;
  }

  /**
   * Returns null before a comment exists. The ids are sent as strings, and the log extra is merged
   * only when withLog is true.
   */
  private StatisticParam buildArticleEvent(boolean withLog) {
    if (commentItem == null) {
      return null;
    }
    final ArticleEvents.ArticleAggrEvent event = new ArticleEvents.ArticleAggrEvent();
    event.mGroupId = String.valueOf(commentItem.mGroupId);
    event.mItemId = String.valueOf(commentItem.mItemId);
    event.mAggrType = commentItem.mAggrType;
    if (withLog) {
      event.combineJsonObject(logExtra);
    }
    return event;
  }

  @Override
  public SpipeItem getSpipeItem() {
    return currentItem;
  }

  /**
   * Links the new reply to the main comment and announces it on EventBus even when detached; the
   * list and the count change only while the fragment is added.
   */
  @Override
  public void onCommentAdded(CommentItem comment) {
    comment.mReplyId = commentItem.mId;
    EventBus.getDefault().post(new CommentAddedEvent(this, CommentUtilsKt.toComment(comment)));
    if (!isAdded()) {
      return;
    }
    CommentDetailFragment.this.insertReply(comment);
  }

  /**
   * Fills in the group, item and article class params that the login dialog reports with, then
   * asks the presenter to show the dialog.
   */
  @Override
  public void onLoginRequired() {
    if (!isAdded()) {
      return;
    }
    if (actionHelper != null) {
      eventParamHelper.putLong("group_id", currentItem.mGroupId);
      eventParamHelper.putLong("item_id", currentItem.mItemId);
      if (Article.class.isInstance(currentItem)) {
        eventParamHelper.putString("article_class", ((Article) currentItem).mArticleClass);
        eventParamHelper.putString("article_sub_class", ((Article) currentItem).mArticleSubClass);
      }
      actionHelper.showPlatformDialog();
    }
  }

  /**
   * Reports a level-1 write-comment event in both v1 and v3 form, then opens the reply input. A
   * reply to a reply passes that comment's reply target; a reply to the main comment passes an
   * empty target.
   */
  private void replyToComment(final CommentItem comment, String from) {
    if (comment == null) {
      return;
    }
    final EventParams eventParams = new EventParams(eventParamHelper, CommentDetailFragment.this.getClass().getName());
    eventParams.putString("comment_write_position", from);
    eventParams.putString("comment_view_position", "comment_detail");
    final ArticleEvents.ArticleWriteCommentV2Event evt = new ArticleEvents.ArticleWriteCommentV2Event(eventParams);
    evt.mLevel = 1;
    sendEvent(evt, null, null, true);
    EventReporter.report(BaseApplication.getInstance2(), evt.toV3(eventParams));
    if (actionHelper != null) {
      if (comment.mReplyId > 0) {
        actionHelper.postReply(comment.getReplyTarget(), comment, from);
      } else {
        actionHelper.postReply("", comment, from);
      }
    }
  }

  @Override
  public void reportEvent(StatisticEvent event, Article article, Map<String,Object> params) {
    if (!isAdded()) {
      return;
    }
    sendEvent(event, params, null, true);
  }

  /**
   * Builds a v1 event in a fixed order: author, source and view fields; then source, detail stat
   * and article params; then Impr ID and Author ID, any v3 JSON, and the log extra only when
   * withLog is set and the extra is non-empty. A null params map is replaced so the two id fields
   * can still be added.
   */
  private void sendEvent(StatisticEvent event, Map<String, Object> params, JSONObject eventV3, boolean withLog) {
    final Map<String, Object> extParams = new HashMap<>();
    BuzzEventFieldBuilder.addAuthorItemFields(eventParamHelper, extParams);
    BuzzEventFieldBuilder.addSourceFields(eventParamHelper, extParams);
    BuzzEventFieldBuilder.addViewFields(eventParamHelper, extParams);
    event.combineMap(extParams);

    event.combineEvent(getSourceParam());
    event.combineEvent(getStatParam(true));
    event.combineEvent(buildArticleEvent(false));

    if (params == null) {
      params = new HashMap<>();
    }
    params.put("Impr ID", String.valueOf(eventParamHelper.getString("impr_id", "")));
    params.put("Author ID", eventParamHelper.getString("media_id", ""));
    event.combineMap(params);
    event.combineJsonObject(eventV3);
    if (withLog && !StringUtils.isEmpty(logExtra)) {
      event.combineJsonObject(logExtra);
    }
    EventReporter.report(getContext(), event);
  }

  /**
   * Returns false, changing nothing, when the logged-in user diggs their own comment. Otherwise it
   * flips mUserDigg and adjusts the counts. A digg adds one, plus one to the anonymous count when
   * logged out. An undigg subtracts one but stops at zero, so an undigg at 0 stays 0. The change
   * is then reported and sent through the batch helper.
   */
  private boolean toggleDigg(CommentItem comment) {
    final AccountManager2 accountManager = AccountManager2.getInstance();
    if (accountManager.isLoggedIn() && accountManager.getUserId() == comment.mUserId) {
      ToastUtils.showResText(R.string.ss_hint_digg_self_comment, Toast.LENGTH_SHORT);
      return false;
    }
    comment.mUserDigg = !comment.mUserDigg;
    if (comment.mUserDigg) {
      comment.mDiggCount++;
      if (!accountManager.isLoggedIn())
        comment.mAnonymousDiggCount++;
    } else {
      if (comment.mDiggCount > 0)
        comment.mDiggCount--;
      if (!accountManager.isLoggedIn() && comment.mAnonymousDiggCount > 0)
        comment.mAnonymousDiggCount--;
    }

    String commentDigg = comment.mUserDigg ? "digg" : "undigg";

    eventParamHelper.putString("comment_view_position", "comment_detail");
    ArticleEvents.CommentActionBaseEvent event;
    if (comment.mUserDigg) {
      event = new ArticleEvents.ArticleCommentDiggV2Event(eventParamHelper);
    } else {
      event = new ArticleEvents.ArticleCommentUndiggV2Event(eventParamHelper);
    }
    event.mCommentId = String.valueOf(comment.mId);
    event.mLevel = comment.mReplyId != 0 ? 1 : 0;
    event.mCommentType = comment.mReplyId == 0 ? "comment" : "comment_reply";
    event.isCrawled = comment.isCrawled;
    event.isHotComment = comment.isHotComment() ? 1 : 0;
    eventParamHelper.putString("comment_view_position", "comment_detail");
    final Map<String, Object> params = StatisticParams.commentParams(eventParamHelper, null);
    params.put("comment_position", "comment_detail");
    event.combineMap(params);
    sendEvent(event, null, null, true);
    // Only the digg event also goes out in v3 form, with the comment's ids added.
    if (event instanceof ArticleEvents.ArticleCommentDiggV2Event) {
      ArticleEvents.ArticleCommentDiggV2Event diggV2Event = (ArticleEvents.ArticleCommentDiggV2Event) event;
      EventParams v3EventParams = new EventParams(eventParamHelper, CommentDetailFragment.class.getName());
      StatisticParams.addCommentIds(v3EventParams, comment);
      EventReporter.report(getContext(), diggV2Event.toV3(v3EventParams));
    } else if (event instanceof ArticleEvents.ArticleCommentUndiggV2Event) {
      ArticleEvents.ArticleCommentUndiggV2Event undiggV2Event = (ArticleEvents.ArticleCommentUndiggV2Event) event;
    }
    batchActionHelper.sendAction(commentDigg, comment.mId, currentItem, null);

    return true;
  }

  /**
   * Drag-to-close is refused while detached or while a panel is open. While the like list is
   * showing, that list decides; otherwise a drag can start only from the top of the reply list.
   */
  @Override
  public boolean canStartDrag(View root) {
    if (!isAdded()) {
      return false;
    }
    if (actionHelper != null && actionHelper.isPanelShowing()) {
      return false;
    }

    CommentLikeListFragment likeListFragment = (CommentLikeListFragment) getChildFragmentManager().
      findFragmentById(com.ss.android.article.pagenewark.R.id.like_fragment_container);
    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, so a tall
    // first row still counts as the top while position 0 is the first visible row.
    if (likeListFragment == null) {
      // Check if the content is scrolled to top
      return recyclerView.getChildCount() == 0 ||
        (layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && layoutManager.findFirstVisibleItemPosition() == 0);
    } else {
      return likeListFragment.canStartDrag(root);
    }
  }

  /**
   * Leaves through the presenter, then closes without animation: it finishes
   * CommentDetailActivity, or removes this fragment, allowing state loss, when hosted elsewhere.
   */
  @Override
  public void onDragClosed(View root) {
    if (isAdded()) {
      onBackPressed();
      if (CommentDetailActivity.class.isInstance(getActivity())) {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
      } else {
        getFragmentManager().beginTransaction().remove(this).setTransition(0).commitAllowingStateLoss();
      }
    }
  }

  private DetailCommentHost getParentCallback() {
    if (DetailCommentHost.class.isInstance(getActivity())) {
      return (DetailCommentHost) getActivity();
    } else {
      return null;
    }
  }

  /**
   * Handles the close button, the like avatar row and the tool bar; double clicks and clicks while
   * detached are ignored.
   */
  private class ActionClickListener extends ClickListenerWithFlag {
    @Override
    public void onClick(final View view, boolean doubleClick) {
      if (doubleClick || !isAdded()) {
        return;
      }
      switch (view.getId()) {
        case com.ss.android.article.pagenewark.R.id.btn_close:
          if (CommentDetailFragment.this.isAdded()) {
            CommentDetailFragment.this.handleBackPressed();
          }
          break;
        case com.ss.android.article.pagenewark.R.id.like_avatar_container: {
          CommentDetailFragment.this.maybeShowLikeList();
          break;
        }
        case com.ss.android.article.pagenewark.R.id.comment_detail_tool_bar:
          CommentDetailFragment.this.replyToComment(commentItem, "comment_cell");
          break;
      }
    }
  }

  /**
   * Tells the presenter the page is being left. If the child back stack holds an entry, such as
   * the like list, it pops it and returns true; failures are logged and fall through. Otherwise it
   * returns the result of starting the drag close on rootView.
   */
  public boolean handleBackPressed() {
    onBackPressed();
    try {
      if (getChildFragmentManager().getBackStackEntryCount() > 0) {
        getChildFragmentManager().popBackStack();
        return true;
      }
    } catch (Exception e) {
      Log.e("", "", e);
      Crashlytics.logException(e);
    }
    return rootView.startDrag();
  }

  /**
   * The digg detail event is sent only when the like list was actually shown.
   */
  private void maybeShowLikeList() {
    final CommentLikeListFragment likeList = CommentLikeListFragment.show(commentItem,
      getChildFragmentManager(), com.ss.android.article.pagenewark.R.id.like_fragment_container);
    if (likeList != null) {
      sendDiggDetailEvent();
    }
  }

  private void sendDiggDetailEvent() {
    ArticleEvents.CommentActionBaseEvent event =
      new ArticleEvents.ArticleCommentDiggDetailShowEvent(eventParamHelper);
    final ArticleEvents.VideoSliceEvent sliceEvent = new ArticleEvents.VideoSliceEvent();
    sliceEvent.mView = "Comment Digg Detail";
    event.combineEvent(getStatParam(false), buildArticleEvent(false), sliceEvent);
    EventReporter.report(getContext(), event);
  }

  /**
   * Formats the title with the plural form chosen by count; it does nothing before the view
   * exists.
   */
  private void updateReplyCountText(int count) {
    if (titleView != null) {
      titleView.setText(getResources().
          getQuantityString(R.plurals.replies_with_param, count,
              ArticleUtils.formatCount(getContext(), count)));
    }
  }

  /**
   * Adds the reply at the top of the other replies and keeps positions in step with
   * getItemViewType. With 3 top replies, the other header sits at 5 and the new reply at 6; with
   * no top replies they sit at 1 and 2. If that section was empty, the header and the reply are
   * inserted together. The main comment's count grows by one, and the comment is recorded as
   * changed.
   */
  private void insertReply(CommentItem comment) {
    boolean hadNoOtherReplies = adapter.data.otherReplies.isEmpty();
    adapter.data.otherReplies.add(0, comment);
    int headerPos = adapter.data.topReplies.isEmpty() ? 1 : adapter.data.topReplies.size() + 2;
    int pos = headerPos + 1;
    recyclerView.smoothScrollToPosition(pos);
    if (hadNoOtherReplies) {
      adapter.notifyItemRangeInserted(headerPos, 2);
    } else {
      adapter.notifyItemInserted(pos);
    }

    commentItem.mCommentCount++;
    updateReplyCountText(commentItem.mCommentCount);
    notifyCommentAdded(commentItem);
  }

  /**
   * Carries a message meant for the user; onError shows it as a toast, while any other error goes
   * to Crashlytics.
   */
  private static class LoadCommentsException extends RuntimeException {
    public LoadCommentsException(String info) {
      super(info);
    }
  }

  /**
   * First page: offset 0, 50 replies.
   */
  private void loadComments() {
    requestComments(0, 50);
  }

  /**
   * Fetches one reply page on the IO scheduler and delivers it to this fragment on the main
   * thread. With no network, the request fails at once with the no-connection message.
   */
  private void requestComments(final int offset, final int count) {
    final Context appContext = getContext().getApplicationContext();
    Observable.create(new Observable.OnSubscribe<LikeItem>() {
      @Override
      public void call(Subscriber<? super LikeItem> subscriber) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
          subscriber.onError(new LoadCommentsException(appContext.getString(R.string.ss_error_no_connections)));
          return;
        }
        // The query carries the group id, comment id, offset, count and entry path.
        final ParamsBuilder builder = new ParamsBuilder(AppUrls.COMMENT_DETAIL_URL);
        builder.addParam("group_id", commentItem.mGroupId);
        builder.addParam("comment_id", commentItem.mId);
        builder.addParam("reply_offset", offset);
        builder.addParam("reply_count", count);
        builder.addParam("from", fromWhere);
        String errorMessage = null;
        String response = null;
        try {
          response = HttpClient.getInstance().get(builder.build());
        } catch (Exception e) {
          // An empty response is reported as a server error below
        }
        // Success needs a non-empty body whose message is "success" and whose data is an object. A
        // missing error_message makes getString throw; that is caught, so the default server error
        // text is used.
        boolean failed = TextUtils.isEmpty(response);
        if (!failed) {
          try {
            JSONObject json = new JSONObject(response);
            failed = !"success".equals(json.optString("message"));
            if (!failed) {
              JSONObject data = json.optJSONObject("data");
              failed = data == null;
              if (!failed) {
                subscriber.onNext(LikeItem.parse(data));
                subscriber.onCompleted();
              }
            } else {
              errorMessage = json.getString("error_message");
            }
          } catch (JSONException e) {
            e.printStackTrace();
            failed = true;
          }
        }
        if (failed) {
          String message = errorMessage == null ? appContext.getString(R.string.ss_error_server_error) : errorMessage;
          subscriber.onError(new LoadCommentsException(message));
          subscriber.onCompleted();
        }
      }
    }).subscribeOn(ThreadPoolUtils.getIoScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
  }

  @Override
  public void onNext(Object o) {
    // Each emission is one parsed LikeItem page.
    mergeCommentData((LikeItem) o);
  }

  @Override
  public void onError(Throwable throwable) {
    if (throwable instanceof LoadCommentsException) {
      ToastUtils.showMessage(throwable.getMessage(), Toast.LENGTH_SHORT);
    } else {
      Crashlytics.logException(throwable);
    }
  }

  @Override
  public void onCompleted() {
  }

  /**
   * Copies the loaded comment's fields into commentItem, so the object shared with the adapter and
   * event helpers stays the same. Ids and the user id are taken only when positive, and the aggr
   * type only when non-negative. A local digg count above zero wins over the server's, and the
   * merged count is written back to the loaded comment. Pages that arrive after detachment are
   * dropped.
   */
  public void mergeCommentData(LikeItem data) {
    if (!isAdded() || data == null) {
      return;
    }
    CommentItem comment = data.getComment();
    if (comment.mId > 0) {
      commentItem.mId = comment.mId;
    }
    if (comment.mGroupId > 0) {
      commentItem.mGroupId = comment.mGroupId;
    }
    if (comment.mItemId > 0) {
      commentItem.mItemId = comment.mItemId;
    }
    if (comment.mAggrType >= 0) {
      commentItem.mAggrType = comment.mAggrType;
    }
    commentItem.mPublishTime = comment.mPublishTime;
    commentItem.mUserName = comment.mUserName;

    commentItem.mUserName = comment.mUserName;
    commentItem.mContent = comment.mContent;
    commentItem.mAvatar = comment.mAvatar;
    commentItem.mPlatform = comment.mPlatform;
    commentItem.mUserVerified = comment.mUserVerified;
    commentItem.mCommentAuthorVeriry = comment.mCommentAuthorVeriry;
    commentItem.mImageList = comment.mImageList;
    if (comment.mUserId > 0) {
      commentItem.mUserId = comment.mUserId;
    }
    commentItem.mUserProfileUrl = comment.mUserProfileUrl;
    commentItem.mCommentCount = comment.mCommentCount;
    if (commentItem.mDiggCount <= 0) {
      commentItem.mDiggCount = comment.mDiggCount;
    }
    comment.mDiggCount = commentItem.mDiggCount;
    commentItem.mAnonymousDiggCount = comment.mAnonymousDiggCount;
    commentItem.mBuryCount = comment.mBuryCount;
    commentItem.mUserDigg = comment.mUserDigg;
    commentItem.mUserBury = comment.mUserBury;
    commentItem.mReplyId = comment.mReplyId;
    commentItem.mReplyIndex = comment.mReplyIndex;
    commentItem.mAuthorTag = comment.mAuthorTag;
    // The page now points at the shared commentItem before the adapter sees it.
    data.setComment(commentItem);
    updateReplyCountText(commentItem.mCommentCount);
    // For replies the caller already had, local state overrides the server's digg and bury values.
    // Each matched copy is removed from replies, and the break right after the removal keeps the
    // for-each from continuing over a modified list.
    if (!(replies == null || replies.isEmpty())) {
      if (!(data.topReplies == null || data.topReplies.isEmpty())) {
        for (CommentItem comment0 : data.topReplies) {
          for (CommentItem comment1 : replies) {
            if (comment0.mId == comment1.mId) {
              comment0.mUserBury = comment1.mUserBury;
              comment0.mUserDigg = comment1.mUserDigg;
              comment0.mDiggCount = comment1.mDiggCount;
              comment0.mBuryCount = comment1.mBuryCount;
              replies.remove(comment1);
              break;
            }
          }
        }
      }
      if (!(data.otherReplies == null || data.otherReplies.isEmpty())) {
        for (CommentItem comment0 : data.otherReplies) {
          for (CommentItem comment1 : replies) {
            if (comment0.mId == comment1.mId) {
              comment0.mUserDigg = comment1.mUserDigg;
              comment0.mUserBury = comment1.mUserBury;
              comment0.mDiggCount = comment1.mDiggCount;
              comment0.mBuryCount = comment1.mBuryCount;
              replies.remove(comment1);
              break;
            }
          }
        }
      }
    }
    adapter.updateData(data);
    // Opens the reply input once, after the first merge, when the caller asked for the keyboard.
    if(!keyboardShown && showKeyboard) {
      keyboardShown = true;
      replyToComment(commentItem, "comment_cell_icon");
    }
  }

  /**
   * Flattens the page into rows: the main comment at 0, then a top header and the top replies when
   * any exist, then an other header and the other replies when any exist. With 2 top and 3 other
   * replies the layout is 0 comment, 1 header, 2-3 top, 4 header, 5-7 others, for 8 rows.
   */
  private class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int COMMENT_ITEM = 1;
    static final int COMMENT_REPLY = 2;
    static final int COMMENT_REPLY_TITLE = 3;
    static final int SUB_COMMENT_REPLY_TITLE = 4;

    /**
     * Starts as an empty page whose comment id is 0, so the list shows nothing until a real page
     * is merged.
     */
    private LikeItem data;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private float[] cornerRadii;
    /**
     * Offset of the last page requested from onBindViewHolder, so the same offset is not requested
     * twice.
     */
    private int nextOffset;

    public CommentAdapter() {
      data = new LikeItem(new CommentItem(), null, null, null, new ArrayList<LikeItem.LikeUser>(),
        new ArrayList<CommentItem>(), new ArrayList<CommentItem>(), false, 0);
    }

    /**
     * Folds the page into the held LikeItem through its update method, then redraws every row.
     */
    void updateData(LikeItem data) {
      this.data.update(data);
      this.notifyDataSetChanged();
    }

    /**
     * Maps a position back to its item and returns null for headers. With 2 top and 3 other
     * replies, position 6 drops to 5, passes the top header to 4, passes the 2 top replies to 2,
     * passes the other header to 1, and gives otherReplies[1].
     */
    private CommentItem getItemAt(int pos) {
      if (pos == 0) {
        return data.getComment();
      }
      --pos;
      if (data.topReplies.size() > 0) {
        if (pos == 0) {
          return null;
        }
        --pos;
        if (pos < data.topReplies.size()) {
          return data.topReplies.get(pos);
        } else {
          pos -= data.topReplies.size();
        }
      }

      if (data.otherReplies.size() > 0) {
        if (pos == 0) {
          return null;
        }
        --pos;
        if (pos < data.otherReplies.size()) {
          return data.otherReplies.get(pos);
        }
      }

      return null;
    }

    @Override
    public int getItemCount() {
      // No rows while detached, or before a comment with an id has been loaded.
      if (!CommentDetailFragment.this.isAdded() || data.getComment().mId == 0) {
        return 0;
      }

      int count = 1;
      if (data.topReplies.size() > 0) {
        count++;
        count += data.topReplies.size();
      }
      if (data.otherReplies.size() > 0) {
        count++;
        count += data.otherReplies.size();
      }

      return count;
    }

    /**
     * After the top header check, subtracting the top section's size plus its header leaves 0
     * exactly at the other header. With 2 top replies, position 4 gives 3 - 3 = 0; position 2
     * gives -2, which is a reply.
     */
    @Override
    public int getItemViewType(int position) {
      if (position == 0) {
        return COMMENT_ITEM;
      }
      int pos = position - 1;
      if (data.topReplies.size() > 0) {
        if (pos == 0) {
          return COMMENT_REPLY_TITLE;
        }
        pos -= data.topReplies.size() + 1;
      }
      if (data.otherReplies.size() > 0 && pos == 0) {
        return SUB_COMMENT_REPLY_TITLE;
      }

      return COMMENT_REPLY;
    }

    /**
     * One listener for every tappable part of a row. The row's holder is read from the view's tag,
     * and views without a holder tag are ignored.
     */
    private View.OnClickListener itemClickListener = new ClickListenerWithFlag() {
      @Override
      public void onClick(final View view, boolean doubleClick) {
        if (doubleClick || !isAdded()) {
          return;
        }
        if (!CommentViewHolder.class.isInstance(view.getTag())) {
          return;
        }
        CommentViewHolder holder = (CommentViewHolder) view.getTag();
        switch (view.getId()) {
          case com.ss.android.article.pagenewark.R.id.dig_view: // fall-through
          case com.ss.android.article.pagenewark.R.id.digg_layout:
            onDiggClicked(holder);
            break;
          case com.ss.android.article.pagenewark.R.id.item_view:
            CommentDetailFragment.this.replyToComment(holder.item, "comment_cell");
            break;
          case com.ss.android.article.pagenewark.R.id.comment_count: {
            ArticleEvents.ArticleCommentClickReplyEvent event = new ArticleEvents.ArticleCommentClickReplyEvent(eventParamHelper);
            event.mCommentId = String.valueOf(holder.item.mId);
            sendEvent(event, null, null, true);
            CommentDetailFragment.this.replyToComment(holder.item, "comment_cell_icon");
            break;
          }
          case com.ss.android.article.pagenewark.R.id.delete:
            confirmDelete(holder.item);
            break;
          case com.ss.android.article.pagenewark.R.id.article_link_container:
            openArticleDetail(data.getArticleSchema());
            break;
          case com.ss.android.article.pagenewark.R.id.report:
            // A report with no item id borrows the current item's id.
            if (holder.item.mItemId <= 0 && CommentDetailFragment.this.currentItem != null) {
              holder.item.mItemId = CommentDetailFragment.this.currentItem.mItemId;
            }
            reportComment(holder.item, false);
            break;
        }
      }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (!CommentDetailFragment.this.isAdded()) {
        return null;
      }

      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
        case COMMENT_ITEM:
        case COMMENT_REPLY:
          View itemView;
          // Comment and reply rows share the same layout, chosen by display type; only the info
          // margin differs.
          if (CommentDetailFragment.this.displayType == DISPLAY_TYPE_440) {
            itemView = LayoutInflater.from(CommentDetailFragment.this.getContext()).
                inflate(com.ss.android.article.pagenewark.R.layout.comment_item_440, parent, false);
          } else {
            itemView = LayoutInflater.from(CommentDetailFragment.this.getContext()).
                inflate(com.ss.android.article.pagenewark.R.layout.comment_item_venus, parent, false);
          }
          CommentViewHolder viewHolder = new CommentViewHolder(itemView);
          viewHolder.setInfoTopMargin(viewType);
          holder = viewHolder;
          break;
        case COMMENT_REPLY_TITLE: // fall-through
        case SUB_COMMENT_REPLY_TITLE:
          int resLayout = com.ss.android.article.pagenewark.R.layout.comment_detail_section_title;
          if (CommentDetailFragment.this.displayType == DISPLAY_TYPE_440) {
            resLayout = com.ss.android.article.pagenewark.R.layout.comment_detail_section_title_440;
          }
          holder = new SectionTitleHolder(parent, resLayout);
          break;
      }
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
      if (!CommentDetailFragment.this.isAdded()) {
        return;
      }

      // Built once: eight values forming four x/y corner pairs, with the first and last pairs zero
      // and the middle two at 6dp, used for the article thumbnail.
      if (this.cornerRadii == null) {
        float radii = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
          getResources().getDisplayMetrics());
        this.cornerRadii = new float[]{0f, 0f, radii, radii, radii, radii, 0f, 0f};
      }

      // Load the next page when the tenth item from the end is bound
      if (data.hasMore() && nextOffset != data.getNextOffset() &&
        getItemCount() - pos - 1 == 10) {
        // Fires when the bound row has exactly 10 rows after it, for example row 49 of 60.
        // Remembering the offset stops a rebind of that row from requesting the same page again.
        nextOffset = data.getNextOffset();
        CommentDetailFragment.this.requestComments(data.getNextOffset(), 50);
      }

      final int itemViewType = getItemViewType(pos);
      switch (itemViewType) {
        case COMMENT_ITEM: // fall-through
        case COMMENT_REPLY:
          final Context context = CommentDetailFragment.this.getContext();
          AccountManager2.getInstance();
          final CommentViewHolder commentHolder = (CommentViewHolder) holder;
          final CommentItem item = getItemAt(pos);
          commentHolder.item = item;
          // A null item means a header position reached this branch, so the row is hidden.
          if (item == null) {
            holder.itemView.setVisibility(View.GONE);
          } else {
            holder.itemView.setVisibility(View.VISIBLE);

            // Registers the row for impressions under the group set up in onCreate.
            impressionHelper.bindImpression(impressionParams, item.toImpressionExtra("comment_detail", eventParamHelper), commentHolder.impressionView);

            // Avatar
            final VectorDrawableCompat defaultIcon = VectorDrawableCompat.create(getResources(), com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null);
            GlideImageLoader.loadWithPlaceholder(context, item.mAvatar, commentHolder.avatarView, defaultIcon);

            // User name
            if (TextUtils.isEmpty(item.mAuthorTag)) {
              commentHolder.userNameView.setText(item.mUserName);
            } else {
              // With an author tag, the name is rebuilt as a spannable in bindAuthorTag.
              bindAuthorTag(commentHolder, item);
            }

            // The verify icon next to the name is added only in the community version; the badge
            // itself is bound in every case.
            AuthorVerifyInfo authorVerifyInfo = UserTypeUtils.parseVerifyInfo(item.mCommentAuthorVeriry);
            if (CommunityConfig.INSTANCE.isCommunityVersion()) {
              TextViewUtils.bindVerifyIcon(commentHolder.userNameView, authorVerifyInfo);
            }
            ShiningBinder.bindVerifyInfo(commentHolder.shiningView, authorVerifyInfo);

            // Content
            commentHolder.contentView.setText(item.mContent);

            // Item click
            commentHolder.itemView.setTag(commentHolder);
            commentHolder.itemView.setOnClickListener(itemClickListener);

            // Long click
            commentHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                if (!CommentDetailFragment.this.isAdded()) {
                  return false;
                }
                // A long press opens the copy and delete-or-report menu for the holder's item.
                CommentViewHolder holder = (CommentViewHolder) v.getTag();
                return showCommentMenu(holder.item);
              }
            });

            // Actions
            boolean timeVisible = false;
            // The time is shown only for a positive publish time that formats to a non-empty
            // string; otherwise the text is cleared so a recycled row shows nothing.
            final String relativeTime = new RelativeTimeFormatter(context).format(context, item.mPublishTime);
            if (item.mPublishTime > 0 && !StringUtils.isEmpty(relativeTime)) {
              commentHolder.timeView.setText(relativeTime);
              timeVisible = true;
            } else {
              commentHolder.timeView.setText("");
            }
            boolean commentCountVisible = false;
            // Only replies get a tappable reply count. The main comment clears the tag and
            // listener, so a recycled row does not keep them.
            if (itemViewType == CommentAdapter.COMMENT_REPLY) {
              commentCountVisible = true;
              commentHolder.commentCountView.setTag(commentHolder);
              commentHolder.commentCountView.setOnClickListener(itemClickListener);
            } else {
              commentHolder.commentCountView.setTag(null);
              commentHolder.commentCountView.setOnClickListener(null);
            }
            boolean deleteVisible = false;
            // Delete is offered only on the user's own comments, and report only on other
            // people's.
            if (CommentItem.isMyComment(item)) {
              deleteVisible = true;
              commentHolder.deleteView.setTag(commentHolder);
              commentHolder.deleteView.setOnClickListener(itemClickListener);
            } else {
              commentHolder.deleteView.setTag(null);
              commentHolder.deleteView.setOnClickListener(null);
            }
            commentHolder.reportView.setTag(commentHolder);
            commentHolder.reportView.setOnClickListener(itemClickListener);
            commentHolder.setLinkVisible(!deleteVisible);
            commentHolder.setActionsVisible(timeVisible, commentCountVisible, deleteVisible);

            // Group id
            item.mGroupId = CommentDetailFragment.this.currentItem.mGroupId;
            // Each bound item takes the current item's group id, item id and aggr type, so later
            // events and actions on it carry the article's ids.
            item.mItemId = CommentDetailFragment.this.currentItem.mItemId;
            item.mAggrType = CommentDetailFragment.this.currentItem.mAggrType;

            // Image
            CommentUtilsKt.bindCommentImage(commentHolder.imageContainer, CommentUtilsKt.toComment(item));

            // The standard style binds the digg button and its count, writing the count on the
            // button itself when the layout has no count view. The 440 style binds the whole digg
            // area and marks the content as selected for the user's own comments.
            if (CommentDetailFragment.this.displayType != DISPLAY_TYPE_440) {
              // Digg
              commentHolder.digView.setTag(commentHolder);
              commentHolder.digView.setOnClickListener(itemClickListener);
              commentHolder.digView.setDiggState(item.mUserDigg, false);
              if (commentHolder.digCountView == null) {
                commentHolder.digView.setText(ArticleUtils.formatCount(context, item.mDiggCount));
              } else {
                commentHolder.digCountView.setText(ArticleUtils.formatCount(context, item.mDiggCount));
              }
            } else {
              // Digg
              commentHolder.diggLayout.setTag(commentHolder);
              commentHolder.diggLayout.setOnClickListener(itemClickListener);
              commentHolder.digCountView.setText(ArticleUtils.formatCount(context, item.mDiggCount));
              commentHolder.digCountView.setSelected(item.mUserDigg);
              commentHolder.digView.setDiggState(item.mUserDigg, false);
              commentHolder.contentContainer.setSelected(deleteVisible);
            }

            // Article link
            commentHolder.articleLinkContainer.setTag(commentHolder);
            commentHolder.articleLinkContainer.setOnClickListener(itemClickListener);
            // Digg avatars and the article link appear only on the main comment; reply rows hide
            // them and clear their listeners.
            if (itemViewType == COMMENT_ITEM) {
              // Digg avatars
              commentHolder.likeAvatarContainer.setVisibility(View.VISIBLE);
              bindDiggAvatars(context, commentHolder.likesCountView, commentHolder.likeAvatarContainer, item);
              commentHolder.likeAvatarContainer.setOnClickListener(clickListener);
              // The link needs a title; its thumbnail is hidden when no image URL is given.
              if (!TextUtils.isEmpty(data.getArticleTitle())) {
                commentHolder.articleLinkContainer.setVisibility(View.VISIBLE);
                commentHolder.articleLinkTitle.setText(data.getArticleTitle());
                if (TextUtils.isEmpty(data.getArticleImage())) {
                  commentHolder.articleLinkImage.setVisibility(View.GONE);
                } else {
                  commentHolder.articleLinkImage.setVisibility(View.VISIBLE);
                  GlideImageLoader.loadRounded(CommentDetailFragment.this.getContext(), data.getArticleImage(),
                    commentHolder.articleLinkImage, cornerRadii);
                }
              } else {
                commentHolder.articleLinkContainer.setVisibility(View.GONE);
              }
            } else {
              commentHolder.likeAvatarContainer.setVisibility(View.GONE);
              commentHolder.likeAvatarContainer.setOnClickListener(null);
              commentHolder.articleLinkContainer.setVisibility(View.GONE);
              commentHolder.articleLinkContainer.setOnClickListener(null);
            }

            // Avatar click
            commentHolder.avatarView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                openUserProfile(item);
              }
            });

            // User name click
            if (CommentDetailFragment.this.displayType != DISPLAY_TYPE_440) {
              commentHolder.userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  openUserProfile(item);
                }
              });
            }
          }

          // Counts each bound comment row, hidden or not, on the presenter's tracker.
          CommentDetailFragment.this.commentPresenter.getTracker().onCommentBound();

          break;
        case COMMENT_REPLY_TITLE:
        case SUB_COMMENT_REPLY_TITLE:
          final SectionTitleHolder titleHolder = (SectionTitleHolder) holder;
          titleHolder.setTitle((itemViewType == COMMENT_REPLY_TITLE)
              ? R.string.top_replies : R.string.other_replies);
          // Only a header directly under the main comment shows its divider. With no top replies,
          // that is the other header at 1; otherwise it is the top header, and the other header,
          // which follows a reply, shows none.
          titleHolder.setDividerVisible((COMMENT_ITEM == getItemViewType(pos - 1)));
          break;
      }
    }

    /**
     * Shows the name followed by the tag, with the tag coloured. The span starts at the name's
     * length, so a 5-character name is coloured from index 5 to the end.
     */
    private void bindAuthorTag(CommentViewHolder commentHolder, CommentItem item) {
      commentHolder.userNameView.setLinkText(item.mAuthorTag);
      String userName = item.mUserName + item.mAuthorTag;
      SpannableString spannableName = new SpannableString(userName);
      int color = ContextCompat.getColor(CommentDetailFragment.this.getContext(), com.ss.android.media.R.color.C7_test);
      spannableName.setSpan(new ForegroundColorSpan(color), item.mUserName.length(),
        userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      commentHolder.userNameView.setContent(spannableName);
    }

    /**
     * The profile entry position falls back to "detail" when none was set.
     */
    private void openUserProfile(final CommentItem item) {
      String from = eventParamHelper.getString("enter_profile_position", "");
      if (StringUtils.isEmpty(from)) {
        from = "detail";
      }
      MyProfileChecker.getInstance().openProfile(getContext(), item.mUserId, item.mAvatar, item.mUserName, "comment_detail_page_list", from, eventParamHelper);
    }

    /**
     * Needs a measured container; at width 0 it waits for a global layout and then calls itself
     * again. One listener is kept in layoutListener: an earlier registration is removed and the
     * same instance re-added, so it still holds the arguments of the call that created it. The
     * listener removes itself before rebinding, so each registration fires once.
     */
    private void bindDiggAvatars(final Context context, final TextView countView,
                                 final LinearLayout container, final CommentItem item) {
      if (container.getWidth() == 0) {
        if (layoutListener != null) {
          // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions use the
          // deprecated removeGlobalOnLayoutListener name.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
          } else {
            container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
          }
        } else {
          layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              } else {
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
              if (!CommentDetailFragment.this.isAdded()) {
                return;
              }
              if (container.getWidth() == 0) {
                return;
              }
              bindDiggAvatars(context, countView, container, item);
            }
          };
        }
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return;
      }

      // With no diggs the row is hidden; otherwise the count text uses the plural form chosen by
      // the digg count.
      if (item.mDiggCount == 0) {
        container.setVisibility(View.GONE);
      } else {
        container.setVisibility(View.VISIBLE);
        countView.setText(getResources().
          getQuantityString(R.plurals.comment_detail_like_with_param, item.mDiggCount,
            ArticleUtils.formatCount(CommentDetailFragment.this.getContext(), item.mDiggCount)));
        final LinearLayout avatars = container.findViewById(com.ss.android.article.pagenewark.R.id.avatars_wrapper);
        final int height = avatars.getLayoutParams().height;
        // Avatar size is capped by a fixed wrapper height, and the gap is a sixth of it, so 30px
        // avatars get 5px gaps.
        int avatarSize = getResources().getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.comm_detail_like_avatar_size);
        if (height > 0 && height < avatarSize) {
          avatarSize = height;
        }
        final int avatarGap = avatarSize / 6;
        // Number of avatars shown so far, at most 5
        int key = 0;
        // key counts the avatars placed so far. Users with empty avatar URLs are skipped without
        // using a slot, so the loop can read past the fifth user to fill five slots.
        for (int i = 0; key < 5 && i < data.likeUsers.size(); i++) {
          final int avatarKey = i + 1;
          final LikeItem.LikeUser user = data.likeUsers.get(i);
          final String avatarUrl = user.avatarUrl;
          final String verify = user.authInfo;
          if (TextUtils.isEmpty(avatarUrl)) {
            continue;
          }
          // A slot is reused only when it already holds an SSImageView; anything else at that
          // index is removed and a new wrapper is built in its place.
          final View existingChild = avatars.getChildAt(key);
          SSImageView avatarView;
          if (existingChild != null) {
            if (SSImageView.class.isInstance(existingChild)) {
              avatarView = (SSImageView) existingChild;
            } else {
              avatars.removeView(existingChild);
              avatarView = null;
            }
          } else {
            avatarView = null;
          }
          ShiningView shiningView;
          if (avatarView == null) {
            new SSImageView(context);
            LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            wrapperParams.gravity = Gravity.CENTER_VERTICAL;
            wrapperParams.rightMargin = avatarGap;
            RelativeLayout v = new RelativeLayout(context);
            avatarView = new SSImageView(context);
            // The id is i + 1, so it is never 0, which RelativeLayout treats as no anchor for the
            // badge's alignment rules.
            avatarView.setId(avatarKey);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            v.addView(avatarView, layoutParams);

            // A 12dp badge pinned to the avatar's bottom-right corner.
            shiningView = new ShiningView(context);
            RelativeLayout.LayoutParams shiningParams = new RelativeLayout.LayoutParams(
              (int) ViewUtils.dpToPx(context, 12), (int) ViewUtils.dpToPx(context, 12)
            );
            shiningParams.addRule(RelativeLayout.ALIGN_BOTTOM, avatarKey);
            shiningParams.addRule(RelativeLayout.ALIGN_RIGHT, avatarKey);

            v.addView(shiningView, shiningParams);

            avatars.addView(v, key, wrapperParams);
          } else {
            shiningView = null;
          }
          key++;
          ShiningBinder.bindAuthInfo(shiningView, verify);
          GlideImageLoader.loadWithPlaceholder(context, avatarUrl, avatarView, VectorDrawableCompat.create(getResources(), com.ss.android.article.pagenewark.R.drawable.vector_pic_face, null));
        }
        // Removes leftover slots from an earlier bind that had more avatars; for example, 5 before
        // and 3 now removes indices 4 and 3.
        for (int k = avatars.getChildCount() - 1; k >= key; --k) {
          avatars.removeViewAt(k);
        }
      }
    }

    /**
     * isFromTop is taken before toggling, by identity with the page's comment. After a successful
     * toggle the ids are reset, an update is posted and the row's digg views are redrawn. Outside
     * the 440 style a reply stops there; in the 440 style replies are also recorded as changed.
     * Only the main comment goes on to adjust the liker list for a logged-in user and rebind the
     * avatars.
     */
    private void onDiggClicked(CommentViewHolder commentHolder) {
      final CommentItem comment = commentHolder.item;
      boolean isFromTop = data.getComment() == comment;
      if (comment == null || !CommentDetailFragment.this.toggleDigg(comment)) {
        return;
      }
      comment.mGroupId = CommentDetailFragment.this.currentItem.mGroupId;
      comment.mItemId = CommentDetailFragment.this.currentItem.mItemId;
      comment.mAggrType = CommentDetailFragment.this.currentItem.mAggrType;

      EventBus.getDefault().post(new CommentUpdatedEvent(this, CommentUtilsKt.toComment(comment)));

      if (CommentDetailFragment.this.displayType != DISPLAY_TYPE_440) {
        if (commentHolder.digCountView == null) {
          commentHolder.digView.setText(ArticleUtils.formatCount(CommentDetailFragment.this.getContext(), comment.mDiggCount));
        } else {
          commentHolder.digCountView.setText(ArticleUtils.formatCount(CommentDetailFragment.this.getContext(), comment.mDiggCount));
        }
        commentHolder.digView.setDiggState(comment.mUserDigg, true);
      } else {
        commentHolder.digCountView.setText(ArticleUtils.formatCount(CommentDetailFragment.this.getContext(), comment.mDiggCount));
        commentHolder.digCountView.setSelected(comment.mUserDigg);
        commentHolder.digView.setDiggState(comment.mUserDigg, true);
      }

      if (!isFromTop && CommentDetailFragment.this.displayType != DISPLAY_TYPE_440) {
        return;
      }

      CommentDetailFragment.this.notifyCommentAdded(comment);
      CommentDetailFragment.this.changes.addNewComment(comment);
      if (!isFromTop) {
        return;
      }

      final AccountManager2 accountManager = AccountManager2.getInstance();
      if (accountManager.isLoggedIn()) {
        if (comment.mUserDigg) {
          addSelfDigg();
        } else {
          removeSelfDigg();
        }
      }
      bindDiggAvatars(CommentDetailFragment.this.getContext(),
        commentHolder.likesCountView, commentHolder.likeAvatarContainer, comment);
    }

    /**
     * Puts the current user first in the liker list.
     */
    private void addSelfDigg() {
      //Add self digg.
      final AccountManager2 accountManager = AccountManager2.getInstance();
      final LikeItem.LikeUser user = new LikeItem.LikeUser(accountManager.getUserId(),
        accountManager.getUserName(), accountManager.getAvatarUrl(), accountManager.isLoggedIn(),
        accountManager.getAuthInfo());
      data.likeUsers.add(0, user);
    }

    /**
     * Removes the first liker with the user's id; the break avoids continuing a for-each over a
     * modified list.
     */
    private void removeSelfDigg() {
      //Remove self digg
      long selfId = AccountManager2.getInstance().getUserId();
      for (LikeItem.LikeUser user : data.likeUsers) {
        if (selfId == user.userId) {
          data.likeUsers.remove(user);
          break;
        }
      }
    }

    /**
     * Deletion needs a comment the app core lets the user act on. After confirmation, the server
     * request is sent and the row is removed locally at once.
     */
    private void confirmDelete(final CommentItem comment) {
      if (comment == null) {
        return;
      }
      if (!CommentDetailFragment.this.appCore.canOperateOnUser(comment.mUserId)) {
        return;
      }
      CommentActionTracker.getInstance(CommentDetailFragment.this.getContext()).
          showDeleteConfirmDialog(CommentDetailFragment.this.getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (!CommentDetailFragment.this.isAdded()) {
                return;
              }
              CommentActionTracker.getInstance(CommentDetailFragment.this.getContext()).requestDelete(comment.mId);
              deleteComment(comment);
            }
          });
    }

    /**
     * Posts a removal and updates the rows. Deleting the main comment sets its count to -1,
     * records it and closes the page. Otherwise the reply is found by id in one section, and its
     * row is removed, along with the section header when the section becomes empty. The count
     * drops by one, and both the reply and the main comment are recorded.
     */
    void deleteComment(CommentItem comment) {
      if (comment == null) {
        return;
      }

      comment.mGroupId = CommentDetailFragment.this.currentItem.mGroupId;
      comment.mItemId = CommentDetailFragment.this.currentItem.mItemId;
      comment.mAggrType = CommentDetailFragment.this.currentItem.mAggrType;

      EventBus.getDefault().post(new CommentRemovedEvent(this, CommentUtilsKt.toComment(comment)));

      if (CommentDetailFragment.this.commentItem.mId == comment.mId) {
        CommentDetailFragment.this.commentItem.mCommentCount = -1;
        CommentDetailFragment.this.notifyCommentDeleted(CommentDetailFragment.this.commentItem);
        CommentDetailFragment.this.handleBackPressed();
        return;
      }
      // Positions follow getItemViewType. With 2 top replies they sit at 2 and 3 under the header
      // at 1, and the other section's header moves to 4 with its first reply at 5; without top
      // replies those are 1 and 2.
      final int topCount = data.topReplies.size();
      int sectionPos = 1;
      int pos = sectionPos;
      if (data.topReplies.size() > 0) {
        sectionPos = 2;
        for (int i = 0; i < data.topReplies.size(); ++i) {
          CommentItem reply = data.topReplies.get(i);
          if (comment.mId == reply.mId) {
            data.topReplies.remove(reply);
            notifyItemRemoved(sectionPos + i);
            if (data.topReplies.size() == 0) {
              notifyItemRemoved(pos);
            }
            break;
          }
        }
        pos += topCount + 1;
      }

      if (data.otherReplies.size() > 0) {
        sectionPos = pos + 1;
        for (int i = 0; i < data.otherReplies.size(); ++i) {
          CommentItem reply = data.otherReplies.get(i);
          if (comment.mId == reply.mId) {
            data.otherReplies.remove(reply);
            notifyItemRemoved(sectionPos + i);
            if (data.otherReplies.size() == 0) {
              notifyItemRemoved(sectionPos - 1);
            }
            break;
          }
        }
      }
      CommentDetailFragment.this.updateReplyCountText(--CommentDetailFragment.this.commentItem.mCommentCount);
      CommentDetailFragment.this.notifyCommentDeleted(comment);
      CommentDetailFragment.this.notifyCommentAdded(CommentDetailFragment.this.commentItem);
    }

    private boolean showCommentMenu(final CommentItem comment) {
      if (comment == null || !CommentDetailFragment.this.isAdded()) {
        return false;
      }

      // The menu has two rows: copy at index 0, then delete for the user's own comments or report
      // for other people's.
      final boolean isMyComment = CommentItem.isMyComment(comment);
      final Context appContext = CommentDetailFragment.this.getContext().getApplicationContext();
      CommentMenuAdapter.MenuItem[] itemList =
          new CommentMenuAdapter.MenuItem[]{
        new CommentMenuAdapter.MenuItem(IconDrawables.defaultCopyLinkIcon(appContext), R.string.action_copy),
        isMyComment ? new CommentMenuAdapter.MenuItem(IconDrawables.defaultDeleteIcon(appContext), R.string.action_delete)
          : new CommentMenuAdapter.MenuItem(IconDrawables.defaultReportIcon(appContext), R.string.action_report)
      };
      new AlertDialog.Builder(CommentDetailFragment.this.getActivity()).
        setAdapter(new CommentMenuAdapter(itemList),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (appContext == null || !CommentDetailFragment.this.isAdded()) {
                return;
              }
              switch (which) {
                case 0:
                  ClipboardManager clipboard = (ClipboardManager) appContext.
                    getSystemService(Context.CLIPBOARD_SERVICE);
                  // Copies the content as plain text with no label.
                  ClipData clip = ClipData.newPlainText(null, comment.mContent);
                  clipboard.setPrimaryClip(clip);
                  break;
                default:
                  if (isMyComment) {
                    confirmDelete(comment);
                  } else {
                    reportComment(comment, true);
                  }
                  break;
              }
            }
          }).show();
      return true;
    }

    /**
     * A reply gets the main comment's ids before it is reported. Params are built asynchronously.
     * On the main thread, article class and sub class are added from the current item when it is
     * an Article, or else from the arguments, before the report dialog opens and the report event
     * is sent.
     */
    private void reportComment(final CommentItem comment, final boolean fromMenu) {
      if (comment != CommentDetailFragment.this.commentItem) {
        comment.mGroupId = CommentDetailFragment.this.commentItem.mGroupId;
        comment.mItemId = CommentDetailFragment.this.commentItem.mItemId;
        comment.mAggrType = CommentDetailFragment.this.commentItem.mAggrType;
      }
      final EventBuilder builder = new EventBuilder();
      builder.combineEvent(getStatParam(true), getSourceParam(), buildArticleEvent(true));
      builder.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
        @Override
        public void onNext(JSONObject obj) {
          CommentReportManager mgr = CommentReportManager.getInstance();
          if (mgr != null) {
            mgr.setFromDetail(false);
            try {
              String articleClass;
              String articleSubClass;
              if (Article.class.isInstance(currentItem)) {
                articleClass = ((Article) currentItem).mArticleClass;
                articleSubClass = ((Article) currentItem).mArticleSubClass;
              } else {
                articleClass = CommentDetailFragment.this.articleClass;
                articleSubClass = CommentDetailFragment.this.articleSubClass;
              }
              if (!TextUtils.isEmpty(articleClass)) {
                obj.put("Article Class", articleClass);
              }
              if (!TextUtils.isEmpty(articleSubClass)) {
                obj.put("article_sub_class", articleSubClass);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            mgr.showCommentDialog(getActivity(), comment, obj.toString(),
              submitCallback, CommentDetailFragment.this, eventParamHelper);
          }

          // The report event is sent whether or not a report manager was available.
          final StatisticEvent event = new ArticleEvents.CommentReportEvent(fromMenu);
          event.combineEvent(getSourceParam(), getStatParam(true), buildArticleEvent(false));
          event.combineJsonObject(logExtra);
          EventReporter.report(getContext(), event);
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {

        }
      });
    }
  }

  /**
   * Shared by the close button, the tool bar and the like avatar row.
   */
  private View.OnClickListener clickListener = new ActionClickListener();
  private String replyHint;

  /**
   * Report dialog callback; it only logs submission.
   */
  private ReportDialog.ReportCallback submitCallback = new ReportDialog.ReportCallback() {

    private String tag = "CommentDetailFragment";

    @Override
    public void onReportSubmitted(final Intent intent) {
      Log.d(tag, "onSubmit  " + tag);
    }

    @Override
    public void onReportFinished(final int event, final Intent intent) {

    }

  };

  /**
   * Lets the presenter record that the page is being left; called on close, on drag close and from
   * handleBackPressed.
   */
  @Override
  public void onBackPressed() {
    if(null != commentPresenter) {
      commentPresenter.onDetailLeave();
    }
  }

  // Opens the article of the comment, through its schema when one is given
  private void openArticleDetail(final String jumpSchemaUrl) {
    // Needs positive group and item ids and a non-negative aggr type; otherwise nothing happens.
    if (!isAdded() || commentItem == null || commentItem.mGroupId <= 0 || commentItem.mItemId <= 0
      || commentItem.mAggrType < 0) {
      return;
    }
    // The detail source JSON is produced asynchronously and then handled on the main thread.
    getStatParam(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(JSONObject detailSource) {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("View Section", "Comment Detail");
        params.put("Group ID", String.valueOf(commentItem.mGroupId));
        params.put("Item ID", String.valueOf(commentItem.mItemId));
        params.put("Aggr Type", commentItem.mAggrType);
        final ArticleEvents.ArticleClickV2Event clickEvent = new ArticleEvents.ArticleClickV2Event();
        // The click is reported in v1 without the log extra, and in v3 with click_message as the
        // entry point.
        sendEvent(clickEvent, params, null, false);
        final EventParams v3Params = new EventParams(eventParamHelper, this.getClass().getName());
        v3Params.putLong("group_id", commentItem.mGroupId);
        v3Params.putLong("item_id", commentItem.mItemId);
        v3Params.putString("enter_from", "click_message");
        v3Params.putString("comment_click_by", "click_message");
        EventReporter.report(BaseApplication.getInstance2(), clickEvent.toV3(v3Params));

        final EventParams eventParams = new EventParams(eventParamHelper, this.getClass().getName());
        eventParams.putString("enter_from", "click_comment_detail");
        eventParams.putString("comment_click_by", "click_other");

        // A schema URL is tried first, with the same ids; only when none is given or the router
        // does not open it does the code fall through to starting
        // DetailActivities.DetailPageActivity.
        if (!TextUtils.isEmpty(jumpSchemaUrl)) {
          final Bundle args = new Bundle();
          args.putInt("list_type", 7);
          args.putLong("group_id", commentItem.mGroupId);
          args.putLong("item_id", commentItem.mItemId);
          args.putInt("aggr_type", commentItem.mAggrType);
          args.putString("detail_source", detailSource.toString());
          args.putBoolean("view_single_id", true);

          if (SchemaRouter.getInstance().open(getContext(), jumpSchemaUrl, args, eventParams)) {
            return;
          }
        }

        // Registers the group id before the detail activity starts.
        EventStartRegistry.register(new EventStartRegistry.EventStartParam(commentItem.mGroupId));
        final Intent intent = new Intent(getContext(), DetailActivities.DetailPageActivity);
        intent.putExtra("list_type", 7);
        intent.putExtra("group_id", commentItem.mGroupId);
        intent.putExtra("item_id", commentItem.mItemId);
        intent.putExtra("aggr_type", commentItem.mAggrType);
        intent.putExtra("detail_source", detailSource.toString());
        intent.putExtra("view_single_id", true);
        intent.putExtras(eventParams.writeToBundle(null));
        CommentDetailFragment.this.startActivity(intent);
      }
    });
  }

  @Override
  public long getGroupId() {
    return 0;
  }

  /**
   * Returns true while detached; otherwise returns whether the presenter closed a panel, or false
   * when there is no presenter.
   */
  public boolean dismissPanel() {
    if (!isAdded()) {
      return true;
    }
    if (actionHelper != null) {
      return actionHelper.dismissPanel();
    } else {
      return false;
    }
  }

  /**
   * Created in onViewCreated and null until then.
   */
  private CommentAreaPresenter commentPresenter = null;

  /**
   * Suspends the presenter's tracking when a CommentWriteEvent arrives; the event is delivered on
   * the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
    if (commentPresenter != null) {
      commentPresenter.suspendTracking();
    }
  }
}
