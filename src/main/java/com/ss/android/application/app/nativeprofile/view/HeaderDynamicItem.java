/*
 * Compound view showing a number and a short description in two TextViews from an inflated layout.
 * Every constructor chains into the three-argument one, which inflates the children first and only
 * then applies the styled attributes, because that step writes text, colors, sizes and a margin
 * into them. setNum and setDesc update the texts later and ignore empty input.
 */
package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class HeaderDynamicItem extends LinearLayout {
    private TextView numView;
    private TextView descView;

    /**
     * Created in code with no attrs, the item gets the defaults chosen in applyAttributes.
     */
    public HeaderDynamicItem(Context context) {
        this(context, null);
    }

    public HeaderDynamicItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderDynamicItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        applyAttributes(context, attrs, defStyle);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.native_profile_header_dynamic_item, this);
        numView = (TextView) findViewById(R.id.num);
        descView = (TextView) findViewById(R.id.desc_text);
        // Caps the description at a third of the screen width, e.g. 360 px on a 1080 px wide
        // screen.
        descView.setMaxWidth(ViewUtils.getScreenWidth(context) / 3);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (context == null) {
            return;
        }
        // defStyle serves as the default style attribute; no default style resource is given.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.profile_dynamic_item,
                defStyle, 0);

        if (array != null) {
            // indices into R.styleable.profile_dynamic_item
            String num = array.getString(4);
            // A missing or empty number text shows "0".
            numView.setText(StringUtils.isEmpty(num) ? "0" : num);

            int numColor = array.getColor(5, getResources().getColor(R.color.channels_text_color));
            numView.setTextColor(numColor);

            // Defaults of 14dp here and 12dp for the description are converted to pixels and
            // applied in pixel units, so they are not scaled a second time.
            int numTextSize = array.getDimensionPixelSize(6, (int)ViewUtils.dpToPx(getContext(), 14));
            numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize);

            String desc = array.getString(0);
            descView.setText(desc);

            int descColor = array.getColor(5, getContext().getResources().getColor(com.ss.android.media.R.color.c3));
            descView.setTextColor(descColor);

            int descTextSize = array.getDimensionPixelSize(6, (int)ViewUtils.dpToPx(getContext(), 12));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);

            // Defaults to 0; it goes on the left in a horizontal item and on top otherwise, using
            // the orientation that LinearLayout's constructor already read from attrs.
            int descMargin = array.getDimensionPixelSize(3, 0);

            LinearLayout.LayoutParams layoutParams = (LayoutParams) descView.getLayoutParams();
            // When the description has no layout params yet, fresh wrap_content params are
            // created.
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                layoutParams.leftMargin = descMargin;
            } else {
                layoutParams.topMargin = descMargin;
            }
            descView.setLayoutParams(layoutParams);

            array.recycle();
        }
    }

    public void setNum(String num) {
        // Empty strings are ignored, so a value cannot be cleared here; setNum("") keeps the
        // current "0".
        if (StringUtils.isEmpty(num) || numView == null) {
            return;
        }

        numView.setText(num);
    }

    public void setDesc(String desc) {
        if (StringUtils.isEmpty(desc) || descView == null) {
            return;
        }

        descView.setText(desc);
    }
}
