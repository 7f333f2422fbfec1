/*
 * Profile header whose child views are looked up once in initView and then filled through the
 * ProfileHeaderView calls. Counts for posts, following and followers go into HeaderDynamicItem
 * views with their click listeners, while avatar, name, bio, verification text and the certificate
 * line are set from strings. Follow state is delegated to a FollowButton, which is given the
 * loading spinner at setup. Bio and certificate updates only happen while
 * StatisticConfig.isDetailInfoEnabled() is true. The getters hand out the inner follow button, its
 * group, the arrow views and the recommend stub.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.ProfileHeaderView;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.AutoCollapseTextView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

// Profile page header view
public class NativeProfileHeaderView extends RelativeLayout implements ProfileHeaderView {
  private SSImageView avatarView;
  private SSTextView nameView;
  private ImageView supportIcon;
  private TextView supportInfoView;
  private FrameLayout descLayout;
  /**
   * Held to two lines in initView.
   */
  private AutoCollapseTextView descView;
  private ViewGroup followBtnGroup;
  private FollowButton followBtn;
  private CircularProgressView loadingView;
  private TextView editBtn;
  private HeaderDynamicItem postsItem;
  private HeaderDynamicItem followingItem;
  private HeaderDynamicItem followerItem;
  private View followArrowLayout;
  private SSImageView followArrowView;
  private ViewStub recommendStub;
  /**
   * Bound from the parsed verify info in setNameClickListener, which also gives it the name click
   * listener.
   */
  private ShiningView shiningView;
  private FrameLayout certificateLayout;
  private TextView certificateView;

  /**
   * Both constructors run initView, so every field is set before any setter.
   */
  public NativeProfileHeaderView(Context context) {
    super(context);
    initView(context);
  }

  public NativeProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Attaching to this puts the inflated layout inside this RelativeLayout, so the lookups below
    // search it.
    LayoutInflater.from(context).inflate(R.layout.native_profile_header_normal, this, true);
    avatarView = (SSImageView) findViewById(R.id.profile_avatar);
    nameView = (SSTextView) findViewById(R.id.profile_name);
    postsItem = (HeaderDynamicItem) findViewById(R.id.profile_post_item);
    followingItem = (HeaderDynamicItem) findViewById(R.id.profile_following_item);
    followerItem = (HeaderDynamicItem) findViewById(R.id.profile_follower_item);
    supportIcon = (ImageView) findViewById(R.id.profile_support_info_icon);
    supportInfoView = (TextView) findViewById(R.id.profile_support_info);
    followBtnGroup = (ViewGroup) findViewById(R.id.follow_btn_group);
    followBtn = (FollowButton) findViewById(R.id.profile_follow_btn);
    loadingView = (CircularProgressView) findViewById(R.id.loading_progress_view);
    followArrowView = (SSImageView) findViewById(R.id.follow_arrow);
    followArrowLayout = findViewById(R.id.follow_arrow_layout);
    editBtn = (TextView) findViewById(R.id.profile_edit_btn);
    shiningView = (ShiningView) findViewById(R.id.shining_view);
    recommendStub = (ViewStub) findViewById(R.id.recommend_user_layout_stub);
    // The follow button drives this spinner itself; setLoading does not touch it.
    followBtn.setProgressView(loadingView);
    certificateLayout = (FrameLayout) findViewById(R.id.profile_certificate_layout);
    certificateView = (TextView) findViewById(R.id.profile_certificate);
    descLayout = (FrameLayout) findViewById(R.id.profile_description_layout);
    descView = (AutoCollapseTextView) findViewById(R.id.profile_description);
    descView.setMaxLines(2);
  }

  @Override
  public void setUserClickListener(long num, OnClickListener clickListener) {
    // HeaderDynamicItem ignores an empty formatted count and keeps the old value.
    postsItem.setNum(ArticleUtils.formatCount(num));
    postsItem.setOnClickListener(clickListener);
  }

  @Override
  public void setFollowersClickListener(long num, OnClickListener followersClickListener) {
    // Count and listener both go to followingItem.
    followingItem.setNum(ArticleUtils.formatCount(num));
    followingItem.setOnClickListener(followersClickListener);
  }

  @Override
  public void setFollowingClickListener(long num, OnClickListener followingClickListener) {
    // Count and listener both go to followerItem.
    followerItem.setNum(ArticleUtils.formatCount(num));
    followerItem.setOnClickListener(followingClickListener);
  }

  @Override
  public void setStats(String avatarUrl, String name, String verifyInfo,
                       OnClickListener avatarClickListener) {
    // An empty URL skips loading and keeps the current image.
    if (!StringUtils.isEmpty(avatarUrl)) {
      GlideImageLoader.loadImage(getContext(), avatarUrl, avatarView, com.ss.android.media.R.drawable.ic_user_avatar_default);
    }
    // A null or empty name shows as empty text.
    nameView.setText(StringUtils.isEmpty(name) ? "" : name);
    avatarView.setOnClickListener(avatarClickListener);
  }

  public ViewGroup getFollowBtnGroup() {
    return followBtnGroup;
  }

  @Override
  public void setLoading(boolean isLoading) {
    // Toggles the support icon, not loadingView.
    ViewUtils.setVisibility(supportIcon, isLoading ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setVerified(String verifyInfo, boolean verified) {
    // Unverified hides the line and leaves its old text in place.
    if (verified) {
      ViewUtils.setVisibility(supportInfoView, View.VISIBLE);
      supportInfoView.setText(verifyInfo);
    } else {
      ViewUtils.setVisibility(supportInfoView, View.GONE);
    }
  }

  @Override
  public void setBio(String bio) {
    // With detail info disabled the description block is left exactly as it was, neither shown nor
    // hidden.
    if (StatisticConfig.isDetailInfoEnabled()) {
      if (TextUtils.isEmpty(bio)) ViewUtils.setVisibility(descLayout, GONE);
      else {
        ViewUtils.setVisibility(descLayout, VISIBLE);
        descView.setContent(bio);
      }
    }
  }

  @Override
  public void bindFollow(ShareInfo2 shareInfo, FollowButton.FollowActionListener followActionCallBacks, EventParams eventParams, OnClickListener followListener) {
    // The button receives the share info, the action callbacks and the event params, and handles
    // follow state from there.
    followBtn.bind(shareInfo);
    followBtn.setFollowActionCallBackListener(followActionCallBacks);
    followBtn.setEventParamHelper(eventParams);
  }

  @Override
  public void setFollowVisibility(boolean visibility) {
    // Hides only the button; the group returned by getFollowBtnGroup stays visible.
    ViewUtils.setVisibility(followBtn, visibility ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setEditVisible(boolean visible, View.OnClickListener editListener) {
    ViewUtils.setVisibility(editBtn, visible ? View.VISIBLE : View.GONE);
    // The listener is attached even when the button is hidden.
    editBtn.setOnClickListener(editListener);
  }

  @Override
  public void setNameClickListener(String verifyInfo, OnClickListener nameClickListener) {
    // The verify string is parsed once, and the result feeds both the shining badge and the
    // certificate text.
    AuthorVerifyInfo info = UserTypeUtils.parseVerifyInfo(verifyInfo);
    ShiningBinder.bind(shiningView, info);
    shiningView.setOnClickListener(nameClickListener);
    // Same detail-info gate as setBio; when it is off the certificate layout is left untouched.
    if (StatisticConfig.isDetailInfoEnabled()) {
      if (TextUtils.isEmpty(info.auth_info)) ViewUtils.setVisibility(certificateLayout, GONE);
      else {
        ViewUtils.setVisibility(certificateLayout, VISIBLE);
        certificateView.setText(info.auth_info);
      }
    }
  }

  public View getFollowArrowLayout() {
    return followArrowLayout;
  }

  @Override
  public View getView() {
    return this;
  }

  public SSImageView getFollowArrowView() {
    return followArrowView;
  }

  public FollowButton getFollowBtn() {
    return followBtn;
  }

  public ViewStub getRecommendWrapperLayoutViewStub() {
    return recommendStub;
  }

  @Override
  public void resetView() {
  }
}
