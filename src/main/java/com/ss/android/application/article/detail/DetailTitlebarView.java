package com.ss.android.application.article.detail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.topic.TopicConfig;
import com.ss.android.application.article.article.Article;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.AnimatorUtils;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.UrlParamUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Title bar for detail pages. Style 1 uses light icons on the gallery background with a close
 * button instead of back. Any other style uses dark icons on white.
 */
public class DetailTitlebarView extends LinearLayout implements View.OnClickListener {
  private int style = 0;

  private ImageView backButton;
  private View sourceLayout;
  private TextView sourceName;
  private ImageView topicCoverage;
  private ShiningView shiningView;
  private ImageView closeButton;
  private TextView addressView;
  private ImageView smartButton;
  private ImageView moreButton;

  private ProgressBar progressBar;
  private boolean progressDone = false;

  private View titleBg;
  private SSImageView iconView;
  private FollowButton followButton;
  private Article article;
  private ObjectAnimator sourceAnimator;
  private ObjectAnimator followAnimator;
  private VisibilityAnimatorListener animatorListener;
  private AnimatorSet animatorSet;
  private View shadowView;
  private View animBg;
  /**
   * Turned off when a bound article has topics with TopicConfig enabled. After that
   * setSourceVisible does nothing, and the shown code never turns it back on.
   */
  private boolean animationEnabled = true;
  private EventParams eventParamHelper;

  //Vector icons
  private VectorDrawableCompat backLightIcon;
  private VectorDrawableCompat moreLightIcon;
  private VectorDrawableCompat closeLightIcon;
  private VectorDrawableCompat backDarkIcon;
  private VectorDrawableCompat moreDarkIcon;
  private VectorDrawableCompat closeDarkIcon;

  /**
   * Weak, so clicks are dropped once the callback is collected or was never set.
   */
  private WeakReference<TitlebarCallback> clickCallback;

  public DetailTitlebarView(Context context) {
    this(context, null);
  }

  public DetailTitlebarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailTitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.detail_title_bar_venus, this);

    backButton = (ImageView) this.findViewById(com.ss.android.module.verify.R.id.back);
    backButton.setOnClickListener(this);

    sourceLayout = this.findViewById(R.id.source_layout);

    sourceName = (TextView) this.findViewById(R.id.source_name);
    sourceName.setOnClickListener(this);
    shiningView = (ShiningView) this.findViewById(R.id.shining_view);

    closeButton = (ImageView) this.findViewById(R.id.close_all_webpage);
    closeButton.setOnClickListener(this);

    addressView = (TextView) this.findViewById(R.id.address_edit);
    addressView.setOnClickListener(this);

    smartButton = (ImageView) this.findViewById(R.id.smart_btn);
    smartButton.setOnClickListener(this);
    // Stays hidden until a smart-view or transcoded article, or showDefaultState, reveals it.
    smartButton.setVisibility(GONE);

    moreButton = (ImageView) this.findViewById(com.ss.android.module.verify.R.id.top_more_title);
    moreButton.setOnClickListener(this);

    this.topicCoverage = this.findViewById(R.id.topic_coverage);
    this.topicCoverage.setOnClickListener(this);

    titleBg = this.findViewById(R.id.title_bg);
    progressBar = (ProgressBar) findViewById(R.id.progessbar);
    tintProgress(progressBar, com.ss.android.media.R.color.C7_test);
    iconView = (SSImageView) this.findViewById(com.ss.android.R.id.icon);
    iconView.setOnClickListener(this);

    followButton = this.findViewById(R.id.source_follow_btn);
    shadowView = this.findViewById(R.id.detail_title_bar_shadow);

    animBg = this.findViewById(R.id.titlebar_anim_bg);
    CircularProgressView progressView = this.findViewById(R.id.loading_progress_view);
    followButton.setProgressView(progressView);

    // Must run before updateStyle, because updateIcons reads these cached drawables and would
    // otherwise set null images.
    loadDrawables();
    updateStyle();
  }

  public void setClickCallback(TitlebarCallback l) {
    clickCallback = new WeakReference<>(l);
  }

  public void setStyle(int style) {
    this.style = style;
    updateStyle();
  }

  /**
   * Null is ignored. Transcoded articles go to bindSimpleArticle and skip the shining badge,
   * follow binding and topic handling.
   */
  public void bindArticle(Article article) {
    if (null == article) {
      return;
    }
    if (article.shouldUseTranscode()) {
      bindSimpleArticle(article);
      return;
    }
    this.article = article;
    // Single-webview and smart-view checks come first, so such articles never reach the video or
    // gallery branches.
    if (article.isSingleWebviewDetail() || article.isSmartViewDetail()) {
      if (article.isSingleWebviewDetail() && article.isNormalArticle()) {
        ViewUtils.setVisibility(addressView, View.GONE);
        ViewUtils.setVisibility(smartButton, View.GONE);
      } else if (article.isSingleWebviewDetail() && article.isExternalArticle()) {
        ViewUtils.setVisibility(addressView, View.VISIBLE);
        ViewUtils.setVisibility(smartButton, View.GONE);
        setAddressText(article.mDisplayUrl, addressView);
      } else if (article.isSmartViewDetail()) {
        showDefaultState();
        setSmartButtonIcon(article.isNormalArticle() || AppSettings.getInstance().isInstantViewDefault());
      }
    } else if (article.mVideo.isNativeVideo() || article.mVideo.isEmbeddedVideo() || article.isQuoteOrStaticDetail()) {
      ViewUtils.setVisibility(addressView, View.GONE);
    } else if (article.isGalleryDetail()) {
      ViewUtils.setVisibility(sourceLayout, View.VISIBLE);
      if (article.mSubscribeItem != null) {
        sourceName.setText(article.mSubscribeItem.getName());
        iconView.setVisibility(View.VISIBLE);
        loadImage(getContext(), article.mSubscribeItem.getAvatar(), iconView);
      } else {
        sourceName.setText(article.mSource);
        iconView.setVisibility(View.GONE);
      }
    }

    if (article.mSubscribeItem != null) {
      ShiningBinder.bind(shiningView, article.mSubscribeItem.getShiningInfo());
    }

    // INVISIBLE rather than GONE, so the button keeps its space and the row does not shift.
    ViewUtils.setVisibility(moreButton, (article.mShowDetailOptionButton > 0) ? View.VISIBLE : View.INVISIBLE);

    followButton.bind(this.article);

    // Runs last, so topic mode overrides any source layout visibility set above and also blocks
    // later source animations.
    if (TopicConfig.isEnabled() && this.article.hasTopics()) {
      this.animationEnabled = false;
      ViewUtils.setVisibility(this.topicCoverage, View.VISIBLE);
      ViewUtils.setVisibility(this.sourceLayout, View.GONE);
    }
  }

  public void bindSimpleArticle(Article article) {
    if (null == article) {
      return;
    }
    this.article = article;

    showDefaultState();
    setSmartButtonIcon(this.article.mArticleType == 0);
    setAddressText(article.mDisplayUrl, addressView);

    ViewUtils.setVisibility(moreButton, (article.mShowDetailOptionButton > 0) ? View.VISIBLE : View.INVISIBLE);
  }

  public void showDefaultState() {
    ViewUtils.setVisibility(smartButton, View.VISIBLE);
    ViewUtils.setVisibility(sourceLayout, View.GONE);
    ViewUtils.setVisibility(followButton, View.GONE);
    ViewUtils.setVisibility(addressView, View.GONE);
  }

  public void showSourceLayout() {
    ViewUtils.setVisibility(smartButton, View.GONE);
    ViewUtils.setVisibility(sourceLayout, View.VISIBLE);
    ViewUtils.setVisibility(addressView, View.GONE);
  }

  public void showAddressOnly() {
    ViewUtils.setVisibility(smartButton, View.VISIBLE);
    ViewUtils.setVisibility(sourceLayout, View.GONE);
    // INVISIBLE keeps the address field's space while hiding its text.
    ViewUtils.setVisibility(addressView, View.INVISIBLE);
  }

  public void setAddressLayoutVisibility(boolean visible) {
    ViewUtils.setVisibility(addressView, visible ? VISIBLE : GONE);
  }

  @Override
  public void onClick(View v) {
    TitlebarCallback mClickCallback = this.clickCallback != null ? this.clickCallback.get() : null;
    if (mClickCallback == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.topic_coverage:
        mClickCallback.onTopicClick();
        break;
      case com.ss.android.module.verify.R.id.back:
        mClickCallback.onBackClick();
        break;
      case R.id.smart_btn:
        // Selection is toggled before the callback, so the callback sees the new state.
        smartButton.setSelected(!smartButton.isSelected());
        mClickCallback.onSmartButton();
        break;
      case com.ss.android.R.id.icon:
      case R.id.source_name:
        mClickCallback.onSourceClick();
        break;
      case R.id.address_edit:
        mClickCallback.onAddressEdit();
        break;
      case com.ss.android.module.verify.R.id.top_more_title:
        mClickCallback.onMoreClick();
        break;
      case R.id.close_all_webpage:
        mClickCallback.onCloseWebpage();
        break;
      default:
        // Any other clicked view is logged instead of ignored silently.
        ErrorLogger.logException(new Exception(v.toString()));
    }
  }

  public void showCloseButton() {
    if (closeButton == null) {
      return;
    }
    // Visibility is tested when this is called, not when the delayed change runs. A show within
    // 300 ms of a hide is skipped while the button is still visible, and the hide still lands.
    if (closeButton.getVisibility() != View.VISIBLE) {
      closeButton.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisibility(closeButton, View.VISIBLE);
        }
      }, 300);
    }
  }

  public void hideCloseButton() {
    if (closeButton == null) {
      return;
    }
    if (closeButton.getVisibility() == View.VISIBLE) {
      closeButton.postDelayed(new Runnable() {
        @Override
        public void run() {
          ViewUtils.setVisibility(closeButton, View.GONE);
        }
      }, 300);
    }
  }

  public void hideProgress() {
    if (progressBar.getVisibility() == View.VISIBLE) {
      progressBar.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Once 100 or more is seen, the bar stays hidden and later values are ignored. Example: 40 shows
   * it at 40, 100 hides it, then 60 does nothing. hideProgress does not set this latch.
   */
  public void setProgress(int progress) {
    if (progressDone) {
      return;
    }
    if (progress >= 100) {
      progressBar.setVisibility(View.GONE);
      progressDone = true;
    } else {
      progressBar.setProgress(progress);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  public void updateStyle() {
    // Leaving style 1 does not restore the back or close button visibility set here.
    if (style == 1) {
      updateIcons(false);
      titleBg.setBackgroundResource(R.drawable.gallery_title_bar_bg_venus);
      sourceName.setTextColor(Color.WHITE);
      animBg.setBackgroundResource(R.drawable.gallery_title_bar_bg_venus);
      followButton.setBackgroundResource(R.drawable.gallery_follow_btn_bg);
      followButton.setColors(R.color.C0_test, R.color.C0_test);
      ViewUtils.setVisibility(closeButton, View.VISIBLE);
      ViewUtils.setVisibility(backButton, View.GONE);
      ViewUtils.setVisibility(addressView, View.GONE);
    } else {
      updateIcons(true);
      followButton.setColors(com.ss.android.media.R.color.C3_test, R.color.C0_test);
      titleBg.setBackgroundResource(com.ss.milevik.image.R.color.white);
      sourceName.setTextColor(getResources().getColor(com.ss.android.media.R.color.C1_test));
      addressView.setTextColor(getResources().getColor(com.ss.android.media.R.color.C1_test));
    }
  }

  public void setDarkTheme(boolean dark) {
    // A dark theme selects the web icon and a light theme the instant-article icon.
    setSmartButtonIcon(!dark);
  }

  public void setMoreVisible(boolean visible) {
    ViewUtils.setVisibility(moreButton, visible ? View.VISIBLE : View.INVISIBLE);
  }

  public void setSourceVisible(boolean visible, boolean animate) {
    if (sourceLayout == null || !animationEnabled) {
      return;
    }
    // Slides by 48 dp, for example 96 px at density 2.0. Showing moves from 48 dp to 0, hiding
    // from 0 to 48 dp.
    if (animate) {
      int startY = 0;
      int endY = 0;
      if (visible) {
        startY = (int) UIUtils.dip2Px(getContext(), 48f);
      } else {
        endY = (int) UIUtils.dip2Px(getContext(), 48f);
      }
      if (sourceAnimator == null) {
        sourceAnimator = AnimatorUtils.createOffsetAnimator(sourceLayout, startY, endY);
        // The title is filled from mSource only when the animator is first created and the name is
        // still empty.
        if (article != null && TextUtils.isEmpty(sourceName.getText()) && !TextUtils.isEmpty(article.mSource)) {
            setTitle(article.mSource);
        }
      } else {
        sourceAnimator.setFloatValues(startY, endY);
      }
      if (followAnimator == null) {
        followAnimator = AnimatorUtils.createOffsetAnimator(followButton, startY, endY);
      } else {
        followAnimator.setFloatValues(startY, endY);
      }
      if (animatorListener == null) {
        animatorListener = new VisibilityAnimatorListener(sourceLayout, followButton, null);
      }
      if (animatorSet == null) {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(sourceAnimator, followAnimator);
        animatorSet.setDuration(250);
        animatorSet.addListener(animatorListener);
      } else if (animatorSet.isStarted()) {
        // Listeners are removed before cancel, because cancel also calls onAnimationEnd. A stale
        // hidden state would otherwise hide views that are about to slide in.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        animatorSet.addListener(animatorListener);
      }
      // Must be set before start so onAnimationStart reads the new direction.
      animatorListener.setVisible(visible);
      animatorSet.start();
    } else {
      // Without animation only the source layout changes; the follow button is left as it is.
      sourceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public String getLastTitle() {
    return sourceName.getText().toString();
  }

  public void setTitle(String title) {
    sourceName.setText(title);
  }

  public void loadIcon(String url) {
    if (!StringUtils.isEmpty(url)) {
      loadImage(getContext(), url, iconView);
      iconView.setVisibility(VISIBLE);
    }

  }

  public void showIcon() {
    iconView.setVisibility(VISIBLE);
  }

  public boolean hideIconIfShown() {
    if (iconView != null && iconView.getVisibility() == VISIBLE) {
      iconView.setVisibility(GONE);
      return true;
    }
    return false;
  }

  public void setEventParamHelper(EventParams eventParams) {
    if (followButton != null) {
      // Built once from the first params given. Later calls reuse it and ignore the new argument.
      if (eventParamHelper == null) {
        eventParamHelper = new EventParams(eventParams, DetailTitlebarView.class.getName());
      }
      eventParamHelper.putString("position", "detail");
      eventParamHelper.putString("follow_source", "detail_page_top_bar");
      followButton.setEventParamHelper(eventParamHelper);
    }
  }

  /**
   * Shows its targets when a slide-in starts and hides them only after a slide-out ends, so they
   * stay visible while moving. target3 may be null.
   */
  private static class VisibilityAnimatorListener implements Animator.AnimatorListener {
    boolean visible;

    View target1;
    View target2;
    View target3;

    VisibilityAnimatorListener(View target1, View target2, View target3) {
      this.target1 = target1;
      this.target2 = target2;
      this.target3 = target3;
    }

    @Override
    public void onAnimationStart(Animator animation) {
      if (visible) {
        ViewUtils.setVisibility(target1, View.VISIBLE);
        ViewUtils.setVisibility(target2, View.VISIBLE);
        ViewUtils.setVisibility(target3, View.VISIBLE);
      }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      if (!visible) {
        ViewUtils.setVisibility(target1, View.GONE);
        ViewUtils.setVisibility(target2, View.GONE);
        ViewUtils.setVisibility(target3, View.GONE);
      }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

  }

  /**
   * Tints only the indeterminate drawable. SRC_IN keeps the drawable's alpha and replaces its
   * colour. Failures are logged, not thrown.
   */
  private void tintProgress(ProgressBar progressBar, int color) {
    if (progressBar == null) {
      return;
    }
    Drawable drawable = progressBar.getIndeterminateDrawable();
    Resources resources = getResources();

    if (drawable == null || resources == null) {
      return;
    }
    try {
      drawable.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_IN);
    } catch (Throwable e) {
      ErrorLogger.logException(e);
    }
  }

  /**
   * Ignores every click and reports back and close as not handled.
   */
  public static class NoOpCallback implements TitlebarCallback {

    @Override
    public boolean onBackClick() {
      return false;
    }

    @Override
    public boolean onCloseWebpage() {
      return false;
    }

    @Override
    public void onAddressEdit() {
    }

    @Override
    public void onSourceClick() {
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onSmartButton() {
    }

    @Override
    public void onTopicClick() {

    }
  }

  private void loadImage(Context context, Object obj, final SSImageView imageView) {
    // A null or empty-string source shows the placeholder face at once. Other objects go to the
    // loader as they are.
    if (obj != null && (!(obj instanceof String) || !TextUtils.isEmpty((String) obj))) {
      // Results are delivered on the main thread, so the image view can be set directly.
      GlideImageLoader.loadBitmap(context, obj, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          imageView.setImageResource(R.drawable.vector_pic_face);
        }

        @Override
        public void onNext(Bitmap bitmap) {
          imageView.setImageBitmap(bitmap);
        }

        ;
      });
    } else {
      imageView.setImageResource(R.drawable.vector_pic_face);
    }
  }

  public interface TitlebarCallback {
    public boolean onBackClick();

    public boolean onCloseWebpage();

    public void onAddressEdit();

    public void onSourceClick();

    public void onMoreClick();

    public void onSmartButton();

    public void onTopicClick();
  }

  private void setSmartButtonIcon(boolean articleMode) {
    Drawable drawable = VectorDrawableCompat.create(getResources(), articleMode ? R.drawable.vector_detail_instant_da : R.drawable.vector_detail_web_dark, null);
    smartButton.setImageDrawable(drawable);
  }

  private void loadDrawables() {
    backLightIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_detail_back_light, null);
    moreLightIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_detail_more_light, null);
    closeLightIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_close_light, null);

    backDarkIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_detail_back, null);
    moreDarkIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_detail_more_dark, null);
    closeDarkIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_close_dark, null);
  }

  /**
   * True picks the dark icons, used on the white background.
   */
  private void updateIcons(Boolean dark) {
    backButton.setImageDrawable(dark ? backDarkIcon : backLightIcon);
    moreButton.setImageDrawable(dark ? moreDarkIcon : moreLightIcon);
    closeButton.setImageDrawable(dark ? closeDarkIcon : closeLightIcon);
  }

  private void setAddressText(String url, TextView addressView) {
    // A null or empty URL leaves the address field blank.
    String displayUrl = !TextUtils.isEmpty(url) ? UrlParamUtils.formatDisplayUrl(url) : "";
    addressView.setText(displayUrl);
  }

}
