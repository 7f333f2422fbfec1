/*
 * Shows a gallery article as a horizontal, snapping pager of image pages, which may be followed by
 * an ad page and a related-articles page, with the fragment's own title bar, toolbar and
 * description text over it. Paging goes through the snap helper into showPage. showPage records
 * the current and furthest-viewed positions, may trigger the one-time ad bind, and sets which
 * chrome is shown for that kind of page. When scrolling stops, a tip for the next gallery can
 * slide in. Stay time and read percentage are reported from releaseContent, and comments open as a
 * child fragment tagged "comment_section_fragment".
 */
package com.ss.android.application.article.detail.newdetail.gallery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.model.PreloadAd;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailItem;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.AbsDetailFragment;
import com.ss.android.application.article.detail.newdetail.DetailViewHolder;
import com.ss.android.application.article.detail.newdetail.NestedScrollMovementMethod;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoCommentFragment;
import com.ss.android.application.article.detail.useraction.view.SnapPageHelper;
import com.ss.android.application.article.largeimage.DraggableLargeImageHelper;
import com.ss.android.application.article.largeimage.LargeImageRootRelativeLayout;
import com.ss.android.framework.env.AppStatus;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.useraction.presenter.CommentActionPresenter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the hosting activity for several optional roles (title bar callback, toolbar click
 * callback, drag listener, slide-back activity). Each is checked with instanceof except the
 * toolbar callback cast.
 */
public class GalleryDetailFragment extends AbsDetailFragment {

  private View rootView;
  /**
   * Holds the list that showPage, tryBindAd and getReadPercent index into. It is created in
   * setupViews, so those methods only work after createContentView.
   */
  private GalleryAdapter galleryAdapter;

  /**
   * Assigned only at the end of setupViews; most methods return early while it is still null.
   */
  private DetailViewHolder viewHolder;

  /**
   * The last page passed to showPage. tryBindAd and updateNextGalleryTip read it, so it must be
   * set before either runs.
   */
  private int currentPosition;
  private int imageWidth;
  private int imageHeight;
  private int adWidth;
  private int adImageWidth;

  /**
   * Set on every resume and on bindArticle. releaseContent treats a value of 0 or less as never
   * shown and reports nothing.
   */
  protected long resumeTime = 0;

  /**
   * Comes from the detail model in onDetailInfoApplied. While it is null, tryBindAd does nothing.
   */
  private PreloadAd preloadAd;
  /**
   * Latches to true the first time the ad is loaded, so later page changes never load it again.
   */
  private boolean adBound;
  /**
   * Toggled by taps on the description. When it is true, image pages hide all chrome until the
   * next tap.
   */
  private boolean descriptionExpanded;
  private CommentActionPresenter actionPresenter;

  /**
   * Forwards back and more clicks to the activity only while the fragment is attached and the
   * activity implements TitlebarCallback. Otherwise back reports false, meaning not handled.
   */
  private final DetailTitlebarView.NoOpCallback titlebarCallback = new DetailTitlebarView.NoOpCallback() {

    @Override
    public boolean onBackClick() {
      if (isAdded() && getActivity() instanceof DetailTitlebarView.TitlebarCallback) {
        return ((DetailTitlebarView.TitlebarCallback) getActivity()).onBackClick();
      }
      return false;
    }

    @Override
    public boolean onCloseWebpage() {
      return onBackClick();
    }

    @Override
    public void onMoreClick() {
      if (isAdded() && getActivity() instanceof DetailTitlebarView.TitlebarCallback) {
        ((DetailTitlebarView.TitlebarCallback) getActivity()).onMoreClick();
      }
    }

  };

  /**
   * Each tap flips between the full chrome and a bare image. The flag is kept so the state
   * survives paging to another image.
   */
  private final View.OnClickListener expandClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (viewHolder == null) {
        return;
      }
      if (!descriptionExpanded) {
        setChromeVisible(false);
        descriptionExpanded = true;
      } else {
        setChromeVisible(true);
        descriptionExpanded = false;
      }
    }
  };

  private GalleryAdapter.OnRelatedClickListener relatedClickListener =
      new GalleryAdapter.OnRelatedClickListener() {
        @Override
        public void onRelatedClick(RelatedItem item, int pos) {
          reportRelatedClick(item, pos);
        }
      };

  /**
   * Re-runs impression tracking on every scroll step of the list this listener is given to.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      checkVisibleItems(recyclerView);
    }
  };

  /**
   * Index of the furthest image page shown, or -1 before any. Only image pages raise it, so ad and
   * related pages never count as read.
   */
  private int maxViewedPosition = -1;

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Views are set up before the activity's bars are hidden. setupViews needs the inflated root,
    // and the root needs the dimensions computed first.
    rootView = inflater.inflate(R.layout.gallery_detail_fragment, container, false);
    initDimensions();
    setupViews(rootView);
    // The page brings its own title and tool bars over the pager.
    getDetailActivity().setTitlebarVisible(false);
    getDetailActivity().setSlideBackEnabled(false);
    getDetailActivity().setToolbarVisible(false);

    // Drag-to-dismiss is wired only when the root is a LargeImageRootRelativeLayout and the
    // activity implements OnDragListener. Each callback is forwarded to the activity only while
    // the fragment is still added.
    ViewGroup rootView =
        (ViewGroup) this.rootView.findViewById(com.ss.android.article.buzz.base.R.id.root_view);
    if (rootView instanceof LargeImageRootRelativeLayout &&
        DraggableLargeImageHelper.OnDragListener.class.isInstance(getActivity())) {
      LargeImageRootRelativeLayout root = (LargeImageRootRelativeLayout) rootView;
      root.setDraggableLargeImageHelper(new DraggableLargeImageHelper(rootView));
      root.setContentViewId(R.id.recycler_pager);
      root.setBgViewId(R.id.bg_view);
      root.setOnDragListener(new DraggableLargeImageHelper.OnDragListener() {
        @Override
        public void onDragProgress(float progress) {
          if (isAdded()) {
            ((DraggableLargeImageHelper.OnDragListener) getActivity()).onDragProgress(progress);
          }
        }

        @Override
        public void onDragReturned() {
          if (isAdded()) {
            ((DraggableLargeImageHelper.OnDragListener) getActivity()).onDragReturned();
          }
        }

        @Override
        public void onDragDismissed() {
          if (isAdded()) {
            ((DraggableLargeImageHelper.OnDragListener) getActivity()).onDragDismissed();
          }
        }
      });
    }

    // Registered here and unregistered in onDestroyView, so DetailFlag events reach onFavorClick
    // only while the view exists.
    EventBus.getDefault().register(this);
    return this.rootView;
  }

  /**
   * Image width is a third of the screen after padding, raised to at least the base width and
   * capped at the max width. Height keeps the base aspect ratio. For example, screen 1080 and
   * padding 60 give 340; with w=300, h=200 and maxW=400 this yields 340 wide and 340*200/300 = 226
   * high after integer division.
   */
  protected void initDimensions() {
    final Resources resources = getResources();
    int maxW = resources.getDimensionPixelSize(R.dimen.item_image_max_width);
    int h = resources.getDimensionPixelSize(R.dimen.item_image_height);
    int w = resources.getDimensionPixelSize(R.dimen.item_image_width);
    int screenWidth = resources.getDisplayMetrics().widthPixels;
    int imagePadding = resources.getDimensionPixelOffset(R.dimen.item_image_total_padding);
    int adPadding = resources.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
    int width = (screenWidth - imagePadding) / 3;
    if (width < w) {
      width = w;
    }

    imageWidth = width > maxW ? maxW : width;
    imageHeight = imageWidth * h / w;
    // Ads span the full screen width minus their own padding, and the ad image uses that same
    // width.
    adWidth = screenWidth - adPadding;
    adImageWidth = adWidth;
  }

  @SuppressLint("SetJavaScriptEnabled")
  protected void setupViews(View root) {
    DetailViewHolder holder = new DetailViewHolder();
    holder.titleBar = root.findViewById(com.ss.android.article.buzz.base.R.id.title_bar);
    holder.titleBar.setStyle(1);
    holder.titleBar.bindArticle(getArticle());
    holder.titleBar.setClickCallback(titlebarCallback);
    holder.toolbar = root.findViewById(R.id.tool_bar);
    holder.actionView = root.findViewById(com.ss.android.R.id.action_bar);
    holder.toolbar.setStyle(1);
    holder.toolbar.setClickCallback((DetailToolbarView.ClickCallback) getActivity());
    holder.toolbar.setStyle(1);

    holder.recyclerView = root.findViewById(R.id.recycler_pager);

    // A page that settles on the position it already reports is not shown again. A page reached
    // mid-scroll is always shown, so the title and counter update during the swipe.
    PagerSnapHelper snapHelper = new SnapPageHelper() {

      @Override
      protected void onPageSettled(int fromPosition, int toPosition) {
        if (toPosition != getPagePosition()) {
          showPage(toPosition);
        }
      }

      @Override
      protected void onPageScrolled(int fromPosition, int toPosition) {
        showPage(toPosition);
      }

      @Override
      protected void onPageScrollStateChanged(RecyclerView recyclerView, int oldState,
          int newState) {
        // The next-gallery tip is hidden whenever a scroll starts and is re-evaluated only once
        // the pager is idle again.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          updateNextGalleryTip();
        } else {
          viewHolder.container.setVisibility(View.GONE);
        }
      }
    };
    // Attached and positioned at galleryIndex before the adapter and layout manager exist, so the
    // helper's starting page matches the page bindArticle later scrolls to.
    snapHelper.attachToRecyclerView(holder.recyclerView);
    ((SnapPageHelper) snapHelper).resetPosition(galleryIndex);

    galleryAdapter = new GalleryAdapter(getActivity(), expandClickListener, relatedClickListener,
        scrollListener);
    holder.recyclerView.setAdapter(galleryAdapter);
    // Vertical-scrolling description text inside the horizontal pager uses the nested-scroll
    // movement method.
    holder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    holder.titleText = root.findViewById(R.id.description_txt);
    holder.titleText.setMovementMethod(NestedScrollMovementMethod.getInstance());
    root.setTag(holder);

    holder.container = root.findViewById(R.id.next_gallery_tip);
    holder.imageView = root.findViewById(R.id.next_gallery_thumbnail);

    eventParamHelper.put("enter_profile_position", "detail");
    eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");

    // Assigned before initCommunityActions because that method reads viewHolder.
    viewHolder = holder;
    initCommunityActions();
  }

  /**
   * Used only in the community version. The comment action bar replaces the toolbar, and comments
   * open at once when the page was entered from a comment or hot-comment section. If the fragment
   * has no activity yet, the last known activity is used for the presenter.
   */
  private void initCommunityActions(){
    if(CommunityConfig.INSTANCE.isCommunityVersion()){
      viewHolder.actionView.setVisibility(View.VISIBLE);
      viewHolder.toolbar.setVisibility(View.GONE);
      AbsActivity activity = (AbsActivity) (getActivity() == null?
          AppStatus.getLastActivity():getActivity());
      actionPresenter = new CommentActionPresenter(activity,this,
          viewHolder.actionView, 1);
      actionPresenter.bind(getArticle(),
          eventParamHelper);
      viewHolder.titleBar.showSourceLayout();
      if (sectionName.equals("comment") ||
          sectionName.equals("hot_comment")){
        actionPresenter.openComments();
      }
      bindEventParams();
    }
  }

  /**
   * Copies the article's group, aggregation and item ids into the shared event parameters, then
   * hands the same helper to the title bar so its events carry them.
   */
  private void bindEventParams(){
    eventParamHelper.put("EVENT_PARAM_GROUP_ID", getArticle().mGroupId);
    eventParamHelper.put("EVENT_PARAM_AGGR_TYPE", getArticle().mAggrType);
    eventParamHelper.put("EVENT_PARAM_ITEM_ID", getArticle().mItemId);
    eventParamHelper.put("EVENT_PARAM_AGGR_TYPE", getArticle().mAggrType);
    eventParamHelper.put("EVENT_PARAM_ITEM_ID", getArticle().mItemId);
    viewHolder.titleBar.setEventParamHelper(eventParamHelper);
  }

  /**
   * A result the comment section fragment handles is consumed there. Every other result goes to
   * the base class.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Fragment f = getChildFragmentManager().findFragmentByTag("comment_section_fragment");
    if (f instanceof CommentSectionFragment
        && CommentSectionFragment.CommentActivityResultHandler.handleCommentResult(requestCode,
        resultCode, data, (CommentSectionFragment) f)) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onFragmentResume() {
  }

  public void onFragmentPause() {
  }

  public void onFragmentStop() {
  }

  public void onFragmentDetach() {
  }

  /**
   * Resume time restarts on every resume so each visible period is timed separately. The article
   * itself is bound only on the first resume.
   */
  @Override
  protected void refreshOnResume(boolean firstResume) {
    super.refreshOnResume(firstResume);
    resumeTime = System.currentTimeMillis();
    if (firstResume) {
      bindCurrentArticle();
    }
  }

  protected void bindCurrentArticle() {
    if (viewHolder == null) {
      return;
    }

    bindArticle(viewHolder, getArticle(), getArticle().mGroupId);
    updateGroupCount();
  }

  /**
   * Only runs when the view exists. A deleted article drops all related items and notifies the
   * activity. Otherwise the loading view is dismissed and the ad gets a chance to bind at the
   * current page.
   */
  @Override
  protected void onDetailInfoApplied(DetailModel info, boolean isInitial) {
    super.onDetailInfoApplied(info, isInitial);
    preloadAd = info.adInfo;
    DetailView detailActivity = getDetailActivity();
    final DetailViewHolder holder = viewHolder;
    if (holder != null) {
      if (getArticle().mDeleted) {
        info.relatedItems.clear();
        if (detailActivity != null) {
          detailActivity.onArticleDeleted();
        }
        return;
      } else {
        if (detailActivity != null) {
          detailActivity.onDismissLoadingView();
        }
        tryBindAd();
      }
    }
  }

  /**
   * Walks backwards so that removing an entry does not shift the indices still to be visited. All
   * related entries are replaced by one entry built from the new list, and the adapter gets the
   * whole list again.
   */
  @Override
  protected void onRelatedUpdated(List<RelatedItem> related) {
    for (int i = getDetailInfoHolder().relatedItems.size() - 1; i >= 0; i--) {
      DetailItem item = getDetailInfoHolder().relatedItems.get(i);
      if (item.isRelated()) {
        getDetailInfoHolder().relatedItems.remove(item);
      }
    }
    getDetailInfoHolder().relatedItems.add(DetailItem.ofRelated(related));
    galleryAdapter.setItems(getDetailInfoHolder().relatedItems);
  }

  /**
   * Percentage of image pages viewed, using the furthest page, not the current one. With 10 images
   * and maxViewedPosition 3, this gives min(4, 10) * 100 / 10 = 40. An empty adapter, or one with
   * no image pages, gives 0.
   */
  protected int getReadPercent() {
    if (galleryAdapter == null || galleryAdapter.getItemCount() == 0) {
      return 0;
    }
    int count = galleryAdapter.countImageItems();
    return count == 0 ? 0 : Math.min(this.maxViewedPosition + 1, count) * 100 / count;
  }

  /**
   * Runs when the content is released. It reports the stay time since the last resume, then the
   * read percentage together with the page count and read count.
   */
  @Override
  protected void releaseContent() {
    if (resumeTime <= 0) {
      return;
    }

    // report stay time
    long stayTime = System.currentTimeMillis() - resumeTime;
    if (stayTime > 0) {
      ArticleEvents.ArticleStayEvent articleStayEvent = new ArticleEvents.ArticleStayEvent();
      // Stay time is reported in seconds as a fraction, so 12500 ms becomes 12.5.
      articleStayEvent.mStayTime = stayTime / 1000d;
      sendEvent(articleStayEvent, null, null, true);
      EventReporter.report(BaseApplication.getInstance(),
          articleStayEvent.toV3(eventParamHelper));
    }

    EventHelper.ReadPctV2Event event = new EventHelper.ReadPctV2Event();
    event.mPct = getReadPercent();
    event.mPageCount = galleryAdapter.countImageItems();
    // Read count is capped at the page count. Viewing up to index 3 of 10 images reports 4 pages
    // read.
    event.mReadCount = Math.min(this.maxViewedPosition + 1, event.mPageCount);
    event.combineMapV3(
        StatisticParams.pageCountParams(
            eventParamHelper,
            null));
    EventReporter.report(BaseApplication.getInstance(), event);
  }

  /**
   * A null article reports a load error. A deleted article notifies the activity. An article with
   * related items fills the adapter and opens at galleryIndex, both showing and scrolling to that
   * page.
   */
  void bindArticle(DetailViewHolder holder, Article article, long groupId) {
    if (holder == null) {
      return;
    }

    DetailView detailActivity = getDetailActivity();
    if (article == null) {
      if (detailActivity != null) {
        detailActivity.onLoadError();
      }
      return;
    }
    if (article.mDeleted) {
      if (detailActivity != null) {
        detailActivity.onArticleDeleted();
        return;
      }
    } else if (getDetailInfoHolder() != null && getDetailInfoHolder().relatedItems != null) {
      galleryAdapter.setItems(getDetailInfoHolder().relatedItems);
      showPage(galleryIndex);
      viewHolder.recyclerView.scrollToPosition(galleryIndex);
    } else {
      if (detailActivity != null) {
        detailActivity.onLoadError();
        return;
      }
    }

    long now = System.currentTimeMillis();
    // Marks the article read only when its read timestamp is less than 60 seconds old, compared
    // with the time now.
    if (now - article.mReadTimestamp < 60000L) {
      markRead(article);
    }
    resumeTime = now;
    // Resume time is reset here because binding starts a new viewing period.
    loadDetailIfNeeded(article);
    viewHolder.toolbar.bindArticle(article);
  }

  /**
   * Shows or hides the description, title bar and toolbar together. In the community version the
   * toolbar stays hidden and the comment action bar follows the requested visibility instead.
   */
  private void setChromeVisible(boolean visible) {
    if (viewHolder == null) {
      return;
    }
    ViewUtils.setViewVisibility(viewHolder.titleText, visible ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(viewHolder.titleBar, visible ? View.VISIBLE : View.GONE);
    ViewUtils.setViewVisibility(viewHolder.toolbar, visible ? View.VISIBLE : View.GONE);
    if (CommunityConfig.INSTANCE.isCommunityVersion()){
      ViewUtils.setViewVisibility(viewHolder.toolbar, View.GONE);
      ViewUtils.setViewVisibility(viewHolder.actionView,
          visible?View.VISIBLE:View.GONE);
    }
  }

  /**
   * Needs the view, the adapter and the related item list; without any of them it returns early.
   * Slide-back is enabled only on the first page, so a back swipe elsewhere pages the gallery
   * instead.
   */
  private void showPage(int position) {
    if (viewHolder == null || viewHolder.recyclerView == null) {
      return;
    }
    if (galleryAdapter == null) {
      return;
    }
    if (getDetailInfoHolder() == null || getDetailInfoHolder().relatedItems == null) {
      return;
    }
    currentPosition = position;
    if (getActivity() instanceof AbsSlideBackActivity) {
      ((AbsSlideBackActivity) getActivity()).setSlideBackEnabled(position == 0);
    }
    tryBindAd();
    DetailItem item = galleryAdapter.itemAt(position);
    // Ad and related pages keep the title bar but hide the source, more button, toolbar and
    // description. On the related page the title becomes the more-category label and impressions
    // are checked for the related list.
    if (item.isAd()) {
      setChromeVisible(true);
      setBarsVisible(false);
      ViewUtils.setViewVisibility(viewHolder.titleText, View.GONE);
      galleryAdapter.refreshAdView();
    } else if (item.isRelated()) {
      setChromeVisible(true);
      setBarsVisible(false);
      viewHolder.titleBar.setSourceVisible(true, false);
      viewHolder.titleBar.hideIconIfShown();
      viewHolder.titleBar.setTitle(getString(com.ss.android.R.string.subscribe_more_category));
      ViewUtils.setViewVisibility(viewHolder.titleText, View.GONE);
      checkVisibleItems(galleryAdapter.getRelatedList());
    } else {
      final DetailTitlebarView detailTitlebarView = viewHolder.titleBar;
      detailTitlebarView.showIcon();
      detailTitlebarView.setTitle(getArticle().mSource);
      setBarsVisible(true);
      // An image page keeps the user's expanded or collapsed choice from the description tap.
      if (descriptionExpanded) {
        ViewUtils.setViewVisibility(viewHolder.titleText, View.GONE);
        setChromeVisible(false);
      } else {
        ViewUtils.setViewVisibility(viewHolder.titleText, View.VISIBLE);
        setChromeVisible(true);
      }

      // Builds the counter as the one-based position over the image count, drawn at 16sp, then two
      // spaces and the page's description. For example, position 3 of 12 images gives "4/12", so
      // the size span covers 4 characters.
      final int count = galleryAdapter.countImageItems();
      String strPosition = String.valueOf(position + 1);
      String strCount = String.valueOf(count);
      String strPageCount = strPosition + "/" + strCount;
      int pageCountLen = strPageCount.length();
      int pageCountFontSize =
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources()
              .getDisplayMetrics());
      SpannableStringBuilder spannable = new SpannableStringBuilder();
      spannable.append(strPageCount);
      spannable.setSpan(new AbsoluteSizeSpan(pageCountFontSize, false), 0, pageCountLen,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.append("  ").append(item.description);
      viewHolder.titleText.setText(spannable, TextView.BufferType.SPANNABLE);

      this.maxViewedPosition = Math.max(this.maxViewedPosition, position);
    }
  }

  /**
   * Checks the page after the current one. The tip shows only when that page is the related page
   * and the last detail info has a first related article with a middle image.
   */
  private void updateNextGalleryTip() {
    DetailItem info = galleryAdapter.itemAt(currentPosition + 1);
    boolean show = true;

    if (info == null || !info.isRelated()) {
      show = false;
    } else {
      DetailModel lastInfo = getLastDetailInfo();
      if (lastInfo == null || lastInfo.relatedItems.size() <= 0
          || lastInfo.relatedItems.get(0).article == null
          || lastInfo.relatedItems.get(0).article.mMiddleImage == null) {
        show = false;
      }
    }

    if (show) {
      GlideImageLoader.load(getContext(), getLastDetailInfo().relatedItems
          .get(0).article.mMiddleImage,
          viewHolder.imageView);
      viewHolder.container.setVisibility(View.VISIBLE);
      // Starts the tip one root width to the right, then animates it back into place so it slides
      // in.
      viewHolder.container.setTranslationX(rootView.getWidth());
      viewHolder.container.animate().translationX(0).start();
    } else {
      // Cancels any running slide before hiding the tip.
      viewHolder.container.animate().cancel();
      viewHolder.container.setVisibility(View.GONE);
    }
  }

  // Binds the post-gallery ad once, after the user has paged past the configured percentage.
  private void tryBindAd() {
    if (preloadAd == null) {
      return;
    }

    PreloadAd info = preloadAd;

    int preloadAdPercent = info.playedPercentToPreload;
    // Skips when already bound or when the percentage is negative. Otherwise it binds once
    // currentPosition * 100 reaches itemCount * percent; with 10 items and 60 percent, that first
    // happens at position 6.
    if (adBound || preloadAdPercent < 0 || currentPosition * 100 < galleryAdapter.getItemCount()
        * preloadAdPercent) {
      return;
    }
    Logger.d(TAG, "preloadAdPercent-->" + preloadAdPercent + ", mCurrPos * 100-->" + currentPosition
        * 100
        + ", totalCount * percent-->" + (galleryAdapter.getItemCount() * 90));
    adBound = true;
    Logger.d(TAG, "tryBindPostGalleryAd");

    galleryAdapter.loadAd(this, info);
  }

  /**
   * Controls the title bar's source and more button, plus the toolbar. This is separate from
   * setChromeVisible, which shows or hides whole bars and the description.
   */
  private void setBarsVisible(boolean visible) {
    if (viewHolder != null) {
      if (viewHolder.titleBar != null) {
        viewHolder.titleBar.setSourceVisible(visible, false);
        viewHolder.titleBar.setMoreVisible(visible);
      }
      if (viewHolder.toolbar != null) {
        viewHolder.toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    }
  }

  /**
   * Tells the detail view the article changed, for example after a comment count update.
   */
  private void updateGroupCount() {
    DetailView detailView = getDetailActivity();
    if (detailView != null) {
      detailView.onArticleUpdated(getArticle());
    }
  }

  /**
   * Re-reads the follow state for the cached detail's subscribe id and stores it on the article as
   * 1 or 0. It does nothing when the view, cached detail or subscribe info is missing.
   */
  @Override
  public void onSubscribeChanged(long subscribeId, boolean subscribed) {
    final DetailViewHolder holder = viewHolder;
    if (holder == null) {
      return;
    }

    DetailModel info = infoCache.get(getArticle().mGroupId);
    if (info == null || info.subscribeInfo == null) {
      return;
    }

    info.isFollowing = SubscribeManager.getInstance()
        .isSubscribed(info.subscribeInfo.getId());

    getArticle().mUserSubscription = info.isFollowing ? 1 : 0;
  }

  @Override
  public boolean handleBackPress() {
    return false;
  }

  /**
   * Tags the like as coming from the button before toggling. It does nothing once the view is no
   * longer valid.
   */
  @Override
  public void dispatchClickEvent(String innerFrom){
    if (isViewValid()) {
      eventParamHelper.put("like_by", "click_button");
      toggleLike(innerFrom);
    }
  }

  @Override
  public void onWriteCommentClick(String innerFrom){
    showCommentSection(true);
  }

  @Override
  public void onCommentClick(String innerFrom){
    openCommentPage();
  }

  /**
   * For source 2 with a live comment section open, the back press refreshes its visible comments
   * and is consumed. Every other back press goes to the base class.
   */
  @Override
  public boolean onBackPressed(int source) {
    if (source == 2) {
      Fragment f = getChildFragmentManager().findFragmentByTag("comment_section_fragment");
      if (f instanceof LiveVideoCommentFragment) {
        LiveVideoCommentFragment comment = (LiveVideoCommentFragment) f;
        comment.refreshVisibleComments();
        return true;
      }
    }
    return super.onBackPressed(source);
  }

  /**
   * Adds the live comment fragment only when none with that tag exists, so repeated calls never
   * stack sections. The commit still goes through after the state is saved, in which case the
   * addition may not be restored.
   */
  private void showCommentSection(boolean scrollToBottomOnShow) {
    Fragment commentSectionFragment =
        getChildFragmentManager().findFragmentByTag("comment_section_fragment");
    if (commentSectionFragment == null) {
      commentSectionFragment =
          LiveVideoCommentFragment.newInstance(getArticle(), scrollToBottomOnShow, logExtra);
    } else {
      return;
    }

    getChildFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom)
        .add(R.id.comment_fragment_container, commentSectionFragment,
            "comment_section_fragment")
        .commitAllowingStateLoss();
  }

  public void openCommentPage() {
    ArticleEvents.ArticleCommentIconClickEvent clickComment =
        new ArticleEvents.ArticleCommentIconClickEvent();
    // The count is attached to the click event only when the article exists and the count is not
    // negative.
    if (getArticle() != null && getArticle().mCommentCount >= 0) {
      clickComment.mArticleCommentCount = getArticle().mCommentCount;
    }
    sendEvent(clickComment, null, null, true);
    EventReporter.report(BaseApplication.getInstance(),
        clickComment.toV3(eventParamHelper));

    // Scrolls to the bottom on show only when there are no comments yet and commenting is not
    // banned.
    showCommentSection(getArticle().mCommentCount == 0 && !getArticle().mBanComment);
  }

  /**
   * Adds the delta to the article's comment count. The toolbar and detail view are refreshed only
   * while the fragment is added.
   */
  @Override
  public void addCommentCount(int count) {
    if (getArticle() != null) {
      getArticle().mCommentCount += count;
      if (isAdded()) {
        if (viewHolder != null) {
          viewHolder.toolbar.bindArticle(getArticle());
        }
        updateGroupCount();
      }
    }
  }

  /**
   * The page's own title bar has no address, smart-view, source or topic actions.
   */
  @Override
  public void onAddressEdit() {
  }

  @Override
  public void onSmartButton() {
  }

  @Override
  public void onSourceClick() {
  }

  @Override
  public void onTopicClick() {
  }

  public void onVisibilityChanged(boolean visible, int source) {
  }

  @Override
  protected void reportStayTime() {

  }

  /**
   * Opens comment detail inside the existing comment section fragment's own child manager and
   * container. Without a section open, the click is ignored.
   */
  @Override
  public void onCommentClick(CommentItem mComment, ArrayList<CommentItem> mReplies, boolean
      pushFirstCommentToDetail, CommentAreaPresenter presenter) {
    Fragment f = getChildFragmentManager().findFragmentByTag("comment_section_fragment");
    if (f != null) {
      CommentDetailHelper.show(
          mComment, mReplies,
          getArticle(), this, logExtra, pushFirstCommentToDetail,
          f.getChildFragmentManager(), R.id.comment_detail_container,
          -1, eventParamHelper, presenter);

    }

  }

  @Override
  public boolean isAutoOpenEnabled() {
    return false;
  }

  /** A favourite changed (in the more panel): the toolbar's favourite icon follows it. */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onFavorClick(DetailFlag event) {
    if (viewHolder != null && viewHolder.toolbar != null) {
      viewHolder.toolbar.onFavorClick(event);
    }
  }

  /**
   * Tracks impressions for the items of the given list. It needs the article, a cached detail for
   * its group and a detail view. Adapter positions are read as indices into the cached detail's
   * related items.
   */
  protected void checkVisibleItems(RecyclerView recyclerView) {
    if (recyclerView == null || getArticle() == null || infoCache == null) {
      return;
    }
    if (infoCache.get(getArticle().mGroupId) == null) {
      return;
    }
    final DetailView detailView = getDetailActivity();
    if (detailView == null) {
      return;
    }
    try {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      DetailModel info = infoCache.get(getArticle().mGroupId);
      int count = recyclerView.getAdapter().getItemCount();
      int[] location = new int[2];
      final int[] detailLocation = detailView.getTitlebarLocation();
      final int t = detailLocation[1];
      // The lower visibility bound is the title bar's top plus detailLocation[2].
      final int b = t + detailLocation[2];
      final int[] toolbarLocation = detailView.getToolbarLocation();
      final int toolbarTop = toolbarLocation[1];
      for (int i = 0; i < count; i++) {
        View view = layoutManager.findViewByPosition(i);
        if (view == null) {
          continue;
        }
        view.getLocationOnScreen(location);
        // An item counts as visible when it lies between the detail area and the toolbar.
        boolean visible =
            location[1] < toolbarTop && location[1] > (b - view.getHeight());
        RelatedItem relatedItem = info.relatedItems.get(i);

        if (relatedItem.hasArticle()) {
          String impressionKey = relatedItem.article.getRelatedImpressionKey();
          if (!StringUtils.isEmpty(impressionKey)) {
            // An impression key with no recorded state counts as not visible. A stay is recorded
            // only when visibility flips, so repeated scroll steps do not record it twice.
            Boolean wasVisible = stayFlags.get(impressionKey);
            if (visible != (wasVisible != null && wasVisible)) {
              stayFlags.remove(impressionKey);
              stayFlags.put(impressionKey, visible);
              recordStay(impressionKey, relatedItem, visible);
            }
          }
        } else if (visible && relatedItem.hasAd()) {
          if (view instanceof CommonAdView) {
            CommonAdView adView = (CommonAdView) view;
            adView.trackImpression();
            adView.refreshView();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The isRegistered check keeps this safe if registration never happened, for example when
    // createContentView did not run.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

}
