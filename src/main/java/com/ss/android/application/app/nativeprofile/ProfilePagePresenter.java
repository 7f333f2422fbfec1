/*
 * Drives the profile page header: binds a ProfileInfoModel to the header view, keeps the scroll
 * layout's offsets in step with the header's height, and routes header taps to navigation, share
 * and follow actions. attach must run first with a live activity, because it stores the host,
 * context, views and listeners that later calls read. bindProfile then fills the header and
 * creates or updates the shared ProfileShareHandler. Follow results come back through
 * onFollowResult and onFollowChanged, which adjust the model's follower count and rebind the
 * counters. Scroll progress arrives through onOffsetChanged and onStatusChanged, which move the
 * header and fade or hide the title and follow button.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.wenda.utils.FragmentBackHelper.BackPressListener;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.view.ProfileScrollDownLayout;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.media.R;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.ThrottledClickListener;

public class ProfilePagePresenter extends ThrottledClickListener
        implements BackPressListener, FollowButton.FollowActionListener {

    /**
     * Event parameters for follow tracking. If none were set they are created on the first
     * follow-button bind, and the position and follow_source keys are rewritten on every bind.
     */
    protected EventParams statParams;

    protected ProfileShareHandler actionsPresenter;
    protected ProfileInfoModel profileModel;
    protected ProfileFragmentApi host;
    protected ProfileScrollDownLayout scrollLayout;
    protected ProfileHeaderView headerView;
    protected Context context;
    protected AccountManager2 accountManager;

    /**
     * Set by bindProfile. It decides whether the edit button shows and whether the follow button
     * is hidden.
     */
    protected boolean isSelf = false;
    private OffsetListener offsetListener;

    /**
     * Runs on every layout pass of the header but acts only when the height differs from the last
     * one seen. lastHeight starts at 0 and marks the first measurement.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {

                private int lastHeight = 0;

                @Override
                public void onGlobalLayout() {
                    int newHeaderHeight = headerView.getView().getHeight();
                    Log.d("ScrollTest", "newHeaderHeight = " + newHeaderHeight);
                    if (lastHeight == newHeaderHeight) return;

                    // The layout may collapse by up to the full header height. Left, top and right
                    // padding are cleared while the bottom padding is kept.
                    scrollLayout.setMaxOffset(newHeaderHeight);
                    scrollLayout.setPadding(0, 0, 0, scrollLayout.getPaddingBottom());

                    // The first real height resets the layout to its start position; no scroll
                    // compensation applies.
                    if (lastHeight == 0) scrollLayout.reset();
                    //Header change changes the content's scroll offset, we need to compensate
                    // for that change
                    if (newHeaderHeight > lastHeight && lastHeight > 0) {
                        // A growing header scrolls the content back by the gain. For example,
                        // going from 200 to 260 px scrolls by -60.
                        scrollLayout.scrollBy(0, lastHeight - newHeaderHeight);
                    }
                    if (newHeaderHeight < lastHeight && lastHeight > 0) {
                        // A shrinking header scrolls by the lost height, capped at the current
                        // scroll distance minus 48 dp. With scrollY -150, 48 dp = 144 px and a
                        // shrink from 260 to 200, this gives min(6, 60) = 6.
                        int current = (int) (Math.abs(scrollLayout.getScrollY()) -
                                UIUtils.dip2Px(context, 48));
                        scrollLayout.scrollBy(0, Math.min(current, lastHeight - newHeaderHeight));
                    }
                    lastHeight = newHeaderHeight;
                }
            };

    /**
     * Passes 300 to ThrottledClickListener as the interval between accepted clicks.
     */
    public ProfilePagePresenter() {
        super(300L);
    }

    /**
     * If the host, its activity, the scroll layout or the offset listener is missing, nothing is
     * stored, and later methods still see a null host.
     */
    public void attach(ProfileFragmentApi host, ProfileScrollDownLayout scrollLayout,
            ProfileHeaderView headerView, OffsetListener offsetListener) {
        if (host == null || host.getPageContext().getActivity() == null || scrollLayout == null
                || offsetListener == null) return;
        this.host = host;
        this.scrollLayout = scrollLayout;
        this.context = host.getPageContext().getActivity();
        this.accountManager = AccountManager2.getInstance();
        this.offsetListener = offsetListener;
        this.headerView = headerView;

        int titleBarHeight = headerView.getView().getResources()
                .getDimensionPixelOffset(R.dimen.title_bar_height);
        // The collapsed header stops at the title bar height, so that dimension becomes the
        // minimum offset.
        this.scrollLayout.setMinOffset(titleBarHeight);

        // From here on, the maximum offset follows the header's measured height through
        // layoutListener.
        headerView.getView().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    public void setStatParams(EventParams params) {
        this.statParams = params;
    }

    public void onPageHidden() {
    }

    /**
     * Claims every touch, whatever the coordinates.
     */
    public boolean shouldIntercept(float x, float y) {
        return true;
    }

    /**
     * Ignored until attach has set the host. The share handler is kept across rebinds and only its
     * profile is swapped. The follow button is bound before the header fields and counters.
     */
    public void bindProfile(ProfileInfoModel profileInfo) {
        if (profileInfo == null || host == null) return;

        this.profileModel = profileInfo;
        // Own profile only when the signed-in id equals the profile's id exactly.
        isSelf = AccountManager2.getInstance().getUserId() == profileInfo.getUserId();
        if (actionsPresenter == null) {
            this.actionsPresenter = new ProfileShareHandler(profileModel, host);
        } else {
            actionsPresenter.setProfileInfo(profileModel);
        }
        bindFollowButton();

        headerView.setStats(profileInfo.getAvatarUrl(), profileInfo.getName(),
                profileInfo.getAuthType(), this);

        headerView.setEditVisible(isSelf, this);

        headerView.setNameClickListener(profileInfo.getVerify(), this);

        headerView.setBio(profileInfo.getDescription());

        bindSupportText(profileInfo);

        bindCounters(profileInfo);
    }

    protected void openAccountPage() {
        ProfileNavigator.openAccountLogin(host.getPageContext());
    }

    protected void bindSupportText(ProfileInfoModel profileInfo) {
        // With neither shares nor likes above zero, the support line is cleared and the loading
        // flag is turned off.
        if (profileInfo.getSharedCount() <= 0 && profileInfo.getUserLikedCount() <= 0) {
            headerView.setVerified(null, false);
            headerView.setLoading(false);
            return;
        }


        // The counts are formatted first so that the same strings can be found again in the filled
        // template.
        String userLiked = ArticleUtils.formatCount(profileInfo.getUserLikedCount());
        String userShared = ArticleUtils.formatCount(profileInfo.getSharedCount());

        String profileSupportPre = headerView.getView().getResources()
                .getString(com.ss.android.R.string.profile_support_description);
        String des = String.format(profileSupportPre, userLiked, userShared);

        // indexOf searches from the start for the liked figure and lastIndexOf from the end for
        // the shared figure, so two equal figures still get separate spans.
        int idxLiked = des.indexOf(userLiked);
        int idxShared = des.lastIndexOf(userShared);
        SpannableStringBuilder profileVerified = new SpannableStringBuilder(des);
        profileVerified.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.material_red)),
                idxLiked, idxLiked + userLiked.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        profileVerified.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.material_red)),
                idxShared, idxShared + userShared.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        headerView.setVerified(profileVerified.toString(), true);
        headerView.setLoading(true);
    }

    public void bindCounters(ProfileInfoModel profileInfo) {
        if (profileInfo == null) return;
        // Each counter is bound with this presenter as its click listener, so taps arrive in
        // onThrottledClick.
        headerView.setUserClickListener(profileModel.getPostCount(), this);
        headerView.setFollowersClickListener(profileModel.getFollowingsCount(), this);
        headerView.setFollowingClickListener(profileModel.getFollowersCount(), this);
    }

    private void scrollToPosts() {
        // The list must be a RecyclerView with a LinearLayoutManager and show at least one fully
        // visible item. Only then is the post tab selected and refreshed.
        if (!isContentReady()) return;

        View target = scrollLayout.getAssociatedView();
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItem =
                        ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                if (lastVisibleItem >= 0 && itemCount > lastVisibleItem) {
                    host.onTabSelected("post");
                    host.onRefresh();
                }
            }
        }
    }

    /**
     * Updates the follower count and follow state from the given follow info.
     */
    public void onFollowChanged(ShareInfo2 shareInfo) {
        // isLocal holds the new follow state, as bindFollowButton stores it. Going from not
        // following to following raises 10 followers to 11, the reverse lowers them, and an
        // unchanged state leaves the count alone.
        if (profileModel == null || shareInfo == null) return;
        if (!profileModel.getIsFollowing() && shareInfo.isLocal) {
            profileModel.setFollowersCount(profileModel.getFollowersCount() + 1);
        } else if (profileModel.getIsFollowing() && !shareInfo.isLocal) {
            profileModel.setFollowersCount(profileModel.getFollowersCount() - 1);
        }

        profileModel.setIsFollowing(shareInfo.isLocal);
        bindCounters(profileModel);
    }

    @Override
    public void onFollowClick(ShareInfo2 shareInfo) {
        // Only reports the click through the share handler with fixed labels. The follow request
        // itself is not made here.
        if (actionsPresenter == null) return;

        actionsPresenter.onShareResult("rt_follow", "other_homepage_button");
    }

    @Override
    public boolean onFollowResult(boolean isFollow, ShareInfo2 shareInfo) {
        if (shareInfo == null || profileModel == null) return false;
        // updateTime carries the profile's user id, set in bindFollowButton, so a result for any
        // other user is rejected with false.
        if (shareInfo.updateTime != profileModel.getUserId()) return false;

        // An accepted unfollow result returns true but changes no counts.
        if (isFollow) {
            onFollowChanged(shareInfo);
        }
        return true;
    }

    public void onStatusChanged(ProfileScrollDownLayout.Status status) {
        if (offsetListener == null) return;
        // Fully collapsed: title and follow button alpha go to 0. Fully open: both are hidden
        // outright.
        if (status.equals(ProfileScrollDownLayout.Status.CLOSED)) {
            offsetListener.updateTitleAlpha(0);
            offsetListener.updateFollowAlpha(0);
        }
        if (status.equals(ProfileScrollDownLayout.Status.OPENED)) {
            offsetListener.hideTitleInfo();
            offsetListener.hideFollowButton();
        }
    }

    protected void bindFollowButton() {
        if (profileModel == null) return;

        // Follow state is packed into ShareInfo2 fields: isLocal is whether the viewer follows,
        // isSelected the reverse follow, and updateTime the user id. onFollowChanged and
        // onFollowResult read isLocal and updateTime back.
        ShareInfo2 shareInfo = new ShareInfo2();
        shareInfo.isLocal = profileModel.getIsFollowing();
        shareInfo.isSelected = profileModel.getIsFollowed();
        shareInfo.description = profileModel.getName();
        shareInfo.title = profileModel.getAvatarUrl();
        shareInfo.updateTime = profileModel.getUserId();
        shareInfo.url = profileModel.getDescription();
        shareInfo.enabled = profileModel.isEnable();

        if (statParams == null) {
            statParams = new EventParams(getClass().getName());
        }
        statParams.putString("position", "user_homepage");
        statParams.putString("follow_source", "other_homepage_button");

        headerView.bindFollow(shareInfo, this, statParams, null);
        // Nobody follows themselves, so the button is hidden on one's own profile.
        headerView.setFollowVisibility(!isSelf);
    }

    /**
     * Binds a caller-supplied ShareInfo2 instead of rebuilding one from the model, but still
     * requires a bound profile.
     */
    public void rebindFollowButton(ShareInfo2 shareInfo) {
        if (profileModel == null) return;

        if (statParams == null) {
            statParams = new EventParams(getClass().getName());
        }

        statParams.putString("position", "user_homepage");
        statParams.putString("follow_source", "other_homepage_button");

        headerView.bindFollow(shareInfo, this, statParams, null);
        headerView.setFollowVisibility(!isSelf);
    }

    public void onOffsetChanged(float percent) {
        int maxOffset = scrollLayout.getMaxOffset();
        int minOffset = scrollLayout.getMinOffset();
        // percent 1 leaves the header in place. With max 400 and min 100, percent 0.5 gives (0.5 -
        // 1) * 300 = -150, and percent 0 gives -300, moving the header up by the whole range.
        int slideOffset = (int) ((percent - 1) * (maxOffset - minOffset));
        ViewCompat.setTranslationY(headerView.getView(), (float) slideOffset);
        if (offsetListener != null) {
            offsetListener.updateTitleAlpha(percent);
            offsetListener.updateFollowAlpha(percent);
        }
    }

    protected boolean isContentReady() {
        // Most header taps need a share handler, views, a bound profile and an enabled profile. A
        // disabled profile makes them do nothing.
        return actionsPresenter != null
                && headerView.getView() != null
                && scrollLayout != null
                && profileModel != null
                && profileModel.isEnable();
    }

    @Override
    public void onThrottledClick(View v) {
        switch (v.getId()) {
            case com.ss.android.article.pagenewark.R.id.profile_edit_btn:
                if (!isContentReady()) return;
                openAccountPage();
                break;
            case com.ss.android.article.pagenewark.R.id.profile_avatar:
                if (!isContentReady()) return;
                actionsPresenter.showAvatarPreview(headerView.getView());
                break;
            case com.ss.android.article.pagenewark.R.id.follower_layout:
            case com.ss.android.article.pagenewark.R.id.profile_follower_item:
                if (!isContentReady()) return;
                ProfileNavigator.openFollowers(context, profileModel);
                break;
            case com.ss.android.article.pagenewark.R.id.profile_following_item:
                if (!isContentReady()) return;
                ProfileNavigator.openFollowings(context, profileModel);
                break;
            case com.ss.android.article.pagenewark.R.id.profile_post_item:
                if (!isContentReady()) return;
                scrollToPosts();
                break;
            case com.ss.android.article.pagenewark.R.id.punster_view:
                actionsPresenter.openProfileMenu();
                trackPunsterClick();
                break;
            case com.ss.android.article.pagenewark.R.id.shining_view:
                if (!isContentReady()) return;
                actionsPresenter.openVerifyPage();
                break;
            default:
                break;
        }
    }

    private void trackPunsterClick() {
        EventHelper.PunsterTagClickEvent tagEvent = new EventHelper.PunsterTagClickEvent();
        // The tag position reflects whether the profile is one's own.
        tagEvent.mTagPosition = isSelf ? "own_homepage" : "other_homepage";
        EventReporter.report(tagEvent);
    }

    @Override
    public boolean onBackPressed() {
        if (actionsPresenter != null) {
            return actionsPresenter.closeAvatarPreview();
        }
        return false;
    }

    public void resetHeader() {
        // Safe to call before attach; it does nothing until a header view is stored.
        if (headerView != null) {
            headerView.resetView();
        }
    }
}
