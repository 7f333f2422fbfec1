/*
 * Base row for the notification list. It inflates a layout supplied by a subclass, binds its child
 * views by id, and offers setters that the Epoxy models call. These fill the text, time,
 * verification badge, avatar or predefined icon, type badge, listeners and background. The avatar
 * image and the predefined icon share one slot: showing one makes the other invisible. Subclasses
 * must override getLayout and setupViews, which the constructors reach through init.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class NotificationView extends RelativeLayout {

  @BindView(com.ss.android.article.pagenewark.R.id.notification_icon)
  SSImageView icon;
  @BindView(com.ss.android.article.pagenewark.R.id.shining_view)
  ShiningView mShiningView;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_predefined_icon)
  IconFontImageView predefinedIcon;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_icon_badge)
  SSImageView iconBadge;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_text)
  TextView text;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_time)
  TextView time;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_type)
  SSImageView iconType;
  /**
   * Four dp converted to pixels in init; applied as padding on the type badge.
   */
  private int iconPadding;
  private Drawable placeholderDrawable;
  /**
   * Named after the runtime class, so each subclass gets its own name.
   */
  EventParams statisticLogger = new EventParams(getClass().getName());

  /**
   * Throws unless a subclass overrides it; because init calls it, constructing a plain
   * NotificationView always throws.
   */
  protected int getLayout() {
    throw new RuntimeException("Not implemented");
  }

  void setupViews() {
    throw new RuntimeException("Not implemented");
  }

  public NotificationView(Context context) {
    super(context);
    init(context);
  }

  public NotificationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * The layout must be inflated before ButterKnife.bind looks up the child views by id, and
   * setupViews runs after binding so it can use them. This runs inside the constructor, so
   * subclass field initialisers have not run yet when getLayout and setupViews are called.
   */
  private void init(Context context) {
    inflate(getContext(), getLayout(), this);
    ButterKnife.bind(this);
    setupViews();
    this.iconPadding = (int) ViewUtils.dpToPx(context, 4);
    this.placeholderDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.vector_pic_face, null);
  }

  public void setText(String html) {
    // The string is parsed as HTML, so markup such as <b> is rendered as styling, not shown as
    // text.
    this.text.setText(Html.fromHtml(html));
  }

  public void setTime(String timeText) {
    this.time.setText(timeText);
  }

  public void setShiningView(String userType) {
    AuthorVerifyInfo info = UserTypeUtils.getVerifyInfo(userType);
    // The badge is hidden only when the app is the community version and the verify info's
    // auth_type equals "201". In every other case it is shown and bound to userType.
    if (!CommunityConfig.INSTANCE.isCommunityVersion() || !"201".equals(info.auth_type)) {
      this.mShiningView.setVisibility(VISIBLE);
      ShiningBinder.bind(this.mShiningView, userType);
      return;
    }
    this.mShiningView.setVisibility(GONE);
  }

  public void setIcon(String url) {
    this.icon.setVisibility(VISIBLE);
    // INVISIBLE, unlike GONE, keeps the hidden icon's space, so the layout does not shift between
    // the two icon forms.
    this.predefinedIcon.setVisibility(INVISIBLE);
    // placeholderDrawable is passed as the placeholder while the url loads.
    GlideImageLoader.loadImage(getContext(), url, this.icon, this.placeholderDrawable);
  }

  public void setIconType(int iconId) {
    // -1 means no type badge
    if (iconId != -1) {
      // Any value other than -1 is used as a background resource id and padded by iconPadding.
      // With -1 the badge keeps whatever background and padding it already had.
      this.iconType.setBackgroundResource(iconId);
      ViewUtils.setPadding(this.iconType, 0, this.iconPadding, this.iconPadding, 0);
    }
  }

  public void setContentListener(OnClickListener listener) {
    // The content listener becomes the click handler for the whole row.
    setOnClickListener(listener);
  }

  public void setAvatarListener(OnClickListener listener) {
    this.icon.setOnClickListener(listener);
  }

  public void setStatus(int status) {
    // Status 0 and 1 both highlight the row and 2 removes the highlight. Any other value leaves
    // the current background unchanged.
    switch (status) {
      case 0:
      case 1:
        setNotificationBadge(true);
        return;
      case 2:
        setNotificationBadge(false);
        return;
      default:
    }
  }

  private void setNotificationBadge(boolean highlight) {
    if (highlight) {
      setBackgroundResource(com.ss.android.media.R.color.C5_test);
    } else {
      setBackgroundResource(R.color.C0_test);
    }
  }

  public void setPredefinedIcon(int predefinedIconType) {
    // 0 shows a plain drawable with a transparent background, 1 to 3 each pick a font icon with
    // its own background, and any other value falls back to the generic notification font icon.
    switch (predefinedIconType) {
      case 0:
        setPredefinedIconRes(R.drawable.ic_milevik_feedback, com.ss.milevik.image.R.color.transparent);
        break;
      case 1:
        setFontIcon(com.ss.android.media.R.style.FontIcon_NotificationPredefined_Warning, R.drawable.bg_notification_icon_warning);
        break;
      case 2:
        setFontIcon(com.ss.android.media.R.style.FontIcon_NotificationPredefined_ViewNumber, R.drawable.bg_notification_icon_view_number);
        break;
      case 3:
        setFontIcon(com.ss.android.media.R.style.FontIcon_NotificationPredefined_Dollar, R.drawable.bg_notification_icon_dollar);
        break;
      default:
        setFontIcon(com.ss.android.media.R.style.FontIcon_NotificationPredefined_Notification, R.drawable.bg_notification_icon_notification);
        break;
    }
  }

  private void setFontIcon(int fontId, int drawableId) {
    this.icon.setVisibility(INVISIBLE);
    this.predefinedIcon.setVisibility(VISIBLE);
    // The glyph is built from a style resource by IconFontBuilder, not loaded as a drawable
    // resource.
    this.predefinedIcon.setImageDrawable(IconFontBuilder.buildDrawable(getContext(), fontId));
    this.predefinedIcon.setBackgroundResource(drawableId);
  }

  private void setPredefinedIconRes(int iconRes, int backgroundRes) {
    this.icon.setVisibility(INVISIBLE);
    this.predefinedIcon.setVisibility(VISIBLE);
    this.predefinedIcon.setImageResource(iconRes);
    this.predefinedIcon.setBackgroundResource(backgroundRes);
  }
}
