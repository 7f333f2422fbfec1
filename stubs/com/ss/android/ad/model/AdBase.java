// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.model.AdBase: what every ad the SDK hands out answers (a slot model or a loaded ad).
package com.ss.android.ad.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public interface AdBase {
    long getAdId();

    /** The provider that filled the ad, -1 when none did. */
    int getAdSource();

    interface OnAdClickListener {
        void onAdClick();
    }

    /** A video of an ad, played through the video API by its id and signature. */
    class AdVideoData {
        @SerializedName("video_id")
        public String mId;
        @SerializedName("signature")
        public String mSignature;
        @SerializedName("duration")
        public double mDuration;
        /** The play URL once loaded. */
        public transient String playInfo;

        public boolean isValid() {
            return !TextUtils.isEmpty(mId);
        }

        public boolean isAvailable() {
            return isValid();
        }
    }
}
