/*
 * Row view for one follower: it inflates its merge layout into itself, binds the avatar, name,
 * follow button and shining view, and tags the follow button with a follow_source event param. The
 * public setters match the attributes set on FollowViewModel in FollowListController.addModel,
 * which supply the name text, avatar url, follow item, click listener and verify info.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.TextViewUtils;

public class FollowView extends ConstraintLayout {
    @BindView(com.ss.android.article.pagenewark.R.id.avatar_icon)
    SSImageView avatar;

    @BindView(com.ss.android.article.pagenewark.R.id.user_name)
    SSTextView name;

    @BindView(com.ss.android.article.pagenewark.R.id.follow_btn)
    FollowButton follow;

    @BindView(com.ss.android.article.pagenewark.R.id.shining_view)
    ShiningView shiningView;

    public FollowView(Context context) {
        super(context);
        initView();
    }

    public FollowView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public FollowView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView();
    }

    /**
     * All three constructors call this, so the view gets its children whether it is built in code
     * or from XML.
     */
    private void initView() {
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout.
        inflate(getContext(),
            R.layout.follow_view_merge_cell, this);
        ButterKnife.bind(this);
        EventParams eventParams = new EventParams(getClass().getName());
        eventParams.putString("follow_source", "notification_multi_followers_detail");
        // The event params are attached once when the view is created and reused on every later
        // bind.
        follow.setEventParamHelper(eventParams);
    }

    public void setText(CharSequence text) {
        name.setText(text);
    }

    public void setFollowing(ShareInfo2 shareinfo) {
        // The controller passes its FollowListItemModel here; the button is bound to a new
        // ShareInfo2 built from it through the ShareInfo2 constructor.
        follow.bindStatus(new ShareInfo2(shareinfo));
    }

    public void setContentListener(OnClickListener contentListener) {
        // The whole row takes the click, which the controller uses to open the user's profile.
        setOnClickListener(contentListener);
    }

    public void setLabel(String label) {
    }

    public void setAvatar(String avatarUrl) {
        // Shows the default user avatar drawable while loading and when the url gives no image.
        GlideImageLoader.loadAvatar(
            getContext(),
            avatarUrl,
            avatar,
            com.ss.android.media.R.drawable.ic_user_avatar_default);
    }

    public void setShowPunsterIcon(String verified_content) {
        // The icon is shown only when CommunityConfig reports the community version.
        if (CommunityConfig.INSTANCE.isCommunityVersion()) {
            TextViewUtils.showPunsterIcon(name, verified_content);
        }
    }

    public void setShiningView(String startRectTime) {
        // Receives the item's verify info from the controller, despite the parameter name.
        ShiningBinder.bind(shiningView, startRectTime);
    }
}
