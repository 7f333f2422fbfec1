/*
 * A LinearLayout that inflates tt_ad_info_layout into itself and caches its body, source, pop icon
 * and call-to-action views. Callers fill in and wire the ad info block through setters instead of
 * finding child views. The views are looked up once during construction, and each setter writes
 * straight to one of them.
 */
package com.ss.android.application.article.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.SSTextView;

@SuppressWarnings("unused")
public class TTAdInfoLayout extends LinearLayout {

    private static final String TAG = "TTAdInfoLayout";

    private Context context;

    private SSTextView bodyView;
    private SSTextView sourceView;
    private IconFontImageView popIcon;
    private SSTextView callToActionView;

    public TTAdInfoLayout(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. The context is stored before initViews because the inflater
     * reads it.
     */
    public TTAdInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this view as the parent, inflate attaches the layout's children to it and returns
        // this view, so the lookups below search its own children.
        View root = inflater.inflate(R.layout.tt_ad_info_layout, this);
        bodyView = root.findViewById(R.id.body);
        sourceView = root.findViewById(R.id.source);
        popIcon = root.findViewById(R.id.pop_icon);
        callToActionView = root.findViewById(R.id.call_to_action);
    }

    public void setBodyText(String value) {
        bodyView.setText(value);
    }

    public void setSourceText(String value) {
        sourceView.setText(value);
    }

    public void setCallToActionClickListener(OnClickListener listener) {
        callToActionView.setOnClickListener(listener);
    }

    public void setCallToActionVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden call-to-action frees its space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        callToActionView.setVisibility(visibility);
    }

    public void setCallToActionText(String text) {
        callToActionView.setText(text);
    }

    public void setPaddingVertical(int padding) {
        // Left and right padding are kept; top and bottom both get the given pixel value.
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    public void setPopIconClickListener(OnClickListener clickListener) {
        popIcon.setOnClickListener(clickListener);
    }

}
