/*
 * Fills one related-article row whose layout holds two ViewStubs, a title layout and a video
 * layout. initStubs must run first to find the stubs. bind then stores the article and its index,
 * inflates the stub that matches the article's kind, fills the text and info fields, and loads an
 * image with GlideImageLoader. The image comes from getImageInfo, which prefers the large image,
 * then the middle one, then the first non-null entry of the image list.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class RelatedArticleView {
    public static final String TAG = "com.ss.android.application.article.detail.y";
    public ArticleRelated relatedArticle;
    public Context context;
    public AccountManager2 accountManager;
    public AppData appData;
    public final Resources resources;

    private ViewStub titleStub;
    private ViewStub videoStub;

    private TextView titleView;
    private SSImageView rightImage;
    private FeedInfoLayoutViewVenus infoView;

    private TextView videoSource;
    private TextView videoTitle;
    private TextView videoViewCount;
    private TextView videoDuration;
    private SSImageView videoRightImage;
    // position in the related recommend list
    public int position = -1;

    public RelatedArticleView(Context context, int paddingTop, int paddingBottom, int tag, int borderWidth) {
        this.context = context;
        accountManager = AccountManager2.getInstance();
        appData = AppData.getInstance();
        resources = context.getResources();
    }

    public void initStubs(final View root) {
        titleStub = (ViewStub) root.findViewById(R.id.title_layout_stub);
        videoStub = (ViewStub) root.findViewById(R.id.video_layout_stub);
    }

    /**
     * Items that are null or have a group id of 0 or below are ignored and leave the row as it
     * was. A ViewStub can be inflated only once, so bind runs once per instance.
     */
    public void bind(int index, ArticleRelated article) {
        if (article == null || article.mGroupId <= 0) return;
        relatedArticle = article;
        position = index;
        inflateViews();
        bindViews();
        bindImage();
    }

    /**
     * Only the group of view fields for the chosen stub is set; the other group stays null, which
     * bindViews and bindImage allow for with null checks.
     */
    private void inflateViews() {
        if (isVideoStyle()) {
            View root = videoStub.inflate();
            videoSource = (TextView) root.findViewById(R.id.video_source);
            videoTitle = (TextView) root.findViewById(R.id.video_title);
            videoViewCount = (TextView) root.findViewById(R.id.video_view_count);
            videoDuration = (TextView) root.findViewById(R.id.video_duration);
            videoRightImage = (SSImageView) root.findViewById(R.id.video_right_image);
        } else {
            View root = titleStub.inflate();
            titleView = (TextView) root.findViewById(com.ss.android.R.id.title);
            rightImage = (SSImageView) root.findViewById(R.id.right_image);
            infoView = (FeedInfoLayoutViewVenus) root.findViewById(R.id.related_article_info);
        }
    }

    private void bindViews() {
        if (relatedArticle == null) return;
        if (isVideoStyle()) {
            if (videoTitle != null) {
                videoTitle.setText(relatedArticle.mTitle);
            }
            if (videoViewCount != null && context != null) {
                videoViewCount.setText(ArticleUtils.formatCount(context, relatedArticle.mViewCount));
            }
            if (videoDuration != null) {
                // mVideo is read without a null check, so a video-style article must carry one;
                // the duration in seconds becomes a timer string.
                videoDuration.setText(StringUtils.secondsToTimer(relatedArticle.mVideo.duration));
            }
            if (videoSource != null) {
                // An empty source hides the label with INVISIBLE, not GONE, so it keeps its space
                // in the row.
                if (!TextUtils.isEmpty(relatedArticle.mSource)) {
                    videoSource.setVisibility(View.VISIBLE);
                    videoSource.setText(relatedArticle.mSource);
                } else {
                    videoSource.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (titleView != null) {
                titleView.setText(relatedArticle.mTitle);
                // The title is enabled only while mReadTimestamp is 0 or below, so an article with
                // a read time shows a disabled title.
                titleView.setEnabled(relatedArticle.mReadTimestamp <= 0);
            }
            if (infoView != null) {
                infoView.bindArticle(relatedArticle);
            }
        }
    }

    private void bindImage() {
        if (relatedArticle == null) return;
        // With no image the view is set to GONE and takes no space; otherwise it is shown and
        // loaded, with getImageInfo called again for the same result.
        ImageInfo image = getImageInfo(relatedArticle);
        if (isVideoStyle()) {
            if (image == null) {
                ViewUtils.setVisibility(videoRightImage, View.GONE);
            } else {
                ViewUtils.setVisibility(videoRightImage, View.VISIBLE);
                GlideImageLoader.loadImage(
                        context,
                        getImageInfo(relatedArticle),
                        videoRightImage);
            }
        } else {
            if (image == null) {
                ViewUtils.setVisibility(rightImage, View.GONE);
            } else {
                ViewUtils.setVisibility(rightImage, View.VISIBLE);
                GlideImageLoader.loadImage(
                        context,
                        getImageInfo(relatedArticle),
                        rightImage);
            }
        }
    }

    private boolean isVideoStyle() {
        return relatedArticle != null && relatedArticle.isVideoArticle();
    }

    /**
     * Order is mLargeImage, then mMiddleImage, then the first non-null entry of mImageInfoList.
     * For example, with no large image and a middle image set, the middle one is returned even
     * when the list has entries. Returns null for a null article, a null list, or a list of only
     * nulls.
     */
    public static ImageInfo getImageInfo(Article article) {
        if (article == null) {
            return null;
        }
        if (article.mLargeImage != null) {
            return article.mLargeImage;
        }
        if (article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        if (article.mImageInfoList == null) {
            return null;
        }
        for (int i = 0; i < article.mImageInfoList.size(); i++) {
            ImageInfo info = article.mImageInfoList.get(i);
            if (info != null) {
                return info;
            }
        }
        return null;
    }
}
