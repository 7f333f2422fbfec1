/*
 * A full-screen video action bar with like, dislike, comment and share controls, driven by one
 * bound Article. Like and dislike clicks first pass through SignInGuardHelper with this view as
 * the callback, and onAction then runs handleLike, which toggles state through ArticleDiggHelper
 * and reports statistics. The comment control posts a CommentOpenEvent on the default EventBus.
 * While the view is attached, a CommentCloseEvent refreshes the comment count. Statistic events
 * are merged with the article's stat item and extraJson, then forwarded to a weakly held reporter.
 * setEventParamHelper must be called before clicks or double taps, since those paths dereference
 * the params without a null check.
 */
package com.ss.android.application.article.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapTipManager;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.guide.GuideManager;
import com.ss.android.application.app.guide.GuideTimer;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoView2;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentOpenEvent;
import com.ss.android.application.community.helper.SignInCallback;
import com.ss.android.application.community.helper.SignInGuardHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, statistics reporter, comment host, video item view and sign-in
 * callback. Several helpers therefore receive this same instance for different roles.
 */
public class VideoUserActionView extends LinearLayout
    implements View.OnClickListener,
               StatisticEventReporter,
               DetailCommentHost,
               VideoItemView,
               SignInCallback {

  private View contentView;
  private DetailActionItemView digView;
  private DetailActionItemView buryView;
  private DetailActionItemView commentView;
  private DetailActionItemView moreHeloView;
  private DetailActionItemView moreView;
  private LinearLayout shareIconContainer;
  /**
   * Held weakly, so this view does not keep the reporter alive; events are dropped once the
   * reporter has been collected.
   */
  private WeakReference<StatisticEventReporter> logCallBack;
  /**
   * Shared, mutable parameters: like, comment and double-tap paths write keys such as like_by into
   * it before building V3 events from it.
   */
  private EventParams eventParamHelper;
  /**
   * Merged into every outgoing event and share helper, but only when non-empty.
   */
  private String extraJson;
  private Article article;
  /**
   * One instance is shared by the digg helper and by each share helper that openShare creates.
   */
  private BatchActionHelper batchActionHelper;
  private ArticleDiggHelper digHelper;

  public VideoUserActionView(Context context) {
    this(context, null);
  }

  public VideoUserActionView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews(attrs);
  }

  /**
   * Inflates the layout into this view, wires the five action items to onClick and creates the
   * digg helper. It also applies any text colours supplied as XML attributes.
   */
  private void initViews(final AttributeSet attrs) {
    // Passing this as the root attaches the inflated layout directly to this LinearLayout, so
    // contentView is the layout's root inside it.
    contentView =
        inflate(getContext(), R.layout.video_user_action_full_screen_view_layout, VideoUserActionView.this);
    digView = (DetailActionItemView) contentView.findViewById(R.id.video_list_dig);
    buryView =
        (DetailActionItemView) contentView.findViewById(R.id.video_list_bury);
    commentView =
        (DetailActionItemView) contentView.findViewById(R.id.video_list_comment);
    moreHeloView =
        (DetailActionItemView) contentView.findViewById(R.id.video_list_more_helo);
    moreView =
        (DetailActionItemView) contentView.findViewById(R.id.video_list_more);
    shareIconContainer = (LinearLayout) contentView.findViewById(R.id.share_icon_container);
    digView.setOnClickListener(VideoUserActionView.this);
    buryView.setOnClickListener(VideoUserActionView.this);
    commentView.setOnClickListener(VideoUserActionView.this);
    moreHeloView.setOnClickListener(VideoUserActionView.this);
    moreView.setOnClickListener(VideoUserActionView.this);

    batchActionHelper = new BatchActionHelper(getContext(), AppData.getInstance());
    digHelper = new ArticleDiggHelper(this.getContext());
    digHelper.setBatchActionHelper(batchActionHelper);

    // A missing attribute yields id 0, and that colour is then left at the layout default; the
    // TypedArray is recycled once all four are read.
    if (attrs != null) {
      TypedArray typedArray =
          getContext().obtainStyledAttributes(attrs, R.styleable.VideoActionAttr);
      int id = typedArray.getResourceId(R.styleable.VideoActionAttr_digTextColor, 0);
      if (id != 0) {
        digView.setTextColorStateList(id);
      }

      id = typedArray.getResourceId(R.styleable.VideoActionAttr_buryTextColor, 0);
      if (id != 0) {
        buryView.setTextColorStateList(id);
      }

      id = typedArray.getResourceId(R.styleable.VideoActionAttr_commentTextColor, 0);
      if (id != 0) {
        commentView.setTextColorStateList(id);
      }

      id = typedArray.getResourceId(R.styleable.VideoActionAttr_moreHeloTextColor, 0);
      if (id != 0) {
        moreHeloView.setTextColorStateList(id);
      }

      typedArray.recycle();
    }

    // At this point no article is bound, so the share container and the more button both start
    // hidden.
    updateActionVisibility();
  }

  /**
   * A null article is ignored and the previous binding stays. Counts show formatted numbers when
   * positive and an empty-state string otherwise. For example, mDiggCount 0 shows the empty-digg
   * string, while mCommentCount 15 shows the raw digits "15", because comments skip formatCount.
   */
  @Override
  public void bindArticle(Article article) {
    if (article == null) {
      return;
    }

    this.article = article;

    digView.setSelectedState(article.mUserDigg, false);
    updateDigColor(article.mUserDigg);
    digView.setText(
        article.mDiggCount > 0
            ? ArticleUtils.formatCount(article.mDiggCount)
            : getContext().getString(com.ss.android.R.string.action_forall_digg_empty));
    buryView.setSelectedState(article.mUserBury, false);
    updateBuryColor(article.mUserBury);
    buryView.setText(
        article.mBuryCount > 0
            ? ArticleUtils.formatCount(article.mBuryCount)
            : getContext().getString(com.ss.android.R.string.action_forall_bury_empty));
    // The comment and more items are always reset to unselected when a new article is bound,
    // unlike dig and bury, which mirror the user's state.
    commentView.setSelected(false);
    commentView.setText(
        article.mCommentCount > 0
            ? String.valueOf(article.mCommentCount)
            : getContext().getString(com.ss.android.R.string.action_forall_comment_empty));
    moreView.setSelected(false);
    moreHeloView.setSelected(false);

    // Gives the digg helper the same Article object, so its toggles change the fields that
    // handleLike reads afterwards.
    this.digHelper.setArticle(this.article);
    updateActionVisibility();
  }

  /**
   * The share container is shown only when an article is bound and its action control allows
   * sharing. The more item is hidden in both branches.
   */
  private void updateActionVisibility() {
    boolean filterFrame = article != null;
    if(filterFrame && article.mActionControl.isShareEnabled()) {
      ViewUtils.setVisibility(shareIconContainer, View.VISIBLE);
      ViewUtils.setVisibility(moreHeloView, GONE);
    }
    else {
      shareIconContainer.setVisibility(GONE);
      moreHeloView.setVisibility(GONE);
    }
  }

  /**
   * Lets callers place extra share buttons in the container; their visibility follows
   * updateActionVisibility and setShareVisibility.
   */
  public void addShareView(View v, ViewGroup.LayoutParams params){
    shareIconContainer.addView(v, params);
  }

  /**
   * Overrides the XML colours on all five items. updateDigColor and updateBuryColor later set
   * explicit text colours on dig and bury.
   */
  @Override
  public void setTextColor(int colorId) {
    digView.setTextColorStateList(colorId);
    buryView.setTextColorStateList(colorId);
    commentView.setTextColorStateList(colorId);
    moreHeloView.setTextColorStateList(colorId);
    moreView.setTextColorStateList(colorId);
  }

  @Override
  public void setEventParamHelper(EventParams eventParamHelper) {
    this.eventParamHelper = eventParamHelper;
  }

  @Override
  public void setLogCallBack(StatisticEventReporter callBack) {
    logCallBack = new WeakReference<>(callBack);
  }

  /**
   * Handles a double tap. It counts as handled only when the tip manager is in forced mode and the
   * like path reports success. The outcome is recorded as double_click_result in the shared params
   * before the double-click event is reported, whether or not it was handled.
   */
  @Override
  public boolean canHandleTouch(View view) {
    boolean handled;
    if (DoubleTapTipManager.getInstance().isForced() && handleLike(true, true)) {
        DoubleTapTipManager.getInstance().markTriggered();
      handled = true;
    } else {
      handled = false;
    }

    this.eventParamHelper.putString(
            "double_click_result", handled ? "like" : "others");

    EventHelper.DoubleClickEvent doubleClickEvent = new EventHelper.DoubleClickEvent();
    doubleClickEvent.combineMapV3(StatisticParams.doubleClickParams(this.eventParamHelper, null));
    EventReporter.report(BaseApplication.getInstance(), doubleClickEvent);

    return handled;
  }

  /**
   * Called from the comment-close subscriber with the article's updated count, so the label tracks
   * changes made in the comment panel.
   */
  public void setCommentNum(int commentNum) {
    commentView.setText(String.valueOf(commentNum));
  }

  /**
   * Like and dislike do not act directly: the guard calls back onAction with this view, which
   * keeps them behind sign-in. Comment and share run immediately.
   */
  @Override
  public void onClick(View view) {
    if (view == digView) {
      SignInGuardHelper.guardAction("like", view, getContext(), this.getEventParamHelper(), VideoUserActionView.this);
    } else if (view == buryView) {
      SignInGuardHelper.guardAction("bury", view, getContext(), this.getEventParamHelper(), VideoUserActionView.this);
    } else if (view == commentView) {
      openComments();
    } else if (view == moreHeloView || view == moreView) {
      openShare();
    }
  }

  /**
   * The item argument is ignored and this.article is used instead, when one is bound.
   * The merged event is forwarded with null item and map because they are already folded in. If
   * the reporter has been collected, the event is dropped.
   */
  @Override
  public void reportEvent(
      StatisticEvent event, Article item, Map<String, Object> extraParamsMap) {
    ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
    videoSliceEvent.mView = "FullScreen";
    ArticleEvents.ArticleAggrEvent aggrEvent = new ArticleEvents.ArticleAggrEvent();
    if (this.article != null) {
      aggrEvent.combineEvent(this.article.toStatItem());
    }
    // The video slice and aggregate events go in first, then the caller's map, then extraJson; any
    // overlapping keys are therefore resolved by this order.
    event.combineEvent(videoSliceEvent, aggrEvent);

    event.combineMap(extraParamsMap);
    if(!TextUtils.isEmpty(extraJson)) {
      event.combineJsonObject(extraJson);
    }
    if (logCallBack != null) {
      StatisticEventReporter callBack = logCallBack.get();
      if (callBack != null) {
        callBack.reportEvent(event, null, null);
      }
    }
  }

  @Override
  public EventParams getEventParamHelper() {
    return eventParamHelper;
  }

  /**
   * With digOrBury true, the like state is toggled; with false, the dislike state. After a
   * successful toggle, the article's new flag chooses between the set event and the cancel event.
   * Each event is sent twice: through reportEvent to the log callback, and as a V3 event built
   * from the shared params.
   */
  private boolean handleLike(boolean digOrBury, boolean doubleTapTriggered) {
    // Written before toggling, so the digg V2 event below can read like_by back from the same
    // params.
    this.eventParamHelper.putString("like_by", doubleTapTriggered ? "double_click" : "click_button");

    boolean success = false;
    if (digOrBury) {
      if (digHelper.toggleDigg(true, doubleTapTriggered)) {
        success = true;
        // The tip is scheduled only after a fresh like by button press, not by double tap, and
        // only when the tip manager allows it.
        if (this.article.mUserDigg && !doubleTapTriggered && DoubleTapTipManager.getInstance().shouldShowTip()){
          showDoubleTapTip();
        }

        if (article.mUserDigg) {
          ArticleEvents.ArticleDiggV2Event diggV3Event = new ArticleEvents.ArticleDiggV2Event();
          diggV3Event.likeBy = this.eventParamHelper.getStringOr("like_by", "");

          this.reportEvent(diggV3Event, null, null);
          EventReporter.report(BaseApplication.getInstance(), diggV3Event.toV3(this.eventParamHelper));
        }
        else {
          ArticleEvents.ArticleCancelDiggV2Event diggCancelEvent = new ArticleEvents.ArticleCancelDiggV2Event();
          this.reportEvent(diggCancelEvent, null, null);
          EventReporter.report(BaseApplication.getInstance(), diggCancelEvent.toV3(this.eventParamHelper));
        }
      }
    } else {
      if (digHelper.toggleBury(false)) {
        success = true;
        if (article.mUserBury) {
          ArticleEvents.ArticleBuryEvent buryEvent = new ArticleEvents.ArticleBuryEvent();
          this.reportEvent(buryEvent, null, null);
          EventReporter.report(BaseApplication.getInstance(), buryEvent.toV3(this.eventParamHelper));
        }
        else {
          ArticleEvents.ArticleCancelBuryEvent buryCancelEvent = new ArticleEvents.ArticleCancelBuryEvent();
          this.reportEvent(buryCancelEvent, null, null);
          EventReporter.report(BaseApplication.getInstance(), buryCancelEvent.toV3(this.eventParamHelper));
        }
      }
    }

    // Colours are refreshed even when the toggle failed, so they always reflect the article's
    // current flags.
    updateDigColor(article.mUserDigg);
    updateBuryColor(article.mUserBury);
    return success;
  }

  /**
   * Queues a timer with the tip manager's delay through GuideManager. When the timer fires, it
   * checks for a current video view and logs a non-fatal exception if none qualifies.
   */
  private void showDoubleTapTip() {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        VideoView2 videoView2 = VideoCenter.getInstance().getCurrentVideoView();
        if (videoView2 == null || !videoView2.isChildView(null)) {
          Crashlytics.logException(new RuntimeException("Can not show Double Tap tip"));
        }
      }
    };

    GuideTimer guideTimer = new GuideTimer();
    guideTimer.setDuration(DoubleTapTipManager.getInstance().getDelayMillis());
    guideTimer.setCallback(runnable);

    GuideManager.getInstance().addGuide(guideTimer);
  }

  /**
   * The V3 comment-icon event is reported before mArticleCommentCount is filled in, so only the
   * merged event sent through reportEvent carries the count. A negative count is clamped to 0.
   */
  private void openComments() {
    ArticleEvents.ArticleCommentIconClickEvent commentEvent =
        new ArticleEvents.ArticleCommentIconClickEvent();
    commentEvent.view_Section = "cell_comment_icon";

    // Stored in the shared params so the V3 event and the CommentOpenEvent posted below both see
    // the write position.
    this.eventParamHelper.putString("comment_write_position", "auto");
    EventReporter.report(this.getContext(), commentEvent.toV3(this.eventParamHelper));

    if (article != null) {
      commentEvent.mArticleCommentCount = Math.max(0, article.mCommentCount);
    }

    this.reportEvent(commentEvent, null, null);

    // The comment panel itself is opened by whatever subscribes to this event; this view only
    // posts it with the article, params and a Full Screen label.
    CommentOpenEvent commentOpenEvent = new CommentOpenEvent(this.article, this.eventParamHelper, "Full Screen");
    EventBus.getDefault().post(commentOpenEvent);
  }

  /**
   * Works only when the app's current activity is an AbsActivity; otherwise the click does
   * nothing. A menu-click event with source and stat params is reported before the share menu is
   * shown.
   */
  private void openShare() {
    Activity act = AppData.getInstance().getCurrentActivity();
    if (act != null && act instanceof AbsActivity) {
      DetailActionInfo detailActionInfo = EventHelper.ShareTargets.FULL_SCREEN;
      // 200 when shown over the detail page activity, 201 otherwise
      int shareSource = 201;
      if(!InitChecker.check(act)
             && act != null
             && act.getClass() == DetailActivities.DetailPageActivity) {
        shareSource = 200;
      }

      // This view is bound both as the app core and as the detail page host, so the helper's
      // callbacks return here.
      ArticleShareHelper helper = new ArticleShareHelper((AbsActivity) act, null, batchActionHelper, shareSource);
      helper.setArticle(this.article);
      helper.setShareExtraJson(extraJson);
      helper.bindAppCore(this);
      helper.bindDetailPage(this);

      ArticleEvents.ArticleMenuClickEvent event = new ArticleEvents.ArticleMenuClickEvent();
      event.mViewSection = detailActionInfo.viewSection;
      event.combineEvent(getSourceParam(), getStatParam(true));
      if (this.article != null) {
        event.combineEvent(this.article.toStatItem());
      }

      EventReporter.report(act.getApplicationContext(), event);
      helper.showActionMenuAt(this.article, detailActionInfo, 3);
    }
  }

  /**
   * Like updateActionVisibility, but also hides the share container when isUserVisible is false.
   * The more item stays hidden either way.
   */
  public void setShareVisibility(boolean isUserVisible) {
    boolean filterFrame = isUserVisible && article != null;
    if(filterFrame && article.mActionControl.isShareEnabled()) {
      ViewUtils.setVisibility(shareIconContainer, View.VISIBLE);
      ViewUtils.setVisibility(moreHeloView, GONE);
    }
    else {
      ViewUtils.setVisibility(shareIconContainer, View.GONE);
      ViewUtils.setVisibility(moreHeloView, GONE);
    }
  }

  /**
   * A liked state uses the c8 resource colour, and white otherwise. Dislike works the same way
   * with its own selected colour.
   */
  private void updateDigColor(boolean actived) {
    if (actived) {
      digView.setTextColor(
          getResources().getColor(com.ss.android.media.R.color.c8));
    } else {
      digView.setTextColor(Color.WHITE);
    }
  }

  private void updateBuryColor(boolean actived) {
    if (actived) {
      buryView.setTextColor(getResources().getColor(R.color.detail_info_dislike_selected));
    } else {
      buryView.setTextColor(Color.WHITE);
    }
  }

  /**
   * Assumes the current activity is an AppCompatActivity. If its first fragment is a
   * DetailCommentHost, that fragment's shallow stat param is reused; otherwise a fresh video slice
   * base event is used. extraJson is merged into whichever builder is returned.
   */
  @Override
  public StatisticParam getSourceParam() {
    List<Fragment> fragments =
        ((AppCompatActivity) (AppData.getInstance().getCurrentActivity()))
            .getSupportFragmentManager()
            .getFragments();

    EventBuilder eventBuilder = null;
    Fragment detailActionFragment;
    if (fragments.size() > 0
        && (detailActionFragment = fragments.get(0)) instanceof DetailCommentHost) {
      eventBuilder = (EventBuilder) ((DetailCommentHost) detailActionFragment).getStatParam(false);
    }

    if (eventBuilder == null) {
      eventBuilder = new ArticleEvents.VideoSliceBaseEvent();
    }

    if (!TextUtils.isEmpty(extraJson)) {
      eventBuilder.combineJsonObject(extraJson);
    }
    return eventBuilder;
  }

  /**
   * With deepCopy true, it builds a full video slice event with view FullScreen and includes the
   * article only if one is bound. With false, it builds a lighter base event with source
   * FullScreen and reads the article's stat item unconditionally, so an article must already be
   * bound.
   */
  @Override
  public StatisticParam getStatParam(boolean deepCopy) {
    if (deepCopy) {
      ArticleEvents.VideoSliceEvent videoSliceEvt = new ArticleEvents.VideoSliceEvent();

      ArticleEvents.ArticleAggrEvent aggrEvent = new ArticleEvents.ArticleAggrEvent();
      if (article != null) {
        aggrEvent.combineEvent(article.toStatItem());
      }
      videoSliceEvt.combineEvent(aggrEvent);

      videoSliceEvt.mView = "FullScreen";
      if (!TextUtils.isEmpty(extraJson)) {
        videoSliceEvt.combineJsonObject(extraJson);
      }
      return videoSliceEvt;
    } else {
      ArticleEvents.VideoSliceBaseEvent builder = new ArticleEvents.VideoSliceBaseEvent();

      ArticleEvents.ArticleAggrEvent aggrEvent = new ArticleEvents.ArticleAggrEvent();
      aggrEvent.combineEvent(article.toStatItem());
      builder.combineEvent(aggrEvent);

      builder.mSource = "FullScreen";
      if (!TextUtils.isEmpty(extraJson)) {
        builder.combineJsonObject(extraJson);
      }
      return builder;
    }
  }

  /**
   * Registers with EventBus here and unregisters in onDetachedFromWindow, so comment-close updates
   * arrive only while the view is on screen. The digg helper is rebound to the current root view
   * on each attach.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventBus.getDefault().register(this);
    digHelper.bindViews(digView, buryView, getRootView());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread, as the view update requires.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(CommentCloseEvent event) {
    setCommentNum(event.article.mCommentCount);
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onDataRefresh() {

  }

  /**
   * Sign-in callback after a guarded like or dislike click; the view argument tells which of the
   * two was pressed.
   */
  @Override
  public void onAction(View view, String item) {
    if(view == digView){
      handleLike(true, false);
    } else if(view == buryView){
      handleLike(false, false);
    }
  }

  @Override
  public void onCancel(String item) {

  }

  @Override
  public void onCommentSelected(CommentItem comment) {

  }
}
