/*
 * Holds one full-width video item in a RecyclerView list. The constructor finds every view once
 * and sends clicks from most controls to one listener, which passes the view and adapter position
 * to the ListCallback. It also wires ArticleDiggHelper to the digg, count and bury views. bind
 * fills the views from a CellRef's article, sizes the cover and video container from the video's
 * aspect ratio, chooses between bury and download controls, and prefetches the video. performDigg,
 * handleBackPressed and updateCommentCount act on the article last bound, and onItemDetached stops
 * playback when this item's article is the one playing.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.buzz.base.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class LiveVideoViewHolder extends RecyclerView.ViewHolder implements RecyclerItemLifecycle {

    Context context;
    ViewGroup rootView;
    public ViewGroup videoContainer;
    public Article article;
    public ImageView downloadIcon;
    public View downloadProgress;

    /**
     * One listener serves the back, more, digg, bury, download, repost, comment and, when allowed,
     * author views. Each click reports the tapped view and the adapter position; with a null
     * callback clicks do nothing. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while
     * the item has no adapter position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(callback != null){
                callback.onItemChildClick(v, getAdapterPosition());
            }
        }
    };

    private View bottomPanel;
    private AppData appCore;
    private int screenWidth;
    private SSImageView coverImage;
    private SSImageView authorAvatar;
    private TextView authorName;
    private View titleBar;
    private TextView titleView;
    private TextView viewsCountText;
    public TextView digCount;
    private IconFontImageView repostIcon;
    private View backButton;
    private View moreButton;
    private View diggLayout;
    public View diggImage;
    public View buryImage;
    private TextView commentBadge;
    private CircularProgressView progressBar;
    private View errorLayout;
    public View loadingView;
    /**
     * May be null; itemClickListener checks it before each call.
     */
    private DoubleListVideoActivity.ListCallback callback;
    private BatchActionHelper batchAction;

    private ArticleDiggHelper articleActionHelper;

    public LiveVideoViewHolder(Context context, View itemView, DoubleListVideoActivity.ListCallback callback) {
        super(itemView);

        this.context = context;
        this.callback = callback;
        this.appCore = AppData.getInstance();

        // The screen width is read once at construction, and every size set in bind is derived
        // from it.
        screenWidth = ViewUtils.getScreenWidth(this.context);

        rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
        videoContainer = (ViewGroup) rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_container);
        coverImage = (SSImageView) itemView.findViewById(com.ss.android.media.R.id.video_cover);

        downloadIcon = (ImageView) itemView.findViewById(com.ss.android.article.pagenewark.R.id.download_icon);
        downloadIcon.setOnClickListener(itemClickListener);
        downloadProgress = itemView.findViewById(R.id.download_progress);

        authorAvatar = (SSImageView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.author_avatar);
        authorName = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.author_name);
        titleBar = rootView.findViewById(R.id.title_bar);
        titleView = (TextView) rootView.findViewById(com.ss.android.R.id.title);
        viewsCountText = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.views_count_txt);
        digCount = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.dig_count);

        repostIcon = (IconFontImageView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_repost);

        backButton = rootView.findViewById(com.ss.android.module.verify.R.id.back);
        backButton.setOnClickListener(itemClickListener);

        moreButton = rootView.findViewById(R.id.more);
        moreButton.setOnClickListener(itemClickListener);

        diggLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.digg_layout);
        diggLayout.setOnClickListener(itemClickListener);
        diggImage = rootView.findViewById(com.ss.android.article.pagenewark.R.id.digg_img);
        buryImage = rootView.findViewById(com.ss.android.article.pagenewark.R.id.bury_img);
        buryImage.setOnClickListener(itemClickListener);

        commentBadge = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_view_badge);

        repostIcon.setOnClickListener(itemClickListener);
        repostIcon.setImageDrawable(IconDrawables.shareIcon(this.context,
                com.ss.android.media.R.color.c0, 18));

        rootView.findViewById(com.ss.android.article.pagenewark.R.id.write_comment_layout)
                .setOnClickListener(itemClickListener);
        rootView.findViewById(com.ss.android.article.pagenewark.R.id.action_view_container)
                .setOnClickListener(itemClickListener);

        bottomPanel = rootView.findViewById(com.ss.android.article.pagenewark.R.id.bottom_panel);

        progressBar = (CircularProgressView) rootView.findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
        errorLayout = rootView.findViewById(com.ss.android.article.pagenewark.R.id.error_layout);

        loadingView = rootView.findViewById(com.ss.android.media.R.id.ss_loading);

        batchAction = new BatchActionHelper(this.context, appCore);

        articleActionHelper = new ArticleDiggHelper(this.context);
        // The helper gets the digg image, count text, bury image and root view, and is later used
        // by performDigg and handleBackPressed.
        articleActionHelper.setViews(diggImage, digCount, buryImage, null, rootView);
        articleActionHelper.setBatchActionHelper(batchAction);
    }

    public void bind(CellRef cellRef, boolean supportDownload) {
        // With a null cell or article nothing is updated, so the holder keeps showing and acting
        // on its previous article.
        if (cellRef == null || cellRef.article == null) {
            return;
        }

        // The field must be set before calculateVideoHeight, which reads it.
        this.article = cellRef.article;

        ViewUtils.setLayoutSize(coverImage, screenWidth, calculateVideoHeight());

        // The cover and the video container get the same width and height, so the cover exactly
        // fills the video area.
        ViewUtils.setLayoutSize(videoContainer, screenWidth, calculateVideoHeight());

        GlideImageLoader.loadImage(context,
                ImageInfo.getUrlFromImageInfo(article.mLargeImage, false), coverImage, 0,
                null, 0, 0, false);

        authorName.setText(article.mAuthorName);

        GlideImageLoader.loadAvatar(context, ImageInfo.getUrlFromImageInfo(article.mAuthorAvatar, false),
                authorAvatar, com.ss.android.media.R.drawable.ic_user_avatar_default);

        if (!StringUtils.isEmpty(article.mTitle)) {
            ViewUtils.setVisibility(titleView, View.VISIBLE);
            titleView.setText(article.mTitle);
        } else {
            ViewUtils.setVisibility(titleView, View.GONE);
        }

        String viewCountFmt = context.getString(com.ss.android.R.string.view_count);
        String viewCount = ArticleUtils.formatCount(context, article.mViewCount);
        // The count is formatted by ArticleUtils first and then inserted into the view_count
        // format string.
        viewsCountText.setText(String.format(viewCountFmt, viewCount));

        diggImage.setSelected(article.mUserDigg);
        digCount.setSelected(article.mUserDigg);
        digCount.setText(ArticleUtils.formatCount(context, article.mDiggCount));
        // A zero count hides the text but keeps its space, since INVISIBLE is used rather than
        // GONE.
        ViewUtils.setVisibility(digCount, article.mDiggCount > 0 ? View.VISIBLE : View.INVISIBLE);

        buryImage.setSelected(article.mUserBury);

        updateCommentCount();

        // When the author is not clickable, the listeners are cleared and clickable is set to
        // false explicitly. Passing null to setOnClickListener does not undo the clickable flag
        // that an earlier non-null listener turned on, and a recycled holder may have had one.
        if (article.mLiveVideoAvatarClickable) {
            authorAvatar.setOnClickListener(itemClickListener);
            authorName.setOnClickListener(itemClickListener);
        } else {
            authorAvatar.setOnClickListener(null);
            authorName.setOnClickListener(null);
            authorAvatar.setClickable(false);
            authorName.setClickable(false);
        }

        // The helper is pointed at the new article so later digg and bury toggles act on this
        // item.
        articleActionHelper.setArticle(article);

        // Without download support the bury button shows and both download views are hidden. With
        // support the bury button is hidden, the progress view is hidden and the download icon is
        // shown.
        if (!supportDownload) {
            ViewUtils.setVisibility(buryImage, View.VISIBLE);

            ViewUtils.setVisibility(downloadIcon, View.GONE);
            ViewUtils.setVisibility(downloadProgress, View.GONE);
        } else {
            ViewUtils.setVisibility(buryImage, View.GONE);

            ViewUtils.setVisibility(downloadProgress, View.GONE);
            // State 2 means the video has already been saved.
            boolean isFile = VideoCacheManager.getCacheState(cellRef.article.getVideoKey()) == 2;
            ViewUtils.setVisibility(downloadIcon, View.VISIBLE);
            // The icon style reflects the cache state read above: the downloaded style when saved,
            // the plain save style otherwise.
            downloadIcon.setImageDrawable(isFile ?
                    IconFontBuilder.createDrawable(context,
                            com.ss.android.media.R.style.FontIcon_DoubleList_SaveVideoDownloaded) :
                    IconFontBuilder.createDrawable(context,
                            com.ss.android.media.R.style.FontIcon_DoubleList_SaveVideo));
        }

        // Prefetch runs for every bound article, whether or not download is supported.
        VideoCacheManager.prefetch(context, article);
    }

    public boolean performDigg(boolean animate) {
        if (articleActionHelper == null) {
            return false;
        }

        boolean ret = articleActionHelper.toggleDigg(true, animate);

        // After the toggle, count visibility is worked out again with the same greater-than-zero
        // rule as bind; a null article hides the count.
        ViewUtils.setVisibility(digCount, article != null && article.mDiggCount > 0 ?
                View.VISIBLE : View.INVISIBLE);

        return ret;
    }

    public boolean handleBackPressed() {
        // Returns false when no helper exists; otherwise it returns what toggleBury(false)
        // reports.
        return articleActionHelper != null && articleActionHelper.toggleBury(false);
    }

    private int calculateVideoHeight() {
        // A missing width or height falls back to 16:9. For example, a screenWidth of 1080 gives
        // 1080 * 9 / 16 = 607 in integer division.
        if (article == null || article.mVideo.width == 0 || article.mVideo.height == 0) {
            return screenWidth * 9 / 16;
        }

        // Multiplying before dividing keeps integer precision. For example, a 720x1280 video on a
        // 1080-wide screen gives 1080 * 1280 / 720 = 1920.
        return screenWidth * article.mVideo.height / article.mVideo.width;
    }

    public void updateCommentCount() {
        // The badge shows only for a positive count and is removed from layout (GONE) otherwise,
        // including when no article is bound.
        if (article != null && article.mCommentCount > 0) {
            ViewUtils.setVisibility(commentBadge, View.VISIBLE);
            commentBadge.setText(ArticleUtils.formatCount(context, article.mCommentCount));
        } else {
            ViewUtils.setVisibility(commentBadge, View.GONE);
        }
    }

    @Override
    public void onItemAttached() {
    }

    @Override
    public void onItemDetached() {
        // The shared player is stopped only when its current article has the same item id as this
        // holder's, so detaching other rows leaves playback running.
        if (article != null && VideoCenter.getInstance().getCurrentArticle() != null
                && article.mItemId == VideoCenter.getInstance().getCurrentArticle().mItemId) {
            VideoCenter.getInstance().stop(true);
        }
    }
}
