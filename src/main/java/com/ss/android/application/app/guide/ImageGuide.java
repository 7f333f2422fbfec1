/*
 * Shows the me-tab guide image in a 144 by 86 dp area at the right edge, just above the bottom
 * tab. measureAndPosition sets anchorY, which getGuideRect needs; until it runs, anchorY is 0.
 * show stores the image-load callback and enqueues this guide with GuideScheduler, and hide
 * dequeues it. doShow makes the view visible and loads the image from UgcGuideModel's me-tab
 * setting URL with the stored callback, and doDismiss sets the view to GONE.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.ugc.guide.UgcGuideImageLoader;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * 用于图片引导
 */
public class ImageGuide extends BaseGuide {
    private SSImageView imageView;
    private int anchorY;        // 参考点y坐标，相对位置
    private UgcGuideImageLoader.VisibilityCallback imageLoadCallback;

    public ImageGuide(Context context, SSImageView imageView) {
        super(context);
        this.imageView = imageView;
    }

    public void measureAndPosition(View anchorView) {
        if (context == null || anchorView == null) {
            return;
        }

        // A measure spec of 0 is UNSPECIFIED, so getMeasuredHeight below returns the height the
        // anchor wants, with no parent limit.
        anchorView.measure(0, 0);

        // 1.配置 anchorY
        int bottomTabHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_tab_height);
        // Screen height minus the status bar, the bottom tab, a 16 dp margin and the anchor's own
        // height. The guide's bottom edge sits at this y.
        anchorY =
                (int) (ViewUtils.getScreenHeight(context) - ViewUtils.getStatusBarHeight(context)
                        - bottomTabHeight
                        - ViewUtils.dp2px(context, 16)
                        - anchorView.getMeasuredHeight());
    }

    public void show(UgcGuideImageLoader.VisibilityCallback callback) {
        if (imageView == null) {
            return;
        }

        // Kept in a field because the image is loaded later, in doShow, not here.
        imageLoadCallback = callback;
        GuideScheduler.getInstance().enqueue(this);
    }

    public void hide() {
        if (imageView == null) {
            return;
        }

        GuideScheduler.getInstance().dequeue(this);
    }

    @Override
    public boolean isShowing() {
        // Decided only by the view's visibility, so hiding the view elsewhere also counts as not
        // showing.
        return imageView != null &&
                imageView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected Rect getGuideRect() {
        if (imageView != null && context != null) {
            int guideHeight = (int) ViewUtils.dp2px(context, 86.0F);
            int guideWidth = (int) ViewUtils.dp2px(context, 144.0F);

            Rect guideRect = new Rect(0, 0, guideWidth, guideHeight);
            // At 3 px per dp on a 1080 px wide screen, the rect is 432 by 258 and its left edge is
            // 1080 - 432 - 36 = 612. Its top is anchorY - 258.
            guideRect.offset((int) (ViewUtils.getScreenWidth(context) - guideWidth - ViewUtils.dp2px(context, 12)), anchorY - guideHeight);

            Logger.debug("GuideTag", "guideRect = " + guideRect);
            return guideRect;
        }

        return null;
    }

    public View getView() {
        return imageView;
    }

    @Override
    protected boolean doShow() {
        if (imageView == null) {
            return false;
        }

        ViewUtils.setViewVisibility(imageView, View.VISIBLE);

        String url = UgcGuideModel.getInstance().getMeTabGuideSetting().mUrl;
        // With an empty URL the view is still made visible and doShow still returns true, but no
        // image is loaded.
        if (!TextUtils.isEmpty(url)) {
            UgcGuideImageLoader.getInstance().loadGuideImage(url, imageView, imageLoadCallback);
        }

        // 展示引导
        return true;
    }

    @Override
    protected void doDismiss() {
        ViewUtils.setViewVisibility(imageView, View.GONE);
    }

    public void setClickListener(View.OnClickListener listener) {
        if (imageView == null) {
            return;
        }

        imageView.setOnClickListener(listener);
    }
}
