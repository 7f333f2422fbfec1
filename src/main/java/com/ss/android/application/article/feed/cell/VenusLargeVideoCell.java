/*
 * Feed card for a large video with a cover image, an author row and an info/action bar.
 * onBindExtras handles the two cases for the post's author. For the user's own post, it shows the
 * pgc views and hides the author row and info bar. For other posts, it binds avatar, verification,
 * name, info bar and avatar click handling. onBindFooter sizes the cover to the screen width minus
 * padding and to the cover's aspect ratio, and wires click-to-play. Child views are looked up from
 * viewHolder.itemView and cached in fields. onVisibilityChanged can swap the author name for a
 * follow button, and onViewRecycled swaps it back.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.FeedActionInfoLayoutView;
import com.ss.android.application.article.feed.view.FeedLargeImagelayoutVenusOptView;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.CircularImageView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;

public class VenusLargeVideoCell extends FeedItemCard implements View.OnClickListener {
    public CircularImageView sourceIcon;
    public TextView sourceName;
    public View avatarInfoLayout;
    public ShiningView shiningView;
    public FeedActionInfoLayoutView infoLayout;
    public View moreItemView;
    public View sourceLayout;
    private TextView titleView;
    private TextView followView;

    public VenusLargeVideoCell(ViewGroup parent, ArticleListAdapter adapter, Context ctx, FeedItemActionListener listener, int viewType) {
        super(parent, adapter, ctx, listener, viewType);
        // horizontalPadding holds the horizontal padding in pixels here; getImageWidth subtracts it once
        // for each side.
        horizontalPadding = ctx.getResources().getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.venus_adjust_cell_horizon_padding);
        titleView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.cell_title_venus_opt);
        FeedCardUtils.applyFontStyle(titleView, com.ss.android.article.pagenewark.R.style.venus_feed_video_regular, com.ss.android.article.pagenewark.R.style.venus_feed_video_medium);
    }

    @Override
    protected int getLayoutResId() {
        return com.ss.android.article.pagenewark.R.layout.feed_item_video_large_venus_opt;
    }

    @Override
    protected int getAdLayoutResId() {
       return com.ss.android.article.pagenewark.R.layout.opt_feed_item_article_right_image_new_venus;
    }

    @Override
    protected void bindActionCount(DetailActionItemView totalView, long bury) {
        // Delegates to the three-argument overload with the flag set to false.
        bindActionCount(totalView, bury, false);
    }

    @Override
    public void onBindExtras() {
        // infoLayout is looked up on every bind. onVisibilityChanged and onViewRecycled rely on it
        // being set here.
        infoLayout = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.cell_info_stub);
        // Source views must be resolved before the visibility and binding calls below use those
        // fields.
        initSourceViews();
        ViewUtils.setVisibility(mainViews.divider, View.GONE);
        if (isMyPost) {
            initPgcViews();
            ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setVisibility(infoLayout, View.GONE);
            ViewUtils.setVisibility(sourceLayout, View.GONE);
            ViewUtils.setVisibility(avatarInfoLayout, View.GONE);
            // Own posts also get the reject dialog check, and they skip the avatar click handling
            // set up in the other branch.
            showRejectDialog();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.GONE);
            ViewUtils.setVisibility(infoLayout, View.VISIBLE);
            infoLayout.bind(this, item, feedCallback);
            ViewUtils.setVisibility(sourceLayout, View.VISIBLE);
            ViewUtils.setVisibility(avatarInfoLayout, View.VISIBLE);
            FeedCardUtils.loadFaceImage(context, article.mAuthorAvatar, sourceIcon);
            ShiningBinder.bind(shiningView, article.authorVerifyInfo);
            bindAuthorName(sourceName);
            // Besides adjusting the source row for the play state, this installs the avatar click
            // handler.
            releasePreRollAd();
            // moreItemView is assigned only in initVideoCoverViews, so it can still be null here
            // if that has not run yet for this cell.
            if (moreItemView != null) {
                moreItemView.setOnClickListener(moreClickListener);
            }
        }
    }

    @Override
    protected void onBindFooter() {
        // The video container is looked up and bound only the first time; later binds reuse it.
        initLargeImageViews();
        videoViews.container.setVisibility(View.VISIBLE);
        videoViews.container.setClickable(false);
        int listWidth = getImageWidth();
        // The same fresh id goes into the container's tag and onto the inner video container's id,
        // tying the two views together for this bind.
        int generateViewId = ViewUtils.generateViewId();
        videoViews.container.setTag(generateViewId);
        videoViews.videoContainer.setId(generateViewId);

        initVideoCoverViews();

        // The height follows the cover's aspect ratio, capped at bottomPadding. It is 0 when the
        // cover has no usable size.
        int listHeight = CellStyleHelper.getLargeImageHeight(article, listWidth, bottomPadding);
        setCoverVisible(true);
        if (videoViews.container != null) {
            videoViews.bindItem(item, clickListener);
        }

        // The cover is made tappable only when the video can play and the autoplay preference
        // equals 2. Otherwise its listener is removed and it is made non-clickable.
        boolean clickToPlay = FeedCardUtils.canPlayVideo(article, item) && (AppData.getInstance().getVideoAutoplayPref() ==
                2);
        if (clickToPlay) {
            videoViews.coverImage.setOnClickListener(clickListener);
            videoViews.coverImage.setClickable(true);
            clickListener.attachTo(videoViews.coverImage);
        } else {
            videoViews.coverImage.setOnClickListener(null);
            videoViews.coverImage.setClickable(false);
        }

        // The width is kept and only the height is set. It can be 0, which collapses the cover.
        ViewUtils.setLayoutSize(videoViews.coverImage, ViewUtils.KEEP, listHeight);

        ImageInfo coverImageInfo = article.mLargeImage;

        // Clearing the drawable first stops a recycled cell from showing the previous article's
        // cover while the new one loads.
        videoViews.coverImage.setImageDrawable(null);
        videoViews.coverImage.setTag(com.ss.android.media.R.id.tag_image_info, coverImageInfo);

        // Uses the same width and height as the layout, so the request matches the view size.
        loadCoverImage(listWidth, listHeight);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Undoes the name-to-follow-button swap that onVisibilityChanged may have made.
        ViewUtils.setVisibility(sourceName, View.VISIBLE);
        ViewUtils.setVisibility(followView, View.GONE);
        infoLayout.checkShareExposure();
    }

    @Override
    protected void initVideoCoverViews() {
        titleView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.cell_title_venus_opt);
        bindSource(titleView);
        moreItemView = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.cell_info_more_item);
        moreItemView.setOnClickListener(moreClickListener);
    }

    private void releasePreRollAd() {
        // The source row and avatar are shown when the item's startIndex is 0. For other values
        // this call changes nothing.
        onPlayStateChanged(item.startIndex == 0);
        if (sourceIcon != null) {
            sourceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jump type 0 opens the item's detail page. Any other value opens the author's
                    // profile, with the avatar URL left null when the article has no avatar.
                    int videoAvatorClickJumpType = DisplaySettings.getInstance().getVideoAvatorClickJumpType();
                    if (videoAvatorClickJumpType == 0) {
                        feedCallback.onItemDetailOpen(item, v, (Bundle) null);
                    } else {
                        EventParams eventParams = new EventParams(feedCallback.getEventParamHelper(), FeedItemCard.class.getName());
                        String avatarUrl = null;
                        if (article.mAuthorAvatar != null) {
                            avatarUrl = article.mAuthorAvatar.mImageInfoUrl;
                        }

                        MyProfileChecker.getInstance().openProfile(context, article.mMediaId, avatarUrl,
                                article.mAuthorName, "cell_bottom", "channel", eventParams);
                    }
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Does nothing until the cell has been bound and its source views resolved.
        if (infoLayout == null || item == null || sourceLayout == null) {
            return;
        }
        if (DisplaySettings.getInstance().showFollowingAtPlay.getValue()) {
            // Authors the user already follows (subscription value 1) keep their name shown; no
            // follow button appears.
            if (item.article.mUserSubscription == 1) {
                return;
            }
            ViewUtils.setVisibility(sourceName, View.GONE);
            ViewUtils.setVisibility(followView, View.VISIBLE);
            updateFollowText();
            followView.setOnClickListener(this);
        } else {
            // The source row's current measured width is passed, which is 0 if it has not been
            // laid out yet.
            int width = sourceLayout.getWidth();
            infoLayout.showVideoPlayBlast(width);
        }
    }

    @Override
    protected void initLargeImageViews() {
        if (videoViews.container == null) {
            videoViews.container = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.large_image_layout_stub_venus_opt);
            ViewUtils.setVisibility(videoViews.container, View.VISIBLE);
            ((FeedLargeImagelayoutVenusOptView) videoViews.container).bindHolder(videoViews);
        }
    }

    private void initSourceViews() {
        if (sourceLayout != null) {
            return;
        }
        sourceLayout = viewHolder.itemView.findViewById(com.ss.android.article.pagenewark.R.id.cell_source_layout);
        avatarInfoLayout = sourceLayout.findViewById(com.ss.android.article.pagenewark.R.id.avatar_info_venus_opt);
        sourceIcon = (CircularImageView) sourceLayout.findViewById(com.ss.android.article.pagenewark.R.id.source_icon);
        sourceName = (TextView) sourceLayout.findViewById(com.ss.android.article.pagenewark.R.id.source_name);
        shiningView = (ShiningView) sourceLayout.findViewById(com.ss.android.article.pagenewark.R.id.shining_view);
        followView = sourceLayout.findViewById(com.ss.android.article.pagenewark.R.id.source_follow);
    }

    @Override
    public void onPlayStateChanged(boolean isStartPlayAd) {
        // This only ever shows the source row and avatar; a false argument leaves them as they
        // are.
        if (sourceLayout != null || sourceIcon != null) {
            if (isStartPlayAd) {
                ViewUtils.setVisibility(sourceLayout, View.VISIBLE);
                ViewUtils.setVisibility(avatarInfoLayout, View.VISIBLE);
            }

        }
    }

    /**
     * Uses the screen width in portrait and the screen height otherwise. For example, a 1080-pixel
     * portrait width with 16 pixels of padding gives 1080 - 32 = 1048.
     */
    private int getImageWidth() {
        return (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT ? ViewUtils.getScreenWidth(context) : ViewUtils.getScreenHeight(context))
                - horizontalPadding * 2;
    }

    @Override
    public void onClick(View v) {
        // This cell is the follow button's listener. The label is refreshed from mUserSubscription
        // right after the callback returns.
        feedCallback.bindDetailAction(item.article, null);
        updateFollowText();
    }

    private void updateFollowText() {
        // A subscription value of 1 selects the following text and C3_test color; any other value
        // selects the follow text and c7 color.
        boolean isFollowed = item.article.mUserSubscription == 1;
        Context context = followView.getContext();
        LocaleUtils.initLocale(context);
        String followTxt = context.getString(isFollowed ? com.ss.android.R.string.subscribe_following : com.ss.android.R.string.subscribe_follow);
        followView.setText(followTxt);
        int color = isFollowed ? this.context.getResources().getColor(com.ss.android.media.R.color.C3_test) :
                this.context.getResources().getColor(com.ss.android.media.R.color.c7);
        followView.setTextColor(color);
    }

}
