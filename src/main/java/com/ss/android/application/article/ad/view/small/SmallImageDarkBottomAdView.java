/*
 * Small image ad card with the call-to-action below, built on ImageAdCard with its own layout.
 * Title and body share a single text view. Each setter stores its text and, when prefixing, shows
 * "title: body", so "Sale" and "Half price" become "Sale: Half price"; without prefixing, the last
 * non-empty call wins. The action button takes the configured text colour and a stroke background.
 */
package com.ss.android.application.article.ad.view.small;

import android.content.Context;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.ad.statistics.AdLayoutUtils;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.card.ImageAdCard;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * 下方CTA+ 图文小卡
 */

public class SmallImageDarkBottomAdView extends ImageAdCard implements AdCardInterface {

    /**
     * Routed to the prefix-aware setter so that title and body end up in the same view.
     */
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

    public SmallImageDarkBottomAdView(Context context) {
        super(context);
    }

    /**
     * The field is stored even when empty, so a later body call can still prefix it.
     */
    public SmallImageDarkBottomAdView setTitleWithPrefix(String title, boolean shouldPrefix) {
        this.titleText = title;
        if (!StringUtils.isEmpty(title) && titleView != null) {
            titleView.setText(shouldPrefix ? this.titleText + ": " + bodyText : title);
        }
        return this;
    }

    /**
     * Writes into the title view, not a separate body view.
     */
    public SmallImageDarkBottomAdView setDescriptionWithPrefix(String desc, boolean shouldPrefix) {
        this.bodyText = desc;
        if (!StringUtils.isEmpty(desc) && titleView != null) {
            titleView.setText(shouldPrefix ? this.titleText + ": " + bodyText : desc);
        }
        return this;
    }

    /**
     * Sets the button text as given, then always applies the colour and stroke styling, even for
     * empty text.
     */
    public SmallImageDarkBottomAdView trimDomain(String url) {
        if (!StringUtils.isEmpty(url) && actionButton != null) {
            actionButton.setText(url);
        }
        actionButton.setTextColor(parseColorOrDefault(textColor));
        ViewUtils.setBackground(actionButton, createStrokeDrawable(strokeColor));
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_view_small_image_dark_bottom_container;
    }

    @Override
    protected void onInflated() {
        super.onInflated();
        if (advertiserView!=null){
            advertiserView.setMaxWidth(AdLayoutUtils.computeBodyWidth());
        }
        if(bottomContainer != null){
            // Background colour for the bottom container, parsed with a fallback.
            bottomContainer.setBackgroundColor(parseColorOrDefault("#F8F8F8"));
        }
        if(titleView!=null){
            // Four lines when the screen ratio exceeds 2 and the font-size setting is not 3,
            // otherwise three. A ratio of 2.1 with setting 1 gives 4; a ratio of 1.8 gives 3.
            titleView.setMaxLines(ViewUtils.getScreenRatio(context) > 2F && AppData.getInstance().getFontSize()!=3?4:3);
        }
    }
}
