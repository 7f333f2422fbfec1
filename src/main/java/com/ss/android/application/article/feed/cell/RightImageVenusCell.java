/*
 * Renders a feed card with the title beside a cover image, where the info row under the title
 * gives way to upload status when isMyPost is set, or to video-saving status when saving is
 * allowed. onBindExtras looks up the views once, sets the title's line limit and picks one of
 * three status modes. onBindFooter uses views that only onBindExtras looks up, so it needs
 * onBindExtras to have run first for the cell. It then fills the play, duration or gallery labels,
 * loads the cover and registers a one-shot pre-draw listener that centres a single-line title
 * against the cover. updateSavingProgress later writes save progress into the same status views
 * that initPgcViews inflated.
 */
package com.ss.android.application.article.feed.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.myposts.b.MyPostItemHolder;
import com.ss.android.application.article.myposts.view.MyDownloadProcessStatusView;
import com.ss.android.application.article.myposts.view.MyPostProcessStatusView;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class RightImageVenusCell extends FeedItemCard {

    public TextView titleView;
    public View timeLayout;
    public TextView durationView;
    public SSImageView coverImage;
    public ImageView playIconView;
    public TextView galleryInfoView;
    public View galleryInfoLayout;
    public MyPostProcessStatusView uploadStatusView;
    public MyDownloadProcessStatusView downloadStatusView;

    public View pgcBelowImgLayout;
    public TextView pgcBelowImgStatusText;
    public IconFontImageView pgcBelowImgRejectIcon;
    public View pgcBelowImgMoreAction;

    /**
     * Set once initViews has done its lookups, so repeated binds of a recycled cell reuse the same
     * view references and apply the title font style only once.
     */
    private boolean viewsInitialized = false;
    /**
     * Line limit chosen by updateMaxLines (4 or 3) and read again by the pre-draw listener, which
     * may show one line fewer.
     */
    private int maxTitleLines = 4;

    public RightImageVenusCell(
            ViewGroup parent,
            ArticleListAdapter listAdapter,
            Context context,
            FeedItemActionListener feedCallback,
            int viewType) {
        super(parent, listAdapter, context, feedCallback, viewType);
        // Replaces the inherited horizontal padding with the venus cell dimension.
        this.horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.venus_cell_horizon_padding);
    }

    @Override
    public void onBindExtras() {
        initViews();

        // Set max lines of title.
        updateMaxLines();

        // Exactly one of three modes is chosen: upload status when isMyPost is set, saving status
        // when favoriting is enabled and this video can be saved, and otherwise the plain info row
        // with the status layouts and both status views hidden.
        if (isMyPost) {
            releasePreRollAd();
        } else if (FeatureFlags.favorEnabled && article.hasVideo() &&
                !article.isSavingDisabled() && FavorHelper.canFavor(feedCallback)) {
            showSavingStatus();
        } else {
            ViewUtils.setVisibility(pgcViews.root, View.INVISIBLE);
            ViewUtils.setVisibility(pgcBelowImgLayout, View.GONE);
            ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
            ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
            ViewUtils.setVisibility(feedInfoLayout, View.VISIBLE);
        }

        if (titleView != null) {
            bindSource(titleView);
        }

        // Both status modes set the info row INVISIBLE, so its data is bound only in the plain
        // mode.
        if (feedInfoLayout != null && feedInfoLayout.getVisibility() == View.VISIBLE) {
            feedInfoLayout.bindData(this);
        }
    }

    @Override
    protected void onBindFooter() {
        bindInfoLabels();
        // The middle image is preferred and the first entry of the image list is the fallback;
        // when neither exists no image info is bound here.
        ImageInfo imgInfo = article.mMiddleImage;
        if (imgInfo == null && article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            imgInfo = article.mImageInfoList.get(0);
        }
        if (imgInfo != null) {
            FeedCardUtils.bindImageInfo(coverImage, imgInfo);
        }
        loadCoverImage();

        // Removing before adding keeps at most one registration of the listener when a recycled
        // cell is bound again, since the listener unregisters itself only after it runs.
        if (titleView != null) {
            titleView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            titleView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Binds upload status: a MyPostItemHolder is built once per cell around the inflated status
     * views, then rebound to the current article, item and upload task on every call.
     */
    private void releasePreRollAd() {
        initPgcViews();

        if (myPostsInfo == null) {
            myPostsInfo = new MyPostItemHolder(item, pgcViews.countView, pgcBelowImgStatusText,
                    pgcViews.iconView,
                    pgcBelowImgRejectIcon, pgcViews.clickArea, pgcBelowImgMoreAction, uploadStatusView);
        }
        myPostsInfo.bind(article, item);
        myPostsInfo.onTaskChanged(article.ugcUploadTask);

        ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
        ViewUtils.setVisibility(pgcBelowImgLayout, View.GONE);
        // The upload status view appears for a local post, or for a post that cannot be played
        // yet; otherwise it is INVISIBLE and keeps its space in the layout.
        ViewUtils.setVisibility(uploadStatusView,
                article.isLocalPgc || (article.isPgc && !article.isPgcCanPlay) ?
                        View.VISIBLE : View.INVISIBLE);
        ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
        ViewUtils.setVisibility(feedInfoLayout, View.INVISIBLE);
    }

    private void showSavingStatus() {
        initPgcViews();
        ViewUtils.setVisibility(pgcViews.root, View.VISIBLE);
        ViewUtils.setVisibility(feedInfoLayout, View.INVISIBLE);

        // The cache state looked up by the article's item key selects the display: 2 hides the
        // progress view and the top status text, 0 shows the progress icon with no text, and any
        // other value shows the icon plus "Stopped, Continue Saving" in both status text views.
        final int cacheState = VideoCacheManager.getCacheState(article.getItemKey());

        pgcViews.countView.setTextColor(0xFF3897F0);
        pgcBelowImgStatusText.setTextColor(0xFF3897F0);

        // The more-action views belong to the upload mode and stay hidden while saving status is
        // shown.
        ViewUtils.setVisibility(pgcViews.clickArea, View.INVISIBLE);
        ViewUtils.setVisibility(pgcBelowImgMoreAction, View.GONE);

        if (cacheState == 2) {
            ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
            ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
            ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
        } else {
            ViewUtils.setVisibility(downloadStatusView, View.VISIBLE);
            downloadStatusView.showIcon();
            // The icon doubles as a resume button; retryClickListener only reacts while no
            // progress has been recorded.
            downloadStatusView.setOnClickListener(retryClickListener);
            ViewUtils.setVisibility(uploadStatusView, View.INVISIBLE);
            if (cacheState == 0) {
                ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
                ViewUtils.setVisibility(pgcBelowImgStatusText, View.GONE);
            } else {
                ViewUtils.setVisibility(pgcViews.countView, View.VISIBLE);
                pgcViews.countView.setText("Stopped, Continue Saving");
                ViewUtils.setVisibility(pgcBelowImgStatusText, View.VISIBLE);
                pgcBelowImgStatusText.setText("Stopped, Continue Saving");
            }
        }
    }

    private void bindInfoLabels() {
        // Checks run in order: a live video wins over the plain video case, and the gallery label
        // needs both a gallery article and a non-empty gallery mark; anything else hides all three
        // labels.
        if (article.isLiveVideo()) {
            ViewUtils.setVisibility(timeLayout, View.GONE);
            ViewUtils.setVisibility(playIconView, View.VISIBLE);
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE);

            VideoIconHelper.setIcon(playIconView, 7);
        } else if (article.hasVideo()) {
            ViewUtils.setVisibility(playIconView, View.VISIBLE);
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE);

            VideoIconHelper.setIcon(playIconView, 6);

            // A duration of 0 or less hides the time layout and also clears the text, so a
            // recycled cell keeps no old duration.
            if (article.mVideo.duration > 0) {
                ViewUtils.setVisibility(timeLayout, View.VISIBLE);
                durationView.setText(FeedCardUtils.formatDurationValue(article.mVideo.duration));
            } else {
                ViewUtils.setVisibility(timeLayout, View.GONE);
                durationView.setText("");
            }
        } else if (article.isGallery() && !StringUtils.isEmpty(item.galleryMark)) {
            ViewUtils.setVisibility(timeLayout, View.GONE);
            ViewUtils.setVisibility(playIconView, View.GONE);
            ViewUtils.setVisibility(galleryInfoLayout, View.VISIBLE);

            galleryInfoView.setText(item.galleryMark);
        } else {
            ViewUtils.setVisibility(timeLayout, View.GONE);
            ViewUtils.setVisibility(playIconView, View.GONE);
            ViewUtils.setVisibility(galleryInfoLayout, View.GONE);
        }
    }

    private void initViews() {
        if (!viewsInitialized) {
            viewsInitialized = true;
            titleView = mainViews.root.findViewById(R.id.right_title);
            coverImage = mainViews.root.findViewById(R.id.right_pic);
            timeLayout = mainViews.root.findViewById(R.id.right_video_time_layout);
            durationView = mainViews.root.findViewById(R.id.right_video_time_txt);
            playIconView = mainViews.root.findViewById(R.id.center_cover_icon);
            uploadStatusView = mainViews.root.findViewById(R.id.pgc_upload_status_layout);
            downloadStatusView = mainViews.root.findViewById(R.id.pgc_download_status_layout);
            galleryInfoLayout = mainViews.root.findViewById(R.id.right_gallery_info_layout);
            galleryInfoView = mainViews.root.findViewById(R.id.right_gallery_info);
            feedInfoLayout = mainViews.root.findViewById(R.id.right_image_info_layout);

            FeedCardUtils.applyFontStyle(titleView,
                    R.style.venus_feed_title_regular,
                    R.style.venus_feed_title_medium);
        }
    }

    @Override
    protected void initPgcViews() {
        // A ViewStub can be inflated only once, so the null checks inflate each stub on the first
        // call and later calls reuse the stored views.
        if (pgcViews.root == null) {
            ViewStub root = mainViews.root.findViewById(R.id.feed_info_pgc_process_layout_stub);
            pgcViews.root = root.inflate();
            pgcViews.countView = pgcViews.root.findViewById(R.id.pgc_status_tip);
            pgcViews.clickArea = pgcViews.root.findViewById(R.id.pgc_more_action);
            pgcViews.iconView = pgcViews.root.findViewById(R.id.pgc_reject_icon);
        }
        if (pgcBelowImgLayout == null) {
            // The below-image layout has the same child ids as the first one, so its children are
            // looked up from its own root; it starts out GONE.
            ViewStub belowViewStub = mainViews.root.findViewById(R.id.feed_info_pgc_process_layout_stub_below_img);
            pgcBelowImgLayout = belowViewStub.inflate();
            pgcBelowImgStatusText = pgcBelowImgLayout.findViewById(R.id.pgc_status_tip);
            pgcBelowImgMoreAction = pgcBelowImgLayout.findViewById(R.id.pgc_more_action);
            pgcBelowImgRejectIcon = pgcBelowImgLayout.findViewById(R.id.pgc_reject_icon);
            pgcBelowImgLayout.setVisibility(View.GONE);
        }
    }

    private void loadCoverImage() {
        // Loads the image info the cover view currently carries, with the placeholder drawable,
        // then clears the tag_image_info tag on the view.
        final ImageInfo imageInfo = FeedCardUtils.getImageInfo(coverImage);
        if (imageInfo != null) {
            GlideImageLoader.load(context, imageInfo, coverImage,
                    R.drawable.venus_default_simple_image_placeholder);
            coverImage.setTag(com.ss.android.media.R.id.tag_image_info, null);
        }
    }

    @Override
    public void onProfileUpdated(MineState mineState) {
        // Only a changed profile state recomputes the line limit and rebinds the title text.
        if (mineState.hasChanged()) {
            updateMaxLines();
            bindSource(titleView);
        }
    }

    private void updateMaxLines() {
        // A font-size setting of 0 allows four title lines and any other value three.
        if (AppData.getInstance().getFontSize() == 0) {
            maxTitleLines = 4;
        } else {
            maxTitleLines = 3;
        }
        titleView.setMaxLines(maxTitleLines);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_venus;
    }

    @Override
    protected int getAdLayoutResId() {
        return R.layout.opt_feed_item_article_right_image_new_venus;
    }

    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Click to resume saving.
            if (downloadStatusView != null && downloadStatusView.getProgress() <= 0 &&
                    feedCallback != null) {
                feedCallback.onItemClicked(item);
            }
        }
    };

    /**
     * Precondition: the status views must already be inflated by initPgcViews, as they are in the
     * saving mode of onBindExtras.
     */
    public void updateSavingProgress(String key, int progress) {
        // Progress for any other item key is ignored, so only the cell showing that article
        // changes.
        if (!TextUtils.equals(key, article.getItemKey())) {
            return;
        }
        // Values 0 to 99 show the progress and the text, for example 42 gives "Saving 42%" in both
        // status text views; exactly 100 hides them; anything below 0 or above 100 leaves the
        // views as they were.
        if (progress >= 0 && progress < 100) {
            ViewUtils.setVisibility(downloadStatusView, View.VISIBLE);
            downloadStatusView.setProgress(progress);
            String statusText = "Saving " + progress + "%";
            ViewUtils.setVisibility(pgcViews.countView, View.VISIBLE);
            pgcViews.countView.setText(statusText);
            pgcViews.countView.setTextColor(0xFF3897F0);
            ViewUtils.setVisibility(pgcBelowImgStatusText, View.VISIBLE);
            pgcBelowImgStatusText.setText(statusText);
            pgcBelowImgStatusText.setTextColor(0xFF3897F0);
        } else if (progress == 100) {
            ViewUtils.setVisibility(downloadStatusView, View.INVISIBLE);
            ViewUtils.setVisibility(pgcViews.countView, View.INVISIBLE);
            ViewUtils.setVisibility(pgcBelowImgStatusText, View.INVISIBLE);
        }
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Returning true while a view is missing lets this draw pass go ahead and keeps the
            // listener registered for the next one.
            if (titleView == null || feedInfoLayout == null || coverImage == null){
                return true;
            }

            // Unregisters itself so the adjustment runs once per bind.
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);

            float padding = 0;
            // Only a single-line title gets equal top and bottom margins that centre title plus
            // info row against the cover, for example cover 300px, title 60px, info row 40px and
            // 8dp as 24px give (300 - 60 - 40 - 24) / 2 = 88px; multi-line titles get 0, which
            // resets margins left from an earlier bind.
            if (titleView.getLineCount() == 1) { // single line
                padding = (coverImage.getHeight() - titleView.getHeight()
                        - feedInfoLayout.getHeight()
                        - ViewUtils.dpToPx(titleView.getContext(), 8)) / 2.0F;

            }

            RelativeLayout.LayoutParams lp
                    = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.topMargin = (int) padding;
            titleView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) feedInfoLayout.getLayoutParams();
            lp.bottomMargin = (int) padding;
            feedInfoLayout.setLayoutParams(lp);

            // Make sure feed info not over the image's height
            int expectHeight = titleView.getHeight() + feedInfoLayout.getHeight()
                    + (int) ViewUtils.dpToPx(context, 5);
            // The heights read here are from before the new margins take effect; when title plus
            // info row plus 5dp is taller than the cover, the title loses one line from
            // maxTitleLines, for example 4 becomes 3.
            if (expectHeight > coverImage.getHeight()) {
                titleView.setMaxLines(maxTitleLines - 1);
            }

            // Returning false cancels this draw pass, so the new margins and line limit are laid
            // out before anything is drawn.
            return false;
        }
    };
}
