/*
 * Small image ad card built on ImageAdCard with its own layout, where title and body share one
 * text view and an optional app icon is shown. Each text setter stores its value and, when
 * prefixing, displays "title: body"; otherwise the newest non-empty value replaces the view's
 * text. The action button gets plain text with no extra styling. setAppIcon shows the icon only
 * for a non-empty URL and hides it otherwise.
 */
package com.ss.android.application.article.ad.view.small;

import android.content.Context;
import android.view.View;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.card.ImageAdCard;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class SmallImageFbAdView extends ImageAdCard implements AdCardInterface {

    @Override
    public ImageAdCard setTitleText(String titleText, boolean should) {
        return setTitleWithPrefix(titleText, should);
    }

    @Override
    public ImageAdCard setBodyText(String bodyText, boolean should) {
        return setDescriptionWithPrefix(bodyText, should);
    }

    @Override
    public ImageAdCard setActionButtonText(String btnText) {
        return trimDomain(btnText);
    }

    public SmallImageFbAdView(Context context) {
        super(context);
    }

    /**
     * Stores the title before the empty check, so a later prefixed body call can use it.
     */
    public SmallImageFbAdView setTitleWithPrefix(String title, boolean shouldPrefix) {
        this.titleText = title;
        if (!StringUtils.isEmpty(title) && titleView != null) {
            titleView.setText(shouldPrefix ? this.titleText + ": " + bodyText : title);
        }
        return this;
    }

    /**
     * Targets the title view as well; with prefixing, title "Deal" and body "Now" show "Deal:
     * Now".
     */
    public SmallImageFbAdView setDescriptionWithPrefix(String desc, boolean shouldPrefix) {
        this.bodyText = desc;
        if (!StringUtils.isEmpty(desc) && titleView != null) {
            titleView.setText(shouldPrefix ? this.titleText + ": " + bodyText : desc);
        }
        return this;
    }

    /**
     * Passes the text to the button as is; an empty value leaves the old text.
     */
    public SmallImageFbAdView trimDomain(String url) {
        if (!StringUtils.isEmpty(url) && actionButton != null) {
            actionButton.setText(url);
        }
        return this;
    }

    @Override
    protected int getLayoutId() {
        // The imported R belongs to the media package, so the layout is referenced through the
        // fully qualified app R.
        return com.ss.android.article.pagenewark.R.layout.fb_ad_view_small_image;
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        if (advertiserView!=null){
            advertiserView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
        }
        if(titleView!=null){
            // Three title lines, raised to four on screens with a ratio above 2 unless the
            // font-size setting is 3.
            titleView.setMaxLines(ViewUtils.getScreenRatio(context) > 2F && AppData.getInstance().getFontSize()!=3?4:3);
        }
    }
    
    @Override
    public ImageAdCard setAppIcon(String iconUrl) {
        // Loads the icon with a loading placeholder and shows the view; an empty URL or a missing
        // view takes the hide branch instead.
        if (!StringUtils.isEmpty(iconUrl) && appIconView!=null) {
            GlideImageLoader.loadImageWithPlaceholder(context, iconUrl, appIconView, R.drawable.headportrait_loading);
            ViewUtils.setVisibility(appIconView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(appIconView, View.GONE);
        }

        return this;
    }

}
