// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.AdPredictionTextView: the "why this ad" bar of an ad; it shows only while predictions are enabled and personalised ads are on.
package com.ss.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdPredictionTextView extends TextView {
    private static volatile boolean predictionEnabled;
    private static volatile boolean personalizedAdsEnabled = true;

    public AdPredictionTextView(Context context) {
        this(context, null);
    }

    public AdPredictionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(isPredictionShown() ? VISIBLE : GONE);
    }

    public static void setPredictionEnabled(boolean value) {
        predictionEnabled = value;
    }

    public static void setPersonalizedAdsEnabled(boolean value) {
        personalizedAdsEnabled = value;
    }

    public static boolean isPredictionShown() {
        return predictionEnabled && personalizedAdsEnabled;
    }
}
