/*
 * Binds a feed card with a large top image, an optional count badge and abstract text, and an
 * action row with digg, bury, comment and share. The image area and the action row are inflated
 * from view stubs on first bind and cached in fields for later rebinds. onBindExtras binds either
 * the own-post views or the action counts and click listeners. onBindFooter loads the image at the
 * card's top-padding width and fills the text overlays. Digg and bury share one listener, and
 * onSecondaryClick tells them apart by identity.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class TopImageViewHolder extends FeedItemCard {
    public View imageLayout;
    public SSImageView topPic;
    public TextView imageBottomText;
    public TextView imageCountText;
    public View infoLayout;
    public DetailActionItemView digg;
    public DetailActionItemView bury;
    public View shareWrapper;
    public IconFontImageView infoMoreIcon;
    public DetailActionItemView comment;
    public TextView imageTopText;
    public View imageBottomLayout;
    public View divider;
    public ImageView shareIcon;
    public TextView shareCount;


    public TopImageViewHolder(ViewGroup parent, ArticleListAdapter listAdapter, Context context, FeedItemActionListener feedCallback, int listPos) {
        super(parent, listAdapter, context, feedCallback, listPos);

    }

    @Override
    public void onBindExtras() {
        // This call only inflates the image stub on first use; it has to run before any image view
        // field is touched.
        releasePreRollAd();
        ensureInfoLayout();

        if (isMyPost) {
            initPgcViews();

            ViewUtils.setViewVisibility(pgcViews.root, View.VISIBLE);
            ViewUtils.setViewVisibility(infoLayout, View.GONE);

            showRejectDialog();
        } else {
            ViewUtils.setViewVisibility(pgcViews.root, View.GONE);
            ViewUtils.setViewVisibility(infoLayout, View.VISIBLE);

            bindActionCount(digg, article.mDiggCount);

            // The image area is made visible only in the branch for other users' posts; in the
            // own-post branch its visibility stays as it was.
            ViewUtils.setViewVisibility(imageLayout, View.VISIBLE);

            digg.setActionSelected(article.mUserDigg, false);

            bindActionCount(comment, article.mCommentCount);

            ViewUtils.setViewVisibility(shareIcon, View.GONE);

            bindActionCount(bury, article.mBuryCount);

            // digg and bury share secondaryClickListener. onSecondaryClick tells them apart by view
            // identity.
            bury.setOnClickListener(secondaryClickListener);
            bury.setActionSelected(article.mUserBury, false);

            ViewUtils.setViewVisibility(shareIcon, View.GONE);
            ViewUtils.setViewVisibility(shareCount, View.GONE);
            digg.setOnClickListener(secondaryClickListener);
            comment.setOnClickListener(headerClickListener);
            shareWrapper.setOnClickListener(moreClickListener);

            // The bottom text is hidden here, and onBindFooter passes the same view to bindSource
            // when the article has no abstract.
            ViewUtils.setViewVisibility(imageBottomText, View.GONE);
        }
    }

    @Override
    protected void onBindFooter() {

        // The full topPadding is used as the image width, with no horizontal padding taken off.
        int padding = topPadding;
        int h = CellStyleHelper.getLargeImageHeight(article, padding, bottomPadding);
        ImageInfo mImageInfo = article.mLargeImage;

        topPic.setImageDrawable(null);
        // The image-info tag is set before the load, and loadLargeImage clears it again once the
        // request is issued.
        topPic.setTag(com.ss.android.media.R.id.tag_image_info, mImageInfo);
        loadLargeImage(padding, h);

        // The badge area appears only when imageMark passes isValideString; otherwise it is
        // removed from the layout with GONE.
        if (StringUtils.isValideString(item.imageMark)) {
            ViewUtils.setViewVisibility(imageBottomLayout, View.VISIBLE);
            imageCountText.setText(item.imageMark);
        } else {
            ViewUtils.setViewVisibility(imageBottomLayout, View.GONE);
        }

        // A valid abstract is shown trimmed over the image. Without one, the top text is removed
        // and the source line is bound into the bottom text instead.
        if (StringUtils.isValideString(item.article.mAbstract)) {
            ViewUtils.setViewVisibility(imageTopText, View.VISIBLE);
            imageTopText.setText(item.article.mAbstract.trim());

        } else {
            ViewUtils.setViewVisibility(imageTopText, View.GONE);
            bindSource(imageBottomText);
        }
    }

    protected void releasePreRollAd() {
        if (imageLayout == null) {
            // imageTopText is found from the card root rather than the inflated image layout, so
            // it is not part of the stub.
            imageLayout = ((ViewStub) mainViews.root.findViewById(R.id.top_image_layout_stub)).inflate();

            topPic = (SSImageView) imageLayout.findViewById(R.id.top_pic);
            imageBottomText = (TextView) imageLayout.findViewById(R.id.image_bottom_text);
            imageCountText = (TextView) imageLayout.findViewById(R.id.Image_count_text);
            imageTopText = (TextView) mainViews.root.findViewById(R.id.image_top_text);
            imageBottomLayout = imageLayout.findViewById(R.id.Image_bottom_layout);
        }
    }

    protected void ensureInfoLayout() {
        if (infoLayout == null) {
            infoLayout = ((ViewStub) mainViews.root.findViewById(R.id.info_layout_stub)).inflate();
            digg = (DetailActionItemView) infoLayout.findViewById(R.id.gif_dig_img);
            bury = (DetailActionItemView) infoLayout.findViewById(R.id.gif_bury_img);
            comment = (DetailActionItemView) infoLayout.findViewById(R.id.gif_comment_img);
            shareWrapper = infoLayout.findViewById(R.id.gif_share_wrapper);
            infoMoreIcon = (IconFontImageView) infoLayout.findViewById(R.id.gif_info_more);
            // divider is likewise read from the card root, not from the inflated info layout.
            divider = mainViews.root.findViewById(R.id.gif_bottom_divider);
            shareCount = (TextView) infoLayout.findViewById(R.id.gif_share_count);

        }
    }



    /**
     * Passes 0 as the placeholder and no callback, so, unlike the thumbnails card, no matrix
     * scaling follows the load.
     */
    private void loadLargeImage(int w, int h) {
        GlideImageLoader.loadImage(
                context,
                ImageInfoConverter.convert(article.mLargeImage),
                topPic,
                0,
                null,
                w,
                h,
                false);
        topPic.setTag(com.ss.android.media.R.id.tag_image_info, null);
    }

    @Override
    protected void onHeaderClick(View v) {
        // Only the comment view acts here: it records comment_icon as the entry position, then
        // calls onItemLikeChanged with false.
        if (v == comment) {
            feedCallback.getEventParamHelper().put("detail_content_enter_position", "comment_icon");
            feedCallback.onItemLikeChanged(item, v, false);

        }
    }

    @Override
    protected void onSecondaryClick(View v) {
        if (v == digg || v == bury) {
            // v == digg is true for digg and false for bury, which tells the callback which action
            // was tapped.
            feedCallback.canSwipeItem(this, item, digg, bury, v == digg, false);
        }
    }


    @Override
    protected int getLayoutResId() {
        // The regular layout differs from the ad layout returned by getAdLayoutResId.
        return R.layout.feed_item_article_top_image_new;
    }


    @Override
    protected int getAdLayoutResId() {
        return R.layout.feed_item_article_top_image;
    }

}
