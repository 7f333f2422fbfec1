/*
 * Shows one page of a pager of videos: the fragment is created for a pager position, takes that
 * position's Article from its host activity, fills the author, title, count and favor views, and
 * plays the video only while its position is the host's current page. Control arrives from the
 * fragment lifecycle, from a page listener registered with the host in onCreate, and from EventBus
 * events registered in onCreateView. The article, eventParams, sourceParam, extraJson,
 * visibleStartTime and videoPlayer fields are shared by these paths. When the host has no article
 * yet, the page shows a loading or error state until a LoadEvent arrives, then repeats the load
 * and bind steps.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapTipManager;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleAggrEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleCancelDiggV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleWriteCommentV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailEnterV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDiggV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleFavoriteV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailStayTimeEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleUnfavoriteV2Event;
import com.ss.android.application.app.analytics.ArticleEvents.VideoSliceBaseEvent;
import com.ss.android.application.app.analytics.ArticleEvents.VideoSliceEvent;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.view.InterceptableRelativeLayout;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.buzz.base.R;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.PageChangeListenerAdapter;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The implemented callbacks let the comment presenters, the share helper and the player read this
 * page's article and route statistics through reportEvent.
 */
public class LiveVideoDetailFragment extends BaseFragment implements StatisticEventReporter,
    CommentActionListener, DetailCommentPresenter.ItemProvider, CommentSectionFragment.CommentHost,
    DetailCommentHost {
  /**
   * Built in onCreateView after EventBus registration, so the subscribers null-check it in case an
   * event arrives before the view exists.
   */
  private CommentAreaPresenter commentPresenter = null;
  /**
   * Pager index read from the arguments, or -1 when the key is absent; it is compared with the
   * host's current position to decide whether this page is the active one.
   */
  private int livePosition;
  private ViewGroup rootView;
  /**
   * Null when the host had no data for this position at creation time; most actions return early
   * on null until onLoadMoreEnd fills it.
   */
  private Article article;
  /**
   * Assigned only in onCreateView, so it stays null for any code that runs before the view is
   * built.
   */
  private Context context;
  private ViewGroup videoContainer;
  private SSImageView coverImage;
  private AppData appCoreManager;
  // header
  private AnimationImageView favorButton;
  // Fields for Media
  private SSImageView authorAvatar;
  private TextView authorName;
  // Fields for Article Info
  private View titleBar;
  private TextView titleView;
  private TextView viewsCountView;
  private TextView diggCountView;
  private IconFontImageView repostButton;
  // Fields for navigation bar
  private View backButton;
  private View moreButton;
  // Fields for dig
  private View diggLayout;
  private View diggImage;
  // Fields for comment
  private TextView commentCountBadge;
  private View commentContainer;
  // Statistics
  private StatisticParam sourceParam;
  private String extraJson;
  // Video
  private VideoDetailHost videoPlayer;
  private ArticleShareHelper shareHelper;
  private ArticleDiggHelper articleBinder;
  private BatchActionHelper batchActionManager;
  private View loadingView;
  // Loading state
  private CircularProgressView progressBar;
  private View errorLayout;
  private View bottomPanel;
  // Comment card
  private DetailCommentPresenter detailHelper;
  /**
   * One listener serves every button and dispatches on the clicked view's id.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      int id = view.getId();
      if (id == com.ss.android.module.verify.R.id.back) {
        // The comment sheet is removed before the activity handles back, so the sheet is closed
        // instead of left over the exiting page.
        hideCommentSection();
        ((LiveVideoHost)getActivity()).reportBack("back_button");
        getActivity().onBackPressed();
      } else if (id == com.ss.android.article.pagenewark.R.id.digg_layout) {
        diggArticle(false);
      } else if (id == com.ss.android.article.pagenewark.R.id.action_view_container) {
        ((LiveVideoHost)getActivity()).reportClick("click");
        // Passes true as showImeAfterOpen only when the article has no comments: a count of 0
        // gives true, a count of 5 gives false.
        showCommentSection(article.mCommentCount == 0);
      } else if (id == com.ss.android.article.pagenewark.R.id.write_comment_layout) {
        EventParams commentParams = new EventParams(eventParams, getClass().getName());
        commentParams.putString("comment_write_position", "bottom_bar");
        commentParams.putString("comment_view_position", "comment_area");
        ((LiveVideoHost) getActivity()).reportClick("click");
        // Level 0 marks a top-level comment write; the event is reported once through reportEvent
        // and once more in V3 form built from commentParams.
        ArticleWriteCommentV2Event event = new ArticleWriteCommentV2Event(commentParams);
        event.mLevel = 0;
        reportEvent(event, article, null);
        commentParams.putString("comment_write_position", "bottom_bar");
        EventReporter.report(
            BaseApplication.getInstance(),
            event.toV3(commentParams));
        // Opens the composer with empty text; detailHelper is created in onViewCreated, after this
        // listener is attached to views.
        detailHelper.postComment("", "bottom_bar");
      } else if (id == com.ss.android.article.pagenewark.R.id.action_repost) {
        ((LiveVideoHost) getActivity()).reportClick("click");
        shareHelper.showActionMenuAt(article, EventHelper.ShareTargets.TOOL_BAR, 3);
      } else if (id == R.id.more) {
        ((LiveVideoHost) getActivity()).reportClick("click");
        hideCommentSection();
        // extraJson may have changed since onCreateView, so it is handed to the share helper again
        // before each navigation-bar menu.
        shareHelper.setShareExtraJson(extraJson);
        shareHelper.showActionMenuAt(article, EventHelper.ShareTargets.NAVIGATION_BAR, 0);
      } else if (id == com.ss.android.article.pagenewark.R.id.action_favor) {
        toggleRepost();
      } else if (id == com.milevik.login.phone.wrapper.R.id.retry_button) {
        ((LiveVideoHost)getActivity()).onRetry();
        showLoadingState();
      } else if (id == com.ss.android.article.pagenewark.R.id.author_avatar
          || id == com.ss.android.article.pagenewark.R.id.author_name) {
        String avatarUrl = null;
        // The avatar URL stays null when the article has no avatar; this branch is reachable only
        // if bindArticleData attached the listener.
        if (null != article.mAuthorAvatar) {
          avatarUrl = article.mAuthorAvatar.mImageInfoUrl;
        }
        eventParams.putString("log_extra_v1", getExtraJson());
        MyProfileChecker.getInstance().openProfile(
            getContext(), article.mMediaId, avatarUrl,
            article.mAuthorName, "detail_page_source",  "detail", eventParams);
      }
    }
  };
  /**
   * Every fragment in the pager receives every page change, so each one checks whether the
   * selected page is its own.
   */
  private ViewPager.OnPageChangeListener pageListener = new PageChangeListenerAdapter() {
    @Override
    public void onPageSelected(int position) {
      if (position == livePosition) {
        sourceParam = getSourceParam();
        extraJson = getExtraJson();

        // These keys are written into the shared eventParams, so later events from this page also
        // carry them.
        eventParams.putString("enter_from", "click_double_list_video");
        eventParams.putString("comment_click_by", "click_list_page");
        eventParams.putString("video_position", "double_list_video");
        eventParams.putString("action_position", "double_list_video");
        ArticleDetailEnterV2Event event = new ArticleDetailEnterV2Event(eventParams);
        reportEvent(event, article, null);
        EventReporter.report(context, event.toV3(eventParams));
        if (getActivity() instanceof LiveVideoHost) {
          ((LiveVideoHost) getActivity()).setCurrentFragment(LiveVideoDetailFragment.this);
        }
        // Playback starts before the visibility timer is set, so the stay time counts from the
        // moment playback was requested.
        startVideoPlayback();
        visibleStartTime = System.currentTimeMillis();
      } else {
        // Non-selected pages also reach this call, but reportStayTime is a no-op unless this
        // page's timer is running, so only the page being left reports.
        reportStayTime();
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // The loading overlay is hidden as soon as the user drags, and stays hidden until the player
      // shows it again.
      if (state != ViewPager.SCROLL_STATE_IDLE) {
        ViewUtils.setVisibility(loadingView, View.GONE);
      }
    }
  };

  private final Runnable hideDetailRunnable = new Runnable() {
    @Override
    public void run() {
      ViewUtils.setVisibility(commentContainer, View.GONE);
    }
  };
  /**
   * Both sizes are zero until computeVideoSize runs in bindVideoCover; startVideoPlayback passes
   * them to loadVideo.
   */
  private int videoHeight;
  private int screenWidth;
  /**
   * The first resume after a view is created binds the cover and may start playback; later resumes
   * only resume an existing player. onDestroyView sets it back to true.
   */
  private boolean firstResume = true;
  /**
   * Millisecond timestamp at which this page became visible; 0 means no interval is open.
   */
  private long visibleStartTime = 0;

  public static LiveVideoDetailFragment newInstance(int position) {
    LiveVideoDetailFragment fragment = new LiveVideoDetailFragment();
    Bundle args = new Bundle();
    // Read back in loadArticleFromArguments with -1 as the default.
    args.putInt("live_video_position", position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The helper must exist before loading, because loadArticleFromArguments calls setArticle on
    // it.
    articleBinder = new ArticleDiggHelper(getContext());
    loadArticleFromArguments();
  }

  private void loadArticleFromArguments() {
    Bundle bundle = getArguments();
    if (null != bundle) {
      livePosition = bundle.getInt("live_video_position", -1);

      // The hosting activity must implement LiveVideoHost, otherwise this cast throws.
      LiveVideoHost host = (LiveVideoHost) getActivity();
      // get the article from the data source
      article = host.getArticleAt(livePosition);
      StatisticParams.fillArticleParams(eventParams, this.article);
      // The listener stays registered until onDestroy removes it.
      host.addPageListener(pageListener);
      articleBinder.setArticle(article);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    rootView = (ViewGroup) inflater.inflate(
        com.ss.android.article.pagenewark.R.layout.live_video_detail_fragment, container, false);
    videoContainer = rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_container);
    coverImage = rootView.findViewById(com.ss.android.media.R.id.video_cover);
    context = getActivity();
    favorButton = rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_favor);
    favorButton.setStateDrawables(
        IconFontBuilder.create(getContext(),
            com.ss.android.article.pagenewark.R.style.FontIcon_LiveVideoFavIconPressed),
        IconFontBuilder.create(getContext(),
            com.ss.android.media.R.style.FontIcon_LiveVideoFavIconUnPressed));
    favorButton.setOnClickListener(clickListener);
    authorAvatar = rootView.findViewById(com.ss.android.article.pagenewark.R.id.author_avatar);
    authorName = rootView.findViewById(com.ss.android.article.pagenewark.R.id.author_name);
    titleBar = rootView.findViewById(R.id.title_bar);
    titleView = rootView.findViewById(com.ss.android.R.id.title);
    viewsCountView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.views_count_txt);
    diggCountView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.dig_count);
    repostButton = rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_repost);
    // Navigation bar
    backButton = rootView.findViewById(com.ss.android.module.verify.R.id.back);
    backButton.setOnClickListener(clickListener);
    moreButton = rootView.findViewById(R.id.more);
    moreButton.setOnClickListener(clickListener);
    diggLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.digg_layout);
    diggLayout.setOnClickListener(clickListener);
    diggImage = rootView.findViewById(com.ss.android.article.pagenewark.R.id.digg_img);
    commentCountBadge = rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_view_badge);
    repostButton.setOnClickListener(clickListener);
    repostButton.setImageDrawable(IconDrawables.shareIcon(context, com.ss.android.media.R.color.c0, 18));
    // Comment area
    View commentLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.write_comment_layout);
    commentLayout.setOnClickListener(clickListener);
    View commentBadge = rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_view_container);
    commentBadge.setOnClickListener(clickListener);
    commentContainer = rootView.findViewById(com.ss.android.article.pagenewark.R.id.comment_fragment_container);
    bottomPanel = rootView.findViewById(com.ss.android.article.pagenewark.R.id.bottom_panel);

    progressBar = rootView.findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
    errorLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.error_layout);
    loadingView = rootView.findViewById(com.ss.android.media.R.id.ss_loading);
    View retryButton = rootView.findViewById(com.milevik.login.phone.wrapper.R.id.retry_button);
    retryButton.setOnClickListener(clickListener);

    InterceptableRelativeLayout contentLayout =
        rootView.findViewById(com.ss.android.article.pagenewark.R.id.content_layout);
    // Any touch on the content closes the comment sheet and the comment panel; returning false
    // lets the touch go on to the children.
    contentLayout.setOnInterceptTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer-index bits, so a second finger gives ACTION_POINTER_DOWN and
        // does not match.
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
          hideCommentSection();
          if (null != detailHelper && detailHelper.isPanelShowing()) {
            detailHelper.dismissPanel();
          }
        }
        return false;
      }
    });

    appCoreManager = AppData.getInstance();
    batchActionManager = new BatchActionHelper(context, appCoreManager);
    shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParams, batchActionManager, 200);
    shareHelper.bindAppCore(this);
    // The article may still be null here when the data has not arrived yet.
    shareHelper.setArticle(article);
    shareHelper.setShareExtraJson(extraJson);
    shareHelper.bindDetailPage(this);

    // Passing the digg icon and count views lets toggleDigg update their state directly.
    articleBinder.setViews(diggImage, diggCountView, null, null, rootView);
    articleBinder.setBatchActionHelper(batchActionManager);
    // Registration is paired with unregister in onDestroyView, because the subscribers touch
    // views.
    EventBus.getDefault().register(this);
    commentPresenter = new CommentAreaPresenter(this, article, this, extraJson, (byte) 11);
    commentPresenter.restoreState(null);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Needs the activity, eventParams and the batch helper from onCreateView, so it is built once
    // the view exists.
    detailHelper = new DetailCommentPresenter((AbsActivity) getActivity(),
        eventParams, null, batchActionManager, this, this);
    detailHelper.setActionListener(this);
    bindArticleData();
  }

  /**
   * Bind loaded data to the views
   */
  private void bindArticleData() {
    // 1. no article loaded, should show it is loading or failed
    if (article == null) {
      // check whether it should be in loading or failed state
      LiveVideoHost host = (LiveVideoHost) getActivity();
      // The host decides whether a missing article is still loading or has failed.
      if (host.isPositionActive(livePosition)) {
        showLoadingState();
      } else {
        showErrorState();
      }
      return;
    }
    showContentState();
    // media header
    authorName.setText(article.mAuthorName);
    GlideImageLoader.display(context, ImageInfo.getUrlFromImageInfo(article.mAuthorAvatar, false),
        authorAvatar, com.ss.android.media.R.drawable.ic_user_avatar_default);
    // title bar
    if (!StringUtils.isEmpty(article.mTitle)) {
      ViewUtils.setVisibility(titleView, View.VISIBLE);
      titleView.setText(article.mTitle);
    } else {
      ViewUtils.setVisibility(titleView, View.GONE);
    }
    String thumbTextFormat = context.getString(com.ss.android.R.string.view_count);
    String thumbText = ArticleUtils.formatCount(context, article.mViewCount);
    // The formatted count is substituted into the view_count format string.
    viewsCountView.setText(String.format(thumbTextFormat, thumbText));

    diggImage.setSelected(article.mUserDigg);
    diggCountView.setSelected(article.mUserDigg);
    diggCountView.setText(ArticleUtils.formatCount(context, article.mDiggCount));
    // INVISIBLE rather than GONE keeps the layout space when the count is zero.
    ViewUtils.setVisibility(diggCountView, article.mDiggCount > 0 ? View.VISIBLE : View.INVISIBLE);

    refreshCommentCount();

    favorButton.setSelected(article.mUserRepin);

    // Listeners are attached only when the flag is set, so otherwise tapping the avatar or name
    // does nothing.
    if (article.mLiveVideoAvatarClickable) {
      // Avatar Clickable
      authorAvatar.setOnClickListener(clickListener);
      authorName.setOnClickListener(clickListener);
    }
    articleBinder.setArticle(article);
  }

  /**
   * The three state methods split progressBar, errorLayout and bottomPanel so exactly one of the
   * three is visible.
   */
  private void showLoadingState() {
    progressBar.setVisibility(View.VISIBLE);
    errorLayout.setVisibility(View.GONE);
    bottomPanel.setVisibility(View.GONE);
  }

  private void showContentState() {
    progressBar.setVisibility(View.GONE);
    errorLayout.setVisibility(View.GONE);
    bottomPanel.setVisibility(View.VISIBLE);
  }

  private void showErrorState() {
    progressBar.setVisibility(View.GONE);
    errorLayout.setVisibility(View.VISIBLE);
    bottomPanel.setVisibility(View.GONE);
  }

  private void refreshCommentCount() {
    // A null article or a non-positive count hides the badge; for example 0 hides it and 1200
    // shows the text formatted by ArticleUtils.
    if (null == article || article.mCommentCount <= 0) {
      ViewUtils.setVisibility(commentCountBadge, View.GONE);
    } else {
      ViewUtils.setVisibility(commentCountBadge, View.VISIBLE);
      commentCountBadge.setText(ArticleUtils.formatCount(context, article.mCommentCount));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    autoPlayVideo();
  }

  private void autoPlayVideo() {
    // Stays -1 when the activity is not a LiveVideoHost, so the position checks below fail and
    // nothing plays.
    int position = -1;
    if (getActivity() instanceof LiveVideoHost) {
      position = ((LiveVideoHost) getActivity()).getCurrentPosition();
    }
    if (firstResume) {
      firstResume = false;
      bindVideoCover();
      // The check for position >= 0 excludes the -1 default, so a fragment without a position
      // argument never matches.
      if (position >= 0 && position == livePosition) {
        sourceParam = getSourceParam();
        extraJson = getExtraJson();

        eventParams.putString("video_position", "double_list_video");
        eventParams.putString("action_position", "double_list_video");
        eventParams.putString("favor_position", "double_list_video");
        ArticleDetailEnterV2Event event = new ArticleDetailEnterV2Event(eventParams);
        reportEvent(event, article, null);
        EventReporter.report(context, event.toV3(eventParams));
        startVideoPlayback();
        ((LiveVideoHost) getActivity()).setCurrentFragment(LiveVideoDetailFragment.this);
      }
    } else if (position >= 0 && position == livePosition) {
      sourceParam = getSourceParam();
      extraJson = getExtraJson();
      // A player that was stopped is not restarted on resume; only a paused one is resumed.
      if (videoPlayer != null && !videoPlayer.isStopped()) {
        videoPlayer.onResume(getContext());
      }
    }
  }

  private void bindVideoCover() {
    computeVideoSize();
    // The cover is sized to the same width and height as the video area, so the image and the
    // player line up.
    ViewUtils.setSize(coverImage, screenWidth, videoHeight);
    if (article != null) {
      GlideImageLoader
          .load(context, ImageInfo.getUrlFromImageInfo(article.mLargeImage, false), coverImage, 0,
              null, 0, 0, false);
      // Starts caching the video while the cover is showing.
      VideoCacheManager.preload(context, article);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    recordStartTime();
  }

  private void recordStartTime() {
    int position = -1;
    if (getActivity() instanceof LiveVideoHost) {
      position = ((LiveVideoHost) getActivity()).getCurrentPosition();
    }
    // The timer starts only for the current page, so off-screen pages in the pager report no stay
    // time.
    if (position >= 0 && position == livePosition) {
      visibleStartTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    int position = -1;
    if (getActivity() instanceof LiveVideoHost) {
      position = ((LiveVideoHost) getActivity()).getCurrentPosition();
    }
    // Closes the interval opened in onStart or onPageSelected when the app goes to the background.
    if (position >= 0 && position == livePosition) {
      reportStayTime();
    }
  }

  private void reportStayTime() {
    if (visibleStartTime > 0) {
      long visibleDuration = System.currentTimeMillis() - visibleStartTime;
      ArticleDetailStayTimeEvent event = new ArticleDetailStayTimeEvent();
      // Integer division happens before the cast, so the time is cut to whole seconds: 2999 ms
      // gives 2.0.
      event.mStayTime = (double) (visibleDuration / 1000);
      reportEvent(event, article, null);
      EventReporter.report(context, event.toV3(eventParams));
      // Clearing the timestamp ensures one interval is reported only once, even if onStop and a
      // page change both follow.
      visibleStartTime = 0;
    }
  }

  /**
   * Falls back to 16:9 when there is no article, the video has a zero dimension, or the large
   * image is missing or has a zero width. For example, a
   * 1080 px width gives 1080 * 9 / 16 = 607, with integer truncation. Otherwise the height scales
   * the screen width by the large image's aspect.
   */
  private void computeVideoSize() {
    screenWidth = ViewUtils.getScreenWidth(context);
    if (article == null) {
      videoHeight = screenWidth * 9 / 16;
    } else {
      if (article.mVideo.width == 0 || article.mVideo.height == 0
          || article.mLargeImage == null || article.mLargeImage.mWidth == 0) {
        videoHeight = screenWidth * 9 / 16;
      } else {
        // For example, a screen width of 1080 and a 720 x 1280 large image give 1080 * 1280 / 720
        // = 1920.
        videoHeight = screenWidth * article.mLargeImage.mHeight / article.mLargeImage.mWidth;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (videoPlayer != null) {
      // onResume resumes it again through autoPlayVideo, provided the player has not been stopped.
      videoPlayer.onPause(getContext());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Reset so that a recreated view binds its cover again on the next resume.
    firstResume = true;
    if (videoPlayer != null) {
      videoPlayer.release(true);
      videoPlayer = null;
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Forwards a comment area stay event to the comment presenter.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onArticleCommentAreaStay(StayDurationEvent event) {
    if (commentPresenter != null) {
      commentPresenter.onStayDuration(event);
    }
  }

  /**
   * Resets the comment area stay tracking.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
    if (commentPresenter != null) {
      commentPresenter.suspendTracking();
    }
  }

  @Override
  public void onDestroy() {
    // Removes the listener that loadArticleFromArguments registered.
    super.onDestroy();
    ((LiveVideoHost) getActivity()).removePageListener(pageListener);
  }

  private boolean diggArticle(boolean double_click) {
    if (null == article) {
      // Returns false only when there is no article; otherwise it returns true whether or not the
      // toggle succeeded.
      return false;
    }
    ((LiveVideoHost) getActivity()).reportClick("click");
    // like_by is stored in eventParams so the V3 digg event built from eventParams also carries
    // it.
    eventParams.putString("like_by", double_click ? "double_click" : "click_button");
    if (articleBinder.toggleDigg(true, double_click)) {
      // mUserDigg already holds the state after the toggle, so true means a like was just added.
      if (article.mUserDigg) {
        ArticleDiggV2Event event = new ArticleDiggV2Event();
        event.likeBy = eventParams.getStringOr("like_by", "");
        reportEvent(event, article, null);
        EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParams));
      } else {
        ArticleCancelDiggV2Event event = new ArticleCancelDiggV2Event();
        reportEvent(event, article, null);
        EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParams));
      }
    }
    // Recomputed after the toggle because the count may have crossed zero.
    ViewUtils.setVisibility(diggCountView, article.mDiggCount > 0 ? View.VISIBLE : View.INVISIBLE);
    return true;
  }

  private void showCommentSection(boolean showImeAfterOpen) {
    if (null == article) {
      return;
    }
    ViewUtils.setVisibility(commentContainer, View.VISIBLE);
    eventParams.putString("enter_profile_position", "detail");
    if (getChildFragmentManager()
        .findFragmentByTag("comment_section_fragment") == null) {
      Fragment fragment =
          LiveVideoCommentFragment.newInstance(article, showImeAfterOpen, extraJson);
      getChildFragmentManager().beginTransaction()
          .setCustomAnimations(com.ss.android.article.pagenewark.R.anim.card_slide_in_from_bottom,
              com.ss.android.article.pagenewark.R.anim.card_slide_out_to_bottom)
          .add(com.ss.android.article.pagenewark.R.id.comment_fragment_container, fragment,
              "comment_section_fragment")
          .commitAllowingStateLoss();
    }
  }

  private boolean hideCommentSection() {
    Fragment fragment =
        getChildFragmentManager()
            .findFragmentByTag("comment_section_fragment");
    if (fragment instanceof LiveVideoCommentFragment) {
      ((LiveVideoCommentFragment) fragment).onBackPressed();

      getChildFragmentManager().beginTransaction()
          .setCustomAnimations(com.ss.android.article.pagenewark.R.anim.card_slide_in_from_bottom,
              com.ss.android.article.pagenewark.R.anim.card_slide_out_to_bottom)
          .remove(fragment)
          .commitAllowingStateLoss();
      // True tells the caller that a sheet was actually closed.
      return true;
    }
    return false;
  }

  private Fragment getCommentFragment() {
    // Looked up by container id rather than by tag, so any fragment in the comment container is
    // returned.
    return getChildFragmentManager()
        .findFragmentById(com.ss.android.article.pagenewark.R.id.comment_fragment_container);
  }

  private void toggleRepost() {
    if (null == article) {
      return;
    }
    // The flag is flipped first, and the count, event type and batch action code below all follow
    // its new value.
    article.mUserRepin = !article.mUserRepin;
    if (article.mUserRepin) {
      article.mRepinCount += 1;
      ArticleFavoriteV2Event event = new ArticleFavoriteV2Event();
      event.mViewSection = "Bottom Bar";
      reportEvent(event, article, null);
      EventReporter.report(context, event.toV3(eventParams));
    } else {
      // the repin count can't be negative
      article.mRepinCount = Math.max(0, article.mRepinCount - 1);
      ArticleUnfavoriteV2Event event = new ArticleUnfavoriteV2Event();
      event.mViewSection = "Bottom Bar";
      reportEvent(event, article, null);
      EventReporter.report(context, event.toV3(eventParams));
    }
    favorButton.setSelected(article.mUserRepin);
    appCoreManager.setLastActionTime(System.currentTimeMillis());
    // The batch helper receives one of two action codes, chosen by whether the item is now
    // favored.
    batchActionManager.notifyAction(
        article.mUserRepin ? 4 : 5,
        article);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onListFavorClick(DetailFlag flag) {
    // current favorite state changed
    if (article == null || flag.timestamp != article.mItemId) {
      return;
    }
    favorButton.setSelected(flag.enabled);
  }

  public void startVideoPlayback() {
    if (null == article) {
      // no data
      return;
    }
    // Any existing player is released before a new one is built, so two players never share
    // videoContainer.
    if (videoPlayer != null) {
      videoPlayer.release(true);
      videoPlayer = null;
    }
    // The overlay is hidden until the player reports visibility through onVisibilityChanged.
    ViewUtils.setVisibility(loadingView, View.GONE);

    videoPlayer = VideoCenter.getInstance().createPlayer(6);
    PlaybackParams.VideoPlayerBuilder builder = new PlaybackParams.VideoPlayerBuilder();
    builder.setContainer(videoContainer)
        .setType(7)
        .setVideoSource(article.mVideo.type, article.mVideo.site, "small_video")
        .setAutoPlay(false)
        .setMuted(false)
        .setMuted(false)
        .setActionCallback(createVideoActionCallback());
    // The player is set up in order: init with the built params, bind the article, attach
    // listeners, then load.
    videoPlayer.init(getActivity(), builder.build());
    videoPlayer.bindArticle(this, article);
    videoPlayer.setProgressListener(new VideoDetailHost.ProgressListener() {
      @Override
      public void onStart() {
        // The start callback is forwarded to the host through onVideoFinished, but only when the
        // activity is a LiveVideoHost.
        FragmentActivity activity = getActivity();
        if (activity instanceof LiveVideoHost) {
          ((LiveVideoHost) activity).onVideoFinished();
        }
      }

      @Override
      public void onProgress(long progress, long duration) {

      }

      @Override
      public void onEnd() {

      }
    });

    // Uses the sizes from the last computeVideoSize call; bindVideoCover must have run first, or
    // both sizes are zero.
    videoPlayer.loadVideo(article, screenWidth, videoHeight, true, null);
  }

  private VideoDetailHost.EmptySeekBarListener createVideoActionCallback() {
    return new VideoDetailHost.EmptySeekBarListener() {
      @Override
      public boolean onTouch(View view) {
        boolean result = false;
        // A touch on the video counts as a like only while the double-tap tip is forced; a
        // successful like then marks the tip as triggered.
        if (DoubleTapTipManager.getInstance().isForced()) {
          result = diggArticle(true);
          if (result) {
            DoubleTapTipManager.getInstance().markTriggered();
          }
        }
        EventHelper.DoubleClickEvent clickEvent = new EventHelper.DoubleClickEvent();
        // The result is stored in eventParams as like or others before the double-click parameters
        // are built from it.
        eventParams.putString("double_click_result",result?"like":"others");
        clickEvent.combineMapV3(
                StatisticParams.doubleClickParams(eventParams,null));
        EventReporter.report(getContext(), clickEvent);
        return result;
      }

      @Override
      public void onVisibilityChanged(boolean visible) {
        // The player drives the loading overlay through this callback.
        ViewUtils.setVisibility(loadingView, visible ? View.VISIBLE : View.GONE);
      }
    };
  }

  // implements DetailCommentHost
  @Override
  public void addCommentCount(int delta) {
    if (article == null) {
      return;
    }
    // Negative deltas lower the count; no lower bound is applied.
    article.mCommentCount += delta;
    // The count is kept even when the fragment is detached, and the badge is refreshed only while
    // it is attached.
    if (isAdded()) {
      refreshCommentCount();
    }
  }

  @Override
  public void onCommentClick(CommentItem comment, ArrayList<CommentItem> replies,
      boolean focusReply,
      CommentAreaPresenter commentAreaPresenter) {
    if (article == null) {
      return;
    }
    Fragment hostFragment = getCommentFragment();
    // Comment details open inside the comment section's own child manager, so nothing happens when
    // no section is shown.
    if (null != hostFragment) {
      CommentDetailHelper.show(comment, replies, article, LiveVideoDetailFragment.this, null,
          focusReply, hostFragment.getChildFragmentManager(),
          com.ss.android.article.pagenewark.R.id.comment_detail_container, -1,
          eventParams,
          commentAreaPresenter);
    }
  }

  @Override
  public void onCommentAdded(CommentItem newItem) {
    if (article == null) {
      return;
    }
    // Adds one comment, the same as addCommentCount(1).
    article.mCommentCount += 1;
    if (isAdded()) {
      refreshCommentCount();
    }
  }

  @Override
  public void onLoginRequired() {
    if (!isAdded()) {
      return;
    }
    // detailHelper is null before onViewCreated, when no dialog can be shown.
    if (null != detailHelper) {
      detailHelper.showPlatformDialog();
    }
  }

  @Override
  public StatisticParam getSourceParam() {
    return ((LiveVideoHost)getActivity()).getSourceParam2();
  }

  private String getExtraJson() {
    return ((LiveVideoHost)getActivity()).getExtraJson();
  }

  @Override
  public StatisticParam getStatParam(boolean createNew) {
    StatisticParam statisticParams = null;
    // A new event carries the view name and a view_tab when one is set; otherwise a base event
    // carries only the source; both merge the article parameters.
    if (createNew) {
      VideoSliceEvent event = new VideoSliceEvent();
      event.mView = "click_double_list_video";
      String tab = eventParams.getStringOr("view_tab", "");
      if(!TextUtils.isEmpty(tab)){
        event.mViewTab = tab;
      }
      event.mergeArticleParamsToViewWithPrefix(getArticleParams(), true);
      statisticParams = event;
    } else {
      VideoSliceBaseEvent event = new VideoSliceBaseEvent();
      event.mSource = "click_double_list_video";
      event.mergeArticleParamsToViewWithPrefix(getArticleParams(), false);
      statisticParams = event;
    }

    return statisticParams;
  }

  private StatisticParam getArticleParams() {
    // An empty ArticleAggrEvent stands in for a missing article, so merges always get a non-null
    // parameter.
    if (article != null) {
      return article.buildStatisticParam();
    } else {
      return new ArticleAggrEvent();
    }
  }

  @Override
  public void reportEvent(StatisticEvent event, Article article, Map<String, Object> ext) {
    // The source, a fresh stat parameter and the article parameters are merged first, then the
    // extra JSON and the ext map, before the event is reported.
    event.combineEvent(sourceParam, getStatParam(true), getArticleParams());
    event.combineJsonObject(extraJson);
    event.combineMap(ext);
    EventReporter.report(context, event);
  }

  public boolean isCommentSectionShowing() {
    Fragment fragment = getChildFragmentManager().findFragmentByTag("comment_section_fragment");
    // True only when the tagged fragment exists and is currently visible.
    if (fragment instanceof LiveVideoCommentFragment) {
      return ((LiveVideoCommentFragment) fragment).isVisible();
    }
    return false;
  }

  @Override
  public boolean isAutoOpenEnabled() {
    return false;
  }

  @Override
  public long getGroupId() {
    return 0;
  }

  @Override
  public SpipeItem getSpipeItem() {
    // May return null while the article has not loaded.
    return article;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // forward the result to the comment section
    Fragment commentSection = getChildFragmentManager()
        .findFragmentById(com.ss.android.article.pagenewark.R.id.comment_fragment_container);
    // The result is forwarded only to a CommentSectionFragment found in the comment container.
    if (commentSection instanceof CommentSectionFragment) {
      CommentSectionFragment.CommentActivityResultHandler
          .handleCommentResult(requestCode, resultCode, data, (CommentSectionFragment) commentSection);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoadMoreEnd(LiveVideoDetailActivity.LoadEvent event) {
    // Pages that already have data ignore later load events.
    if (article != null) {
      return;
    }
    if (event.success) {
      // Re-running the load also sets the article on the digg helper and adds the page listener to
      // the host again.
      loadArticleFromArguments();
      if (article == null) {
        // no data
        showErrorState();
      } else {
        bindArticleData();
        recordStartTime();
        bindVideoCover();
        // After the first resume, firstResume is false, so autoPlayVideo only refreshes the
        // parameters. The direct onPageSelected call below is what reports entry and starts
        // playback for the current page.
        autoPlayVideo();
        if (livePosition == ((LiveVideoHost)getActivity()).getCurrentPosition()) {
          pageListener.onPageSelected(livePosition);
        }
      }
    } else {
      // no data
      showErrorState();
    }

  }

  /**
   * Contract the hosting activity must implement; every cast of getActivity in this class relies
   * on it.
   */
  public interface LiveVideoHost {
    Article getArticleAt(int position);
    void addPageListener(ViewPager.OnPageChangeListener listener);
    void removePageListener(ViewPager.OnPageChangeListener listener);
    void onVideoFinished();
    boolean isPositionActive(int position);
    void onRetry();
    void reportClick(String event);
    void reportBack(String event);
    void setCurrentFragment(LiveVideoDetailFragment liveVideoDetailFragment);
    int getCurrentPosition();
    StatisticParam getSourceParam2();
    String getExtraJson();
  }
}
