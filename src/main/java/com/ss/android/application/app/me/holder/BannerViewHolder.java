/*
 * Holds the banner image of the Me tab in a public field for the binder to fill; unbind has
 * nothing to release.
 */
package com.ss.android.application.app.me.holder;

import android.view.View;

import com.ss.android.media.R;
import com.ss.android.uilib.base.SSImageView;

public class BannerViewHolder extends MeViewHolder {
    public SSImageView bannerImage;

    public BannerViewHolder(View v) {
        super(v);
        bannerImage = (SSImageView) v.findViewById(R.id.banner);
    }

    @Override
    public void unbind() {

    }
}
