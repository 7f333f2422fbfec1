/*
 * A bottom action bar for a detail screen that inflates a layout holding a write-comment field, a
 * comment icon with a count badge, and favorite, share and like ("dig") controls. Taps are
 * forwarded by view id to a weakly held ClickCallback. bindArticle or bindAnswer sets the selected
 * states and the badge. setStyle picks one of two themes (style 1, or any other value), and
 * setToolbarType decides which controls are shown. The comment container's visibility is shared
 * state: setToolbarType, setForcedVisibility, bindArticle and playCommentAnimation all write it,
 * and forcedHidden gates the first of these. While attached to a window the view is registered on
 * the default EventBus, so favorite and like changes reach it on the main thread.
 */
package com.ss.android.application.article.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.AnimationImageView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.wenda.model.Answer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailToolbarView extends LinearLayout implements View.OnClickListener {

  /**
   * setToolbarType acts on these five values; any other value is only stored and leaves every
   * visibility unchanged.
   */
  public static final int TYPE_ARTICLE = 0;
  public static final int TYPE_ARTICLE_LOADING = 1;
  public static final int TYPE_ARTICLE_BAN_COMMENT = 2;
  public static final int TYPE_WENDA = 3;
  public static final int TYPE_VIDEO = 100;

  /**
   * Held weakly: once the callback is no longer reachable elsewhere, get() returns null and
   * onClick drops every tap.
   */
  private WeakReference<ClickCallback> clickCallbackRef;

  /**
   * Built without an article because bindShareItem runs during construction. bindArticle later
   * replaces it with a filter built from the article, but it does not rebind the first share item;
   * only a later bindSecondShareItem reads the new filter.
   */
  private ShareProvider.ShareParams shareFilter = Article
      .createShareProvider(null, new String[]{"facebook_story"});
  private TextView writeCommentView;
  private SSImageView commentIcon;
  private TextView commentBadge;
  private View commentContainer;
  private FrameLayout favorContainer;
  private AnimationImageView favorIcon;
  private FrameLayout shareContainer;
  private View shareItemLayout;
  private View shareItemLayout2;

  public DetailActionItemView digView;

  private Drawable lightBackground;
  private Drawable darkBackground;

  private VectorDrawableCompat darkShareIcon;
  private VectorDrawableCompat lightShareIcon;
  private Article article;
  /**
   * Value 1 selects the transparent-background variant in applyTheme and updateCommentState; every
   * other value selects the bottom_toolbar background variant.
   */
  private int style = 0;
  private String writeCommentHint;
  private int toolbarType;
  /**
   * While true, setCommentIconContainerVisible does nothing. setForcedVisibility(GONE) sets it;
   * setForcedVisibility(VISIBLE) and the end of the first animation phase clear it.
   */
  private boolean forcedHidden;

  /**
   * Stops playCommentAnimation from starting again while its animator set runs; only the end of
   * the second phase clears it.
   */
  private boolean animating;

  public DetailToolbarView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailToolbarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * Every view must be looked up before bindShareItem and applyTheme run at the end, because both
   * dereference these fields.
   */
  private void initViews() {
    inflate(getContext(), R.layout.detail_tool_bar_venus, this);
    setClipChildren(false);

    // write comment
    writeCommentHint = DisplaySettings.getInstance().bottomBarCommentTip.getValue();
    // An empty remote setting falls back to the packaged write_comment string, so the field always
    // has some hint.
    if (StringUtils.isEmpty(writeCommentHint)) {
      writeCommentHint = getContext().getString(com.ss.android.R.string.write_comment);
    }
    writeCommentView = findViewById(R.id.write_comment_layout);
    writeCommentView.setOnClickListener(this);

    // comment
    commentIcon = findViewById(R.id.action_view_comment);
    commentIcon.setOnClickListener(this);
    commentBadge = findViewById(R.id.action_view_badge);
    commentContainer = findViewById(R.id.action_view_container);

    // favor
    favorContainer = findViewById(R.id.action_favor);

    favorIcon = findViewById(R.id.action_favor_icon);
    // These font icons hold only until applyTheme, which runs at the end of this method and
    // replaces them whenever the save vector loads.
    favorIcon.setIconDrawables(
        IconFontBuilder.createDrawable(getContext(),
            com.ss.android.article.buzz.base.R.style.FontIcon_FavIconPressed),
        IconFontBuilder.createDrawable(getContext(),
            com.ss.android.article.buzz.base.R.style.FontIcon_FavIconUnPressed));
    favorContainer.setOnClickListener(this);
 
    // share
    shareContainer = findViewById(R.id.action_share);

    shareItemLayout = findViewById(R.id.share_item_layout);

    shareItemLayout2 = findViewById(R.id.share_item_layout_2);

    // dig
    digView = findViewById(R.id.bottom_dig_img);
    digView.setOnClickListener(this);

    bindShareItem();
    applyTheme();
  }

  public void setClickCallback(ClickCallback callback) {
    clickCallbackRef = new WeakReference<>(callback);
  }

  /**
   * applyTheme rewrites the hint text and the comment icon, so a later call replaces the
   * closed-comment text and blocked icon that updateCommentState set.
   */
  public void setStyle(int style) {
    this.style = style;
    applyTheme();
  }

  /**
   * Shows the first share slot. It takes the first action from the filtered list, or the
   * provider's action 0 when the list is null or empty.
   */
  private void bindShareItem() {
    shareItemLayout.setVisibility(VISIBLE);
    shareItemLayout.setOnClickListener(this);

    IconFontImageView shareItem = shareItemLayout.findViewById(R.id.share_item);
    ShareProvider provider = ShareProvider.getInstance();
    List<DetailActionData> shareTypeItems = provider.filterActions(shareFilter);
    DetailActionData data;
    if (shareTypeItems != null && shareTypeItems.size() > 0) {
      data = shareTypeItems.get(0);
    } else {
      data = provider.getActionById(0);
    }

    // If clicked, this ID will be used to distinguish
    shareItemLayout.setTag(R.id.share_item_layout, data.getActionId());
    ShareIconBinder.bindIconFont(shareItem, data, 16);
    applyShareItemStyle(false, shareItem);
  }

  /**
   * Needs at least two filtered actions. With a list of one, it falls back to getActionById(1)
   * rather than reusing entry 0.
   */
  private void bindSecondShareItem() {
    shareItemLayout2.setVisibility(VISIBLE);
    shareItemLayout2.setOnClickListener(this);

    IconFontImageView shareItem = shareItemLayout2.findViewById(R.id.share_item_2);
    ShareProvider provider = ShareProvider.getInstance();
    List<DetailActionData> shareTypeItems = provider.filterActions(shareFilter);
    DetailActionData data;
    if (shareTypeItems != null && shareTypeItems.size() > 1) {
      data = shareTypeItems.get(1);
    } else {
      data = provider.getActionById(1);
    }

    // If clicked, this ID will be used to distinguish
    shareItemLayout2.setTag(R.id.share_item_layout, data.getActionId());
    ShareIconBinder.bindIconFont(shareItem, data, 16);
    applyShareItemStyle(false, shareItem);
    // The second share slot takes the favorite control's place, so favorites are hidden whenever
    // this slot is bound.
    ViewUtils.setViewVisibility(favorContainer, GONE);
  }

  /**
   * Passing false does nothing, so a second share slot already shown stays visible.
   */
  public void setSecondShareVisible(boolean visible) {
    if (visible) {
      bindSecondShareItem();
    }
  }

  /**
   * Like and favorite are shown one at a time; each call shows one and hides the other.
   */
  public void setDigVisible(boolean visible) {
    if (visible) {
      ViewUtils.setViewVisibility(favorContainer, GONE);
      ViewUtils.setViewVisibility(digView, VISIBLE);
    } else {
      ViewUtils.setViewVisibility(favorContainer, VISIBLE);
      ViewUtils.setViewVisibility(digView, GONE);
    }
  }

  /**
   * In large mode both sizes become -1 (MATCH_PARENT) and the corners turn square. Otherwise the
   * icon becomes a square sized by its current layout width, with 2.5dp corners. The calls in this
   * class always pass false.
   */
  private void applyShareItemStyle(boolean largeModeOn, IconFontImageView shareIcon) {

    if (shareIcon == null) {
      return;
    }
    int height = -1;
    int width = -1;
    if (largeModeOn) {
      width = height = -1;
      Drawable bg = shareIcon.getBackground();
      if (bg instanceof GradientDrawable) {
        ((GradientDrawable) bg).setCornerRadius(0);
      }
    } else {
      // Copying the width into the height makes the icon square. A 32px width, for example, yields
      // 32x32.
      width = height = shareIcon.getLayoutParams().width;
      Drawable bg = shareIcon.getBackground();
      if (bg instanceof GradientDrawable) {
        ((GradientDrawable) bg).setCornerRadius(ViewUtils.dip2Px(getContext(), 2.5f));
      }
    }
    ViewGroup.LayoutParams params = shareIcon.getLayoutParams();
    // width and height hold the same value in both branches, so the crossed assignment still
    // yields those sizes.
    params.height = width;
    params.width = height;
    shareIcon.setLayoutParams(params);
  }

  /**
   * Clears the favorite and like selection without animation and hides the badge. It leaves the
   * bound article and the toolbar type untouched.
   */
  public void resetState() {
    favorIcon.setSelected(false);
    digView.setSelectedState(false, false);
    commentBadge.setVisibility(GONE);
  }

  /**
   * A null argument is ignored and the previous binding stays. The stored article is read later by
   * onClick, onDigClick and playCommentAnimation.
   */
  public void bindArticle(Article article) {
    if (article == null) {
      return;
    }
    this.article = article;
    shareFilter = Article.createShareProvider(this.article, new String[] {"facebook_story"});

    shareContainer.setOnClickListener(this);
    favorIcon.setSelected(this.article.mUserRepin);

    digView.setSelectedState(article.mUserDigg, false);

    // Banned comments stop here, so the badge and container logic below runs only when comments
    // are allowed.
    if (updateCommentState(article)) {
      return;
    }

    int commentCount = article.mCommentCount;
    // This call bypasses setCommentIconContainerVisible, so forcedHidden is not checked. Only the
    // loading type keeps the container hidden when the count is zero.
    if (commentCount == 0 && toolbarType != DetailToolbarView.TYPE_ARTICLE_LOADING) {
      ViewUtils.setViewVisibility(commentContainer, VISIBLE);
    }
    // A count of 0 hides the badge; 3 shows the formatted text from ArticleUtils.formatCount.
    if (commentCount > 0) {
      commentBadge.setText(ArticleUtils.formatCount(getContext(), commentCount));
      commentBadge.setVisibility(VISIBLE);
    } else {
      commentBadge.setVisibility(GONE);
    }
  }

  /**
   * Returns true when comments are banned, after showing the blocked icon and the closed text and
   * disabling both comment views. Otherwise it restores the style's icon, the hint and the enabled
   * state, and returns false.
   */
  private boolean updateCommentState(Article article) {
    if (article.mBanComment) {
      commentIcon.setImageDrawable(
          VectorDrawableCompat.create(getResources(), R.drawable.vector_feed_toolbar_comment_block, null));
      commentBadge.setVisibility(GONE);
      writeCommentView.setText(getResources().getText(com.ss.android.R.string.comment_closed));
      commentIcon.setEnabled(false);
      writeCommentView.setEnabled(false);
      return true;
    }

    if (style == 1) {
      commentIcon.setImageDrawable(
          VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_comment, null));
    } else {
      commentIcon.setImageDrawable(
          VectorDrawableCompat.create(getResources(), R.drawable.vector_feed_toolbar_comm, null));
    }
    // The badge is shown unconditionally here; bindArticle hides it again when the count is zero.
    commentBadge.setVisibility(VISIBLE);
    writeCommentView.setText(writeCommentHint);
    commentIcon.setEnabled(true);
    writeCommentView.setEnabled(true);
    return false;
  }

  /**
   * Unlike bindArticle, this does not store an article, so a later like tap or DigEvent finds the
   * previous article or null.
   */
  public void bindAnswer(Answer answer) {
    if (answer == null) {
      return;
    }
    shareContainer.setOnClickListener(this);
    favorIcon.setSelected(answer.is_repin > 0);
    int commentCount = answer.comment_count;
    // The badge background depends on the digit count. With 5 comments it is a circle, with 12 a
    // rectangle, and with 0 or fewer it is hidden.
    if (commentCount > 0 && commentCount <= 9) {
      commentBadge.setText(ArticleUtils.formatCount(getContext(), commentCount));
      commentBadge.setVisibility(VISIBLE);
      commentBadge.setBackgroundResource(R.drawable.badge_bottom_tab_circle);
    } else if (commentCount > 9) {
      commentBadge.setText(ArticleUtils.formatCount(getContext(), commentCount));
      commentBadge.setVisibility(VISIBLE);
      commentBadge.setBackgroundResource(R.drawable.badge_bottom_tab_rec);
    } else {
      commentBadge.setVisibility(GONE);
    }
  }

  @Override
  public void onClick(View v) {
    ClickCallback callback = (clickCallbackRef != null) ? clickCallbackRef.get()
        : null;
    // Without a live callback the whole tap is ignored, including the like-icon toggle below.
    if (callback == null) {
      return;
    }
    switch (v.getId()) {
      case R.id.action_view_comment:
        callback.onCommentClick();
        break;
      case R.id.action_share:
        callback.onShareClick();
        break;
      case R.id.action_favor:
        callback.onFavorClick2("bottom_bar");
        break;
      case R.id.write_comment_layout:
        callback.onWriteCommentClick();
        break;
      case R.id.bottom_dig_img: {
        // Flips the like icon to the opposite of the article's stored state before the callback
        // runs; onDigClick later resets it from article.mUserDigg.
        if (null != article) {
          digView.setSelected(!article.mUserDigg);
        } else {
          ErrorLogger.logException(new Throwable("mArticle == null in DetailToolbarView"));
        }
        callback.onDigClick2();
      }
      break;
      case R.id.share_item_layout:
      case R.id.share_item_layout_2: {
        Object obj = v.getTag(R.id.share_item_layout);
        // Only Integer tags are forwarded; any other tag, or none, is silently ignored.
        if (obj instanceof Integer) {
          callback.onShareItemClick((Integer) obj);
        }
      }
      break;
    }
  }

  /**
   * Share icons are created and tinted once per variant and then reused. Save, comment and like
   * vectors are created fresh on every call.
   */
  public void applyTheme() {
    ImageView shareIcon = findViewById(R.id.action_share_icon);
    if (style == 1) {
      Resources res = getResources();
      setBackgroundResource(com.ss.milevik.image.R.color.transparent);
      if (lightBackground == null) {
        lightBackground = IconDrawables.createLightDrawable(getContext());
      }
      if (lightShareIcon == null) {
        lightShareIcon = VectorDrawableCompat.create(res, R.drawable.vector_ic_share, null);
        lightShareIcon.setTint(getResources().getColor(com.ss.milevik.image.R.color.white));
      }
      shareIcon.setImageDrawable(lightShareIcon);
      writeCommentView.setTextColor(res.getColor(R.color.C0_test));
      writeCommentView.setText(writeCommentHint);
      writeCommentView.setBackgroundResource(R.drawable.write_comment_bg_light_venus);

      VectorDrawableCompat save = VectorDrawableCompat.create(res, R.drawable.vector_detail_save_defau, null);
      VectorDrawableCompat saveActive = VectorDrawableCompat.create(res, R.drawable.vector_detail_save_saved, null);
      // Icons are replaced only when the default save vector loads; otherwise the previous icons
      // remain.
      if (save != null) {
        save.setTint(res.getColor(R.color.C0_test));
        favorIcon.setIconDrawables(saveActive, save);
      }

      VectorDrawableCompat comment = VectorDrawableCompat.create(res, R.drawable.vector_ic_comment, null);
      if (comment != null) {
        commentIcon.setImageDrawable(comment);
      }

      VectorDrawableCompat dig = VectorDrawableCompat.create(res, R.drawable.vector_feed_toolbar_like, null);
      VectorDrawableCompat digActive = VectorDrawableCompat.create(res, R.drawable.vector_feed_toolbar_like1, null);
      // The like drawables are replaced only when both vectors load, so the two states never mix
      // themes.
      if (dig != null && digActive != null) {
        dig.setTint(res.getColor(R.color.C0_test));
        digActive.setTint(res.getColor(com.ss.android.media.R.color.C8_test));
        digView.setStateDrawables(digActive, dig);
      }
    } else {
      Resources res = getResources();
      setBackgroundResource(R.color.bg_bottom_toolbar);
      if (darkBackground == null) {
        darkBackground = IconDrawables.createDarkDrawable(getContext());
      }
      if (darkShareIcon == null) {
        darkShareIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_share, null);
        darkShareIcon.setTint(getResources().getColor(com.ss.android.media.R.color.C1_test));
      }
      shareIcon.setImageDrawable(darkShareIcon);
      writeCommentView.setTextColor(res.getColor(com.ss.android.media.R.color.C3_test));
      writeCommentView.setText(writeCommentHint);
      writeCommentView.setBackgroundResource(R.drawable.write_comment_bg_dark_venus);

      VectorDrawableCompat save = VectorDrawableCompat.create(res, R.drawable.vector_detail_save_defau, null);
      VectorDrawableCompat saveActive = VectorDrawableCompat.create(res, R.drawable.vector_detail_save_saved, null);
      if (save != null) {
        save.setTint(res.getColor(com.ss.android.media.R.color.C1_test));
        favorIcon.setIconDrawables(saveActive, save);
      }

      VectorDrawableCompat comment = VectorDrawableCompat.create(res, R.drawable.vector_feed_toolbar_comm, null);
      if (comment != null) {
        commentIcon.setImageDrawable(comment);
      }

      VectorDrawableCompat dig = VectorDrawableCompat.create(res, R.drawable.vector_feed_toolbar_like, null);
      VectorDrawableCompat digActive = VectorDrawableCompat.create(res, R.drawable.vector_feed_toolbar_like1, null);
      if (dig != null && digActive != null) {
        dig.setTint(res.getColor(com.ss.android.media.R.color.C1_test));
        digActive.setTint(res.getColor(com.ss.android.media.R.color.C8_test));
        digView.setStateDrawables(digActive, dig);
      }
    }
  }

  /**
   * The stored type is read by bindArticle and setForcedVisibility, which keep the comment
   * container hidden while loading. The loading type keeps the bar visible but hides the write
   * field and the container. The banned-comment type hides the whole bar. The Q&A type hides
   * favorites, and the video type hides both favorites and like.
   */
  public void setToolbarType(int type) {
    this.toolbarType = type;
    if (type == TYPE_ARTICLE_LOADING) {
      ViewUtils.setViewVisibility(this, VISIBLE);
      ViewUtils.setViewVisibility(writeCommentView, GONE);
      setCommentIconContainerVisible(false);
    } else if (type == TYPE_ARTICLE) {
      ViewUtils.setViewVisibility(this, VISIBLE);
      ViewUtils.setViewVisibility(writeCommentView, VISIBLE);
      setCommentIconContainerVisible(true);
    } else if (type == TYPE_ARTICLE_BAN_COMMENT) {
      ViewUtils.setViewVisibility(this, GONE);
    } else if (type == TYPE_WENDA) {
      ViewUtils.setViewVisibility(this, VISIBLE);
      favorIcon.clearAnimation();
      ViewUtils.setViewVisibility(favorContainer, GONE);
      setCommentIconContainerVisible(true);
    } else if (type == TYPE_VIDEO) {
      ViewUtils.setViewVisibility(this, VISIBLE);
      favorIcon.clearAnimation();
      ViewUtils.setViewVisibility(writeCommentView, VISIBLE);
      ViewUtils.setViewVisibility(favorContainer, GONE);
      ViewUtils.setViewVisibility(digView, GONE);
      setCommentIconContainerVisible(true);
    }
  }

  public void setCommentIconContainerVisible(boolean visible) {
    if (forcedHidden) {
      return;
    }
    ViewUtils.setViewVisibility(commentContainer, visible ? VISIBLE : GONE);
  }

  /**
   * Only GONE and VISIBLE take effect; INVISIBLE is ignored. VISIBLE clears the flag but shows the
   * container only when the toolbar type is not loading.
   */
  public void setForcedVisibility(int visibility) {
    if (visibility == GONE) {
      forcedHidden = true;
      ViewUtils.setViewVisibility(commentContainer, GONE);
    } else if (visibility == VISIBLE) {
      forcedHidden = false;
      if (toolbarType != DetailToolbarView.TYPE_ARTICLE_LOADING) {
        ViewUtils.setViewVisibility(commentContainer, VISIBLE);
      }
    }
  }

  /**
   * Delivered only while the view is registered, which lasts from attach to detach; events posted
   * while detached are missed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFavorClick(DetailFlag detailFlag) {
    favorIcon.setSelected(detailFlag.enabled);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDigClick(DigEvent event) {
    // The new state is read from the article, not from the event, so the article must already hold
    // the updated mUserDigg when the event is posted.
    if (article != null) {
      digView.setSelected(article.mUserDigg);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration is paired with the unregister in onDetachedFromWindow.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Propagates to the comment, write, favorite and share controls; digView and commentContainer
   * keep their own clickable state.
   */
  @Override
  public void setClickable(boolean clickable) {
    super.setClickable(clickable);
    if (commentIcon != null) {
      commentIcon.setClickable(clickable);
    }
    if (writeCommentView != null) {
      writeCommentView.setClickable(clickable);
    }
    if (favorContainer != null) {
      favorContainer.setClickable(clickable);
    }
    if (shareContainer != null) {
      shareContainer.setClickable(clickable);
    }
    if (shareItemLayout != null) {
      shareItemLayout.setClickable(clickable);
    }
    if (shareItemLayout2 != null) {
      shareItemLayout2.setClickable(clickable);
    }
  }

  public interface ClickCallback {

    void onCommentClick();

    void onWriteCommentClick();

    void onShareClick();

    void onFavorClick2(String entry);

    void onShareItemClick(int actionId);

    void onDigClick2();
  }

  /**
   * Requires bindArticle to have run, since article is dereferenced; with zero comments nothing
   * happens. Phase one (500ms) widens the write field's right margin, then restores it and reveals
   * the container at scale 0. Phase two (600ms) scales the container up with a bounce, then clears
   * the flags and records in settings that the comment guide has been shown.
   */
  public void playCommentAnimation() {
    if (animating || article.mCommentCount <= 0) {
      return;
    }
    animating = true;
    // The width is read once, so a container measured at 40px fixes the margin growth at 40px for
    // the whole run.
    float commentWidth = commentContainer.getMeasuredWidth();
    final int marginEnd = ((MarginLayoutParams) writeCommentView.getLayoutParams()).rightMargin;

    ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
    valueAnimator1.setInterpolator(new LinearInterpolator());
    valueAnimator1.setDuration(500);
    valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      float p;
      int margin;

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        p = (float) animation.getAnimatedValue();
        // The margin grows linearly from marginEnd. With marginEnd 8, width 40 and p 0.5, it is 8
        // + 20 = 28.
        margin = marginEnd + (int) (p * commentWidth);
        // only the right margin is changed
        ViewUtils.updateLayoutMargin(writeCommentView, ViewUtils.KEEP, ViewUtils.KEEP, margin, ViewUtils.KEEP);
      }
    });
    valueAnimator1.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // The original margin is restored before the container becomes visible at zero scale, so
        // the container appears without a visible size.
        ViewUtils.updateLayoutMargin(writeCommentView, ViewUtils.KEEP, ViewUtils.KEEP, marginEnd, ViewUtils.KEEP);
        commentContainer.setScaleX(0);
        commentContainer.setScaleY(0);
        ViewUtils.setViewVisibility(commentContainer, VISIBLE);
        forcedHidden = false;
      }
    });

    // The six keyframes are spread evenly over 600ms, 120ms per segment. The scale rises 0 to 1,
    // overshoots to 1.3, dips to 0.9, then settles through 1.1 to 1.
    ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0f, 1f, 1.3f, 0.9f, 1.1f, 1);
    valueAnimator2.setInterpolator(new LinearInterpolator());
    valueAnimator2.setDuration(600);
    valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      float scale = 0.0f;

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        scale = (float) animation.getAnimatedValue();
        commentContainer.setScaleX(scale);
        commentContainer.setScaleY(scale);
      }
    });
    valueAnimator2.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        ForcedToolbarState.forced = false;
        DisplaySettings.getInstance().hasShownCommentGuide.setValue(Boolean.valueOf(true));
      }
    });

    AnimatorSet set = new AnimatorSet();
    // Sequential play means the scale-up starts only after the margin phase has ended and made the
    // container visible.
    set.playSequentially(valueAnimator1, valueAnimator2);

    set.start();
  }

}
