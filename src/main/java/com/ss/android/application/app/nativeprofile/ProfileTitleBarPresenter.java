/*
 * Drives the profile page's title bar: it finds the bar's views, fills them from a
 * ProfileInfoModel and answers scroll offsets by fading the title info and the follow button. The
 * expected order is the constructor, then bindViews, then setActionListener and setFollowCallback,
 * then bindProfileInfo. Binding dereferences the views, and it builds the share handler and follow
 * status from whatever listener and callback are set at that moment. Apart from the back button,
 * every click handler and offset reaction passes through canAct, so nothing happens until an
 * enabled profile, an activity and an action listener are all present.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;

public class ProfileTitleBarPresenter implements OffsetListener {

    FollowButton followButton;
    TextView titleNameView;
    SSImageView avatarView;
    ShiningView shiningView;
    View titleInfoView;
    View backButton;
    IconFontImageView reportButton;
    IconFontImageView shareButton;
    CircularProgressView loadingProgressView;
    protected Activity activity;
    /**
     * True when the page shows the viewer's own profile; it keeps both the report button and the
     * follow button hidden.
     */
    protected final boolean ownProfile;
    protected ProfileInfoModel profileInfo;
    protected ProfileFragmentApi actionListener;
    protected ProfileShareHandler profileActionHelper;
    /**
     * One of the conditions in shouldShowFollow; when false the follow button stays hidden.
     */
    protected boolean followEnabled = true;
    /**
     * Handed to the follow button every time updateFollowButton runs, so it must be set before
     * bindProfileInfo to take effect.
     */
    private ProfilePagePresenter followCallback;

    public ProfileTitleBarPresenter(Activity activity, boolean ownProfile) {
        this.activity = activity;
        this.ownProfile = ownProfile;
    }

    /**
     * Must run before any bind or update method, because those use these views without null
     * checks.
     */
    public void bindViews(View root) {
        titleInfoView = root.findViewById(R.id.profile_title_info);
        backButton = root.findViewById(R.id.profile_back);
        shareButton = root.findViewById(R.id.profile_share_btn);
        avatarView = root.findViewById(R.id.avatar_icon);
        titleNameView = root.findViewById(R.id.profile_title_name);
        followButton = root.findViewById(R.id.title_bar_follow_btn);
        loadingProgressView = root.findViewById(R.id.loading_progress_view);
        shiningView = root.findViewById(R.id.shining_view);
        reportButton = root.findViewById(R.id.profile_report_btn);

        shareButton.setImageDrawable(IconDrawables.shareIcon(root.getContext(),
                com.ss.android.media.R.color.black_icon, 20));
        followButton.setProgressView(loadingProgressView);

        setupBackButton();

    }

    public void setActionListener(ProfileFragmentApi actionListener) {
        this.actionListener = actionListener;
    }

    public void bindProfileInfo(ProfileInfoModel profileInfo){
        if (profileInfo == null) {
            return;
        }

        // Assigned before updateActionHelper because that method reads this.profileInfo rather
        // than its argument.
        this.profileInfo = profileInfo;
        updateActionHelper(this.profileInfo);

        if (!com.bytedance.common.utility.i.a(profileInfo.getAvatarUrl())) {
            GlideImageLoader.loadImage(activity, profileInfo.getAvatarUrl(), avatarView,
                    com.ss.android.media.R.drawable.ic_user_avatar_default);
        }
        ShiningBinder.bind(shiningView, profileInfo.getVerify());
        titleNameView.setText(profileInfo.getName());

        setupShareButton();

        setupTitleClick();

        setupReportButton();

        // When the follow button is shown, its status is rebuilt from the model on every bind,
        // replacing any status set earlier through bindFollowButton.
        updateFollowButton(this.profileInfo);
    }

    /**
     * Binds a status built elsewhere and attaches event params that inherit from eventParamHelper,
     * tagged with this class name and with position and follow_source values naming the title bar
     * as the follow source.
     */
    public void bindFollowButton(ShareInfo2 shareInfo2, EventParams eventParamHelper) {
        followButton.bindStatus(shareInfo2);
        EventParams followParams = new EventParams(eventParamHelper, ProfileTitleBarPresenter
            .class.getName());
        followParams.put("position", "user_homepage");
        followParams.put("follow_source", "user_homepage_topbar");
        followButton.setEventParamHelper(followParams);
    }

    /**
     * The button is hidden whenever shouldShowFollow fails; otherwise the model is copied into a
     * fresh ShareInfo2 and bound together with the follow callback.
     */
    protected void updateFollowButton(ProfileInfoModel profileInfoModel) {
        if (!shouldShowFollow()) {
            UIUtils.a(followButton, View.GONE);
            return;
        }
        UIUtils.a(followButton, View.VISIBLE);
        // ShareInfo2 slots carry profile fields: description gets the name, title the avatar URL,
        // updateTime the user id and url the description. Readers must use the same mapping, as
        // RecommendFollowController.onFollowChanged does when it matches updateTime against a user
        // id.
        ShareInfo2 shareInfo2 = new ShareInfo2();
        shareInfo2.isLocal = profileInfoModel.getIsFollowing();
        shareInfo2.isSelected = profileInfoModel.getIsFollowed();
        shareInfo2.description = profileInfoModel.getName();
        shareInfo2.title = profileInfoModel.getAvatarUrl();
        shareInfo2.updateTime = profileInfoModel.getUserId();
        shareInfo2.url = profileInfoModel.getDescription();
        shareInfo2.enabled = profileInfoModel.isEnable();
        followButton.bindStatus(shareInfo2);
        followButton.setFollowActionCallBackListener(followCallback);
    }

    /**
     * The share handler is created once, with the action listener present at that time; later
     * calls only swap in the new profile, so a listener set afterwards never reaches an existing
     * handler.
     */
    protected void updateActionHelper(ProfileInfoModel profileInfo) {
        if (profileInfo == null) {
            return;
        }
        if (profileActionHelper == null) {
            profileActionHelper = new ProfileShareHandler(this.profileInfo, actionListener);
        } else {
            profileActionHelper.setProfileInfo(this.profileInfo);
        }
    }

    protected void setupShareButton() {
        shareButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // canAct requires a bound profile, and bindProfileInfo always creates
                // profileActionHelper before wiring this click, so the handler is non-null past
                // this check.
                if (!canAct()) {
                    return;
                }
                profileActionHelper.shareToPlatform();
            }
        });
        UIUtils.a(shareButton, View.VISIBLE);
    }

    private void setupReportButton(){
        // Shown only in the community build and on someone else's profile; the click runs
        // shareAsLink on the same share handler the share button uses.
        UIUtils.a(reportButton,
            CommunityConfig.INSTANCE.isCommunityVersion() && !this.ownProfile ? View.VISIBLE: View.GONE);
        reportButton.setImageResource(R.drawable.vector_community_report);
        reportButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (!canAct()) {
                    return;
                }
                profileActionHelper.shareAsLink();
            }
        });
    }
    public void setFollowCallback(ProfilePagePresenter followCallback) {
        this.followCallback = followCallback;
    }

    protected void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works before any profile is bound; only a missing activity blocks it.
                if (activity == null) {
                    return;
                }
                activity.onBackPressed();
            }
        });

    }

    private void setupTitleClick() {
        titleInfoView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (!canAct()) return;

            }
        });

    }

    protected void hideShareButton() {
        UIUtils.a(shareButton, View.GONE);
    }

    /**
     * Switches the bar to plain title mode: avatar and share button hidden, name view showing the
     * given text parsed as HTML.
     */
    public void showTitleText(String title) {
        if (titleInfoView != null){
            titleInfoView .setVisibility(View.VISIBLE);
        }
        hideShareButton();
        UIUtils.a(avatarView, View.GONE);
        UIUtils.a(titleNameView, View.VISIBLE);
        titleNameView.setText(Html.fromHtml(title));
    }

    @Override
    public void hideTitleInfo() {
        // Only hides when canAct passes; INVISIBLE rather than GONE keeps the title info's layout
        // space.
        if (!UIUtils.a(titleInfoView) || !canAct()) return;
        if (titleInfoView != null) {
            titleInfoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateTitleAlpha(float offset) {
        if (!canAct())
            return;
        if (titleInfoView == null) return;
        // Offsets outside 0..1 are ignored, not clamped, so the last alpha stays. Inside the range
        // alpha is 1 minus offset, so an offset of 0.25 gives alpha 0.75 and the view is made
        // visible.
        if (offset > 1) return;
        if (offset < 0) return;
        titleInfoView.setAlpha(Math.abs(1.0f - offset));
        titleInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFollowButton() {
        if (!shouldShowFollow()) return;
        UIUtils.a(followButton, View.GONE);
    }

    @Override
    public void updateFollowAlpha(float offset) {
        if (!shouldShowFollow())
            return;
        // Unlike the title, the offset is clamped here: 1.5 becomes 1, giving alpha 0 while the
        // button is still set visible.
        if (offset > 1) offset = 1;
        else if (offset < 0) offset = 0;
        followButton.setAlpha(Math.abs(1.0f - offset));
        UIUtils.a(followButton, View.VISIBLE);
    }

    /**
     * All four must hold: an activity, an action listener, a bound profile, and that profile
     * reporting isEnable.
     */
    private boolean canAct() {
        return activity != null && actionListener != null
                && profileInfo != null && profileInfo.isEnable();
    }

    protected boolean shouldShowFollow() {
        // Follow controls appear only when actions are allowed, the profile is not the viewer's
        // own and followEnabled is set.
        return canAct() && !ownProfile && followEnabled;
    }

    public void setFollowStatusListener(RecommendFollowController recommendFollowController){
        // Before bindViews the button is null and the controller is dropped, not kept for later.
        if(followButton == null){
            return;
        }
        followButton.setRecommendFollowController(recommendFollowController);

    }


}
