/*
 * Shows an ad card with up to three cover images on top of CounterAdView, using its own
 * multi-image layout. bindViews adds the three image lookups to the base lookup, initViews
 * registers them with the inherited views, and bindMedia fills them from the ad's image URL list
 * through GlideImageLoader. initViews reads the cover image fields, so they hold views only once
 * bindViews has run.
 */
package com.ss.android.application.article.ad.view.card.venus.multi;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.view.card2.CounterAdView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;

import java.util.List;

public class MultiImageAdView extends CounterAdView {
    private SSImageView coverImage1;
    private SSImageView coverImage2;
    private SSImageView coverImage3;

    public MultiImageAdView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Registered as one array, unlike the small cards, which register view by view.
        registerViews(new View[]{titleView, bodyView, appIconView, labelView, mediaContainer, actionButton,
                coverImage1, coverImage2, coverImage3});
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        coverImage1 = (SSImageView) rootView.findViewById(R.id.image1);
        coverImage2 = (SSImageView) rootView.findViewById(R.id.image2);
        coverImage3 = (SSImageView) rootView.findViewById(R.id.image3);
    }

    /**
     * Empty override, so any listener passed in is ignored.
     */
    @Override
    public void setOnVideoCoverClickListener(View.OnClickListener onClickListener) {
    }

    @Override
    protected void bindMedia() {
        // A null list skips loading entirely.
        List<String> imgUrls = adData.getImageUrls();
        SSImageView[] imageViews = new SSImageView[]{coverImage1, coverImage2, coverImage3};
        // Placeholders pair with views by index: the first image gets the left-corner placeholder,
        // and the second and third get the right-corner one.
        int[] placeHolders = new int[]{
                R.drawable.venus_left_corner_image_placeholder,
                R.drawable.venus_right_corner_image_placeholder,
                R.drawable.venus_right_corner_image_placeholder
        };

        if (imgUrls != null) {
            // The bound is the smaller of list size and view count, so five URLs load only the
            // first three, and two URLs leave the third view untouched.
            for (int i = 0; i < Math.min(imgUrls.size(), imageViews.length); i++) {
                GlideImageLoader.loadImage(context, imgUrls.get(i), imageViews[i], placeHolders[i]);
            }
        }
    }

    @Override
    public String getLogTag() {
        return MultiImageAdView.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.venus_ad_view_multi_image;
    }
}
