/*
 * Sets itself up as a white 12sp label on a semi-transparent black background that shows the
 * ad_prediction string, with padding applied on all four sides.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ss.android.R;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class AdPredictionTextView extends SSTextView {
    public AdPredictionTextView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackgroundColor(Color.parseColor("#7F000000"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setText(getResources().getString(R.string.ad_prediction));

        // The dp values are converted to pixels for the current screen density and cut to whole
        // pixels by the cast, so 12dp and 8dp keep the same physical size on every screen.
        int horizontalPadding = (int) ViewUtils.dpToPx(getContext(), 12);
        int verticalPadding = (int) ViewUtils.dpToPx(getContext(), 8);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
