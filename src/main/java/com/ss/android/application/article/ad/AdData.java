package com.ss.android.application.article.ad;

import com.ss.android.application.article.ad.model.EmbeddedAd;

/**
 * Holder for one embedded ad that a controller reads, resets and refills.
 */
public interface AdData {
    /**
     * Whether this ad is available.
     */
    boolean isAvailable();
    /**
     * Reset ad data.
     */
    void reset();

    void setAd(EmbeddedAd ad);

    EmbeddedAd getAd();

    /**
     * Whether this ad is shown
     */
    boolean isShown();

    String getAdFrom();
}
