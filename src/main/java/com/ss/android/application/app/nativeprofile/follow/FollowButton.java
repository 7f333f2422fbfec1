package com.ss.android.application.app.nativeprofile.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ss.android.application.app.nativeprofile.RecommendFollowController;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Follows or unfollows a user. The status is a ShareInfo2 as the profile code fills it: isLocal
 * is "following", isSelected "followed by the user", updateTime the user id. A tap sends the
 * request; the result goes through the recommend controller when one is set, else straight back.
 */
public class FollowButton extends AppCompatTextView implements View.OnClickListener {

    /**
     * Told of each follow result; returns whether it handled it. Listeners written against the
     * other name of the callback get it through handleFollowResult.
     */
    public interface FollowActionListener {
        /** The button was tapped to follow or unfollow, before the request goes out. */
        default void onFollowClick(ShareInfo2 shareInfo) {
        }

        default boolean onFollowResult(boolean isFollow, ShareInfo2 shareInfo) {
            return handleFollowResult(isFollow, shareInfo);
        }

        default boolean handleFollowResult(boolean success, ShareInfo2 shareInfo) {
            return false;
        }
    }

    private ShareInfo2 status;
    private View progressView;
    private FollowActionListener listener;
    private RecommendFollowController recommendFollowController;
    private EventParams eventParamHelper;
    private int followColor;
    private int followingColor;
    private boolean sending;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        followColor = 0xFFE53935;
        followingColor = 0xFF999999;
        setOnClickListener(this);
    }

    public void bind(ShareInfo2 status) {
        bindStatus(status);
    }

    /** The article's author, by media id, followed when the user subscribed to the source. */
    public void bind(Article article) {
        ShareInfo2 info = new ShareInfo2();
        info.updateTime = article == null ? 0 : article.mMediaId;
        info.isLocal = article != null && article.mUserSubscription > 0;
        bindStatus(info);
    }

    public void bindStatus(ShareInfo2 status) {
        this.status = status;
        refresh();
    }

    public ShareInfo2 getStatus() {
        return status;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    /** The text colours (resource ids) of "follow" and of "following". */
    public void setColors(int followColorRes, int followingColorRes) {
        followColor = ContextCompat.getColor(getContext(), followColorRes);
        followingColor = ContextCompat.getColor(getContext(), followingColorRes);
        refresh();
    }

    public void setEventParamHelper(EventParams eventParamHelper) {
        this.eventParamHelper = eventParamHelper;
    }

    public void setFollowActionCallBackListener(FollowActionListener listener) {
        this.listener = listener;
    }

    public void setRecommendFollowController(RecommendFollowController controller) {
        this.recommendFollowController = controller;
    }

    @Override
    public void onClick(View v) {
        if (status == null || status.updateTime <= 0 || sending) {
            return;
        }
        if (listener != null) {
            listener.onFollowClick(status);
        }
        final boolean follow = !status.isLocal;
        SubscribeItem item = new SubscribeItem();
        item.setId(status.updateTime);
        item.setUserId(status.updateTime);
        setSending(true);
        SubscribeManager.getInstance().updateSubscription(follow, item, new SubscribeCallbacks.ToggleCallback() {
            @Override
            public void onUpdateResult(boolean success, long id, boolean subscribed) {
                setSending(false);
                boolean following = success ? subscribed : !follow;
                if (recommendFollowController != null) {
                    recommendFollowController.updateFollowState(following, status.isSelected, id, true);
                } else {
                    onFollowResult(following, status.isSelected, id, false);
                }
            }

            @Override
            public void onUpdateFailed() {
                setSending(false);
            }
        });
    }

    /** Applies a follow result for the user of this button and tells the listener. */
    public void onFollowResult(boolean isFollowing, boolean isFollowed, long userId, boolean isRecommendFollow) {
        if (status == null || status.updateTime != userId) {
            return;
        }
        status.isLocal = isFollowing;
        status.isSelected = isFollowed;
        refresh();
        if (listener != null) {
            listener.onFollowResult(isFollowing, status);
        }
    }

    /** The user was followed or unfollowed elsewhere. */
    public void onFollowStatusChanged(long userId, boolean following) {
        if (status != null && status.updateTime == userId) {
            status.isLocal = following;
            refresh();
        }
    }

    private void setSending(boolean sending) {
        this.sending = sending;
        if (progressView != null) {
            progressView.setVisibility(sending ? VISIBLE : GONE);
        }
        setEnabled(!sending);
    }

    private void refresh() {
        boolean following = status != null && status.isLocal;
        setSelected(following);
        setText(following ? R.string.profile_follow_button_following : R.string.profile_follow_button_follow);
        setTextColor(following ? followingColor : followColor);
    }
}
