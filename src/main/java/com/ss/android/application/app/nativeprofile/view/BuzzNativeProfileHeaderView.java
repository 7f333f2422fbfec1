/*
 * Profile header layout whose child views are looked up once in initView and then filled through
 * the ProfileHeaderView calls: avatar, name and label through setStats, counts through the
 * count-and-listener setters, and bio and verified text through their own setters, which hide
 * their blocks when there is nothing to show. Following is driven by a presenter taken from
 * BuzzGlobals' action handler in bindFollow and restarted by resetView. Several getters return
 * null, so callers of this header get no follow button, arrow, button group or recommend stub from
 * it. setNameClickListener and setLoading do nothing here.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.ProfileHeaderView;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.feed.component.follow.FollowContract;
import com.ss.android.buzz.feed.component.follow.FollowView;
import com.ss.android.buzz.handler.BuzzGlobals;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.page.SSLabelImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class BuzzNativeProfileHeaderView extends LinearLayout implements ProfileHeaderView {
  private SSTextView nameView;
  private TextView myFollowView;
  private View followArrowLayout;
  private SSLabelImageView avatarView;
  private FollowView followBtn;
  private HeaderDynamicItem  postsItem;
  private HeaderDynamicItem  followingItem;
  private HeaderDynamicItem  followerItem;
  private ViewStub recommendStub;
  private FollowContract.FollowPresenter followPresenter;
  private View editBtn;
  private View editBtn2;
  private TextView supportInfoView;
  private SSTextView vipDescView;
  private View vipDescLayout;
  private View emptyIntroTip;
  private View verifyIntroTip;
  private ViewGroup followLayout;
  private View followDetailLayout;
  private View followArrowView;
  /**
   * The constructor's context, kept alongside getContext().
   */
  private Context context;

  /**
   * The only constructor; every child view is resolved here before any setter can run.
   */
  public BuzzNativeProfileHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    // Attaching to this makes the inflated layout part of this LinearLayout, so the lookups below
    // search that tree.
    LayoutInflater.from(context).inflate(R.layout.buzz_native_profile_header_normal, this, true);
    this.context = context;
    avatarView = (SSLabelImageView) findViewById(R.id.profile_avatar);
    nameView = (SSTextView) findViewById(R.id.profile_name);
    postsItem = (HeaderDynamicItem) findViewById(R.id.profile_posts_item);
    followingItem = (HeaderDynamicItem) findViewById(R.id.profile_following_item);
    followerItem = (HeaderDynamicItem) findViewById(R.id.profile_follower_item);
    supportInfoView = (TextView) findViewById(R.id.profile_support_info);
    followBtn = (FollowView) findViewById(R.id.profile_follow_btn);
    editBtn2 = findViewById(R.id.profile_edit_btn2);
    editBtn = findViewById(R.id.profile_edit_btn);
    emptyIntroTip = findViewById(R.id.empty_introcude_tip);
    verifyIntroTip = findViewById(R.id.verify_introcude_tip);
    followLayout = (ViewGroup) findViewById(R.id.profile_follow_layout);
    myFollowView = (TextView) findViewById(R.id.profile_my_follow);
    vipDescView = (SSTextView) findViewById(R.id.profile_vip_desc);
    vipDescLayout = findViewById(R.id.profile_vip_desc_layout);
    followDetailLayout = findViewById(R.id.profile_follow_detail_layout);
    followArrowLayout = findViewById(R.id.follow_arrow_layout);
    followArrowView = findViewById(R.id.follow_arrow);
    // Looked up but not exposed: getRecommendWrapperLayoutViewStub returns null.
    recommendStub = (ViewStub) findViewById(R.id.profile_recmd_user_card_stub);
  }

  public ViewStub getRecommendWrapperLayoutViewStub() {
    return null;
  }

  @Override
  public void resetView() {
    if (followPresenter != null) {
      followPresenter.onStart();
    }
  }

  public View getFollowArrowLayout() {
    return null;
  }

  @Override
  public View getView() {
    return this;
  }

  public SSImageView getFollowArrowView() {
    return null;
  }

  public FollowButton getFollowBtn() {
    return null;
  }

  @Override
  public void setEditVisible(boolean visible, View.OnClickListener editListener) {
    ViewUtils.setVisibility(editBtn2, visible ? View.VISIBLE : View.GONE);
    if (visible) {
      editBtn.setOnClickListener(editListener);
    }
  }

  @Override
  public void setNameClickListener(String name, OnClickListener nameClickListener) {
  }

  @Override
  public void setUserClickListener(long num, OnClickListener clickListener) {
    if (postsItem != null) {
      postsItem.setNum(ArticleUtils.formatCount(num));
    }
  }

  @Override
  public void setFollowersClickListener(long num, OnClickListener followersClickListener) {
    followingItem.setNum(ArticleUtils.formatCount(num));
    followingItem.setOnClickListener(followersClickListener);
  }

  @Override
  public void setFollowingClickListener(long num, OnClickListener followingClickListener) {
    followerItem.setNum(ArticleUtils.formatCount(num));
    followerItem.setOnClickListener(followingClickListener);
  }

  @Override
  public void setStats(String avatarUrl, String name, String verifyInfo,
                       OnClickListener avatarClickListener) {
    // An empty URL skips loading and keeps whatever the avatar already shows.
    if (!StringUtils.isEmpty(avatarUrl)) {
      GlideImageLoader.loadImage(getContext(), avatarUrl, avatarView, com.ss.android.media.R.drawable.ic_user_avatar_default);
    }
    // verifyInfo becomes the avatar label; a null or empty name shows as empty text.
    avatarView.setLabel(verifyInfo);
    nameView.setText(StringUtils.isEmpty(name) ? "" : name);
    avatarView.setOnClickListener(avatarClickListener);
  }

  public ViewGroup getFollowBtnGroup() {
    return null;
  }

  @Override
  public void setLoading(boolean isLoading) {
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
    // A null or empty bio hides the whole description block.
    if (!TextUtils.isEmpty(bio)) {
      vipDescLayout.setVisibility(View.VISIBLE);
      vipDescView.setText(bio);
    } else {
      vipDescLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void bindFollow(ShareInfo2 shareInfo, FollowButton.FollowActionListener followActionCallBacks, EventParams eventParams, OnClickListener followListener) {
    // Without an action handler no presenter is created and the follow view stays unbound. The
    // previous presenter is handed back to the handler, and shareInfo must be non-null because its
    // fields are read here.
    if (BuzzGlobals.INSTANCE.getActionHandler() != null) {
      followPresenter = BuzzGlobals.INSTANCE.getActionHandler().follow(followPresenter, followBtn, eventParams, shareInfo.isLocal, shareInfo.updateTime, shareInfo.description);
      followPresenter.onStart();
    }
  }

  @Override
  public void setFollowVisibility(boolean visibility) {
    // Toggles the follow detail block, not the follow view itself.
    ViewUtils.setVisibility(followDetailLayout, visibility ? View.VISIBLE : View.GONE);
  }
}
