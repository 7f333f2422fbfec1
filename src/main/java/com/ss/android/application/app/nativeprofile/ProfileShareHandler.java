/*
 * Shares a user profile by building an Article from ProfileInfoModel and handing it to
 * ArticleShareHelper, which shows the share menu or shares to one channel. It also opens a
 * full-screen avatar preview through LargeImageFragment and receives that viewer's share
 * callbacks. Each share path rebuilds the Article through prepareShareArticle, which also writes
 * homepage, media and user ids into the shared EventParams. Most entry points are guarded by
 * canShare, which requires a profile view, profile info and page context. Verification pages and
 * the profile menu are delegated to ProfileNavigator.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileShareHandler implements  LargeImageFragment.ViewerListener {
    private ProfileInfoModel profileInfo;
    private ProfileFragmentApi profileView;
    private Activity activity;
    private final BatchActionHelper batchActionHelper;
    private ArticleShareHelper shareHelper;
    private EventParams statHelper;
    private LargeImageFragment imagePreview;
    private Article shareArticle;

    /**
     * Requires a page context whose activity is an AbsActivity. The constructor dereferences it
     * directly, without the canShare guard. The same EventParams object, tagged with share_type
     * "user", is shared with the share helper, so later putString and putLong calls reach its
     * events.
     */
    public ProfileShareHandler (ProfileInfoModel infoModel, ProfileFragmentApi profileView){
        this.profileInfo = infoModel;
        this.profileView = profileView;
        this.activity = profileView.getPageContext().getActivity();
        batchActionHelper = new BatchActionHelper(activity, AppData.getInstance());
        statHelper = new EventParams(this.profileView.getPageContext().getEventParamHelper(),
                getClass().getName());
        statHelper.putString("share_type","user");
        shareHelper = new ArticleShareHelper((AbsActivity)this.profileView.getPageContext()
                .getActivity(), statHelper, batchActionHelper, 203);
    }

    public void setProfileInfo(ProfileInfoModel infoModel) {
        this.profileInfo = infoModel;
    }

    public void onShareResult(String platform, String caption) {
        if (!canShare()) {
            return;
        }
    }

    public void shareToPlatform() {
        if (!canShare()) {
            return;
        }
        prepareShareArticle();
        shareHelper.showActionMenuAt(shareArticle, EventHelper.ShareTargets.HOMEPAGE, 2);
    }


    /**
     * The preview is skipped when the avatar URL is empty. The start rect has zero height, placed
     * at half of the screen height plus the view height: with a 1920 px screen and a 200 px view,
     * top and bottom are both 1060, and the rect spans the full screen width.
     */
    public void showAvatarPreview(View view) {
        if (!canShare()) {
            return;
        }
        ImageInfo avatar = new ImageInfo(profileInfo.getAvatarUrl(),null);
        avatar.mImageInfoUrl = profileInfo.getAvatarUrl();
        if (TextUtils.isEmpty(profileInfo.getAvatarUrl())) {
            return;
        }

        List<ImageInfo> images = new ArrayList<ImageInfo>(1);
        images.add(avatar);

        Rect bounds = new Rect();
        bounds.top = (ViewUtils.getScreenHeight(activity) + view.getHeight())/2;
        bounds.left = 0;
        bounds.right = ViewUtils.getScreenWidth(activity);
        bounds.bottom = (ViewUtils.getScreenHeight(activity) + view.getHeight())/2;

        // Kept in a field so closeAvatarPreview can dismiss it later. The handler registers itself
        // to receive the viewer's share callbacks.
        imagePreview = LargeImageFragment.newInstance(images, null, 0);
        imagePreview.setListener(this);
        imagePreview.show3(profileView.getPageContext().getActivity(), profileView.getPageContext().getFragmentManager(), profileInfo.getAvatarUrl(), bounds, false, true);
    }

    /**
     * Returns true only if a visible preview was dismissed, so a caller can treat that as a
     * handled back press.
     */
    public boolean closeAvatarPreview(){
        if (imagePreview != null && imagePreview.isAdded()){
            imagePreview.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Compares against the logged-in account's id; profileInfo must be non-null.
     */
    protected boolean isOwnProfile() {
        return profileInfo.getUserId() == AccountManager2.getInstance().getUserId();
    }

    private boolean canShare(){
        return profileView != null && profileInfo != null && profileView.getPageContext() != null;
    }

    /**
     * Share from inside the avatar viewer, using the immersive image target instead of HOMEPAGE.
     */
    @Override
    public void onShareClick() {
        if (!canShare()) {
            return;
        }
        prepareShareArticle();
        shareHelper.showActionMenuAt(shareArticle,
                EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE, 2);
    }

    @Override
    public void onChannelShare(DetailActionData channel, DetailActionInfo share_url) {
        if (!canShare()) {
            return;
        }
        prepareShareArticle();
        shareHelper.shareWithChannel(shareArticle, channel.getType(),share_url);
    }

    /**
     * A new Article is built on every call, so profile changes made through setProfileInfo are
     * picked up. With 12 followings and 34 followers, the brief intro reads "12 <following label>
     * · 34 <follower label>". The stat keys are overwritten on each call, not appended.
     */
    private void prepareShareArticle(){
        shareArticle = new Article(0, profileInfo.getUserId(), 0);
        String shareText = String.format(activity.getResources().getString(R.string.profile_share_text), profileInfo.getName());
        shareArticle.mShareUrl = profileInfo.getShareUrl();
        shareArticle.mTitle = shareText;
        shareArticle.mAuthorName = profileInfo.getName();
        shareArticle.mAuthorAvatar = new ImageInfo(profileInfo.getAvatarUrl(),null);
        shareArticle.mAuthorAvatar.mLocalUri = profileInfo.getAvatarUrl();
        shareArticle.mMediaId = profileInfo.getUserId();
        shareArticle.mWrapType = 1;
        shareArticle.mAuthorBriefIntro =profileInfo.getFollowingsCount()
                + " " + activity.getString(R.string.profile_following)
                + " \u00b7 " + profileInfo.getFollowersCount() + " " + activity.getString(R.string.profile_follower);
        shareArticle.mContent = profileInfo.getDescription();
        shareArticle.authorVerify = profileInfo.getVerify();

        statHelper.putString("homepage_type",isOwnProfile() ? "own_user_homepage" : "other_user_homepage");
        statHelper.putLong("media_id",profileInfo.getMediaId());
        statHelper.putLong("user_id",profileInfo.getUserId());
        // The page reporter is bound only when the profile view also implements
        // StatisticEventReporter.
        if (profileView instanceof StatisticEventReporter) {
            shareHelper.bindAppCore((StatisticEventReporter) profileView);
        }
        shareHelper.setPageType(5);
    }

    /**
     * Requires profileInfo to be non-null, because prepareShareArticle dereferences it.
     */
    public void shareAsLink(){
        prepareShareArticle();
        shareHelper.showActionMenuAt(shareArticle, EventHelper.ShareTargets.HOMEPAGE, 14);
    }

    public void openVerifyPage(){
        if (profileInfo != null) {
            ProfileNavigator.openVerifyInfo(profileInfo.getVerify(), "homepage", String.valueOf(profileInfo.getUserId()), isOwnProfile());
        }
    }

    /**
     * Only profileView is checked here, but isOwnProfile also needs profileInfo to be set.
     */
    public void openProfileMenu() {
        if (profileView != null) {
            ProfileNavigator.showProfileMenu(activity, isOwnProfile());
        }
    }

}
