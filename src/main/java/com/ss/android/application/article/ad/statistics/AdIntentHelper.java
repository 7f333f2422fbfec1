/*
 * Passes ads between screens by storing the ad in the AdLoader singleton under its id as a string;
 * only that key travels in the intent extra extra_ad_key. The isLong flag picks between the
 * ArticleAd store and the AdBase store. Attach, read and release must therefore use the same
 * isLong value to reach the same entry. releaseAd removes the entry from the matching store.
 */
package com.ss.android.application.article.ad.statistics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.ad.model.AdBase;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.model.ArticleAd;

/**
 * Stores ads by key so that intents only carry the key between activities.
 */
public class AdIntentHelper {

    /**
     * Holds the result of reading an intent. continueVideoPlay and continuePlayPosition default to
     * false and 0 when their extras are absent.
     */
    public static class AdIntentExtras {
        public AdBase ad;
        public String adKey;
        public boolean continueVideoPlay;
        public long continuePlayPosition;
    }

    public static void attachAdToIntent(Context context, Intent intent, AdBase ad, boolean isLong) {
        if (intent == null || context == null || ad == null) {
            return;
        }

        String adKey = String.valueOf(ad.getAdId());

        // On the default path only ArticleAd instances are stored. Any other AdBase returns before
        // the key is put, so the intent carries no ad key.
        if (!isLong) {
            if (ad instanceof ArticleAd) {
                AdLoader.getInstance(context).putArticleAd(adKey, (ArticleAd) ad);
            } else {
                return;
            }
        } else {
            AdLoader.getInstance(context).putAdBase(adKey, ad);
        }

        intent.putExtra("extra_ad_key", adKey);
    }

    public static void attachAdToIntent(Context context, Intent intent, ArticleAd ad) {
        attachAdToIntent(context, intent, ad, false);
    }

    public static AdIntentExtras readAdFromIntent(Context context, Intent intent, boolean isLong) {
        AdIntentExtras data = new AdIntentExtras();

        if (intent == null || context == null) {
            return data;
        }

        data.adKey = intent.getStringExtra("extra_ad_key");
        data.continueVideoPlay = intent.getBooleanExtra("extra_continue_video_play", false);
        data.continuePlayPosition = intent.getLongExtra("extra_continue_play_position", 0L);

        if (!isLong) {
            data.ad = AdLoader.getInstance(context).getArticleAd(data.adKey);
        } else {
            data.ad = AdLoader.getInstance(context).getAdBase(data.adKey);
        }

        return data;
    }

    public static AdIntentExtras readAdFromIntent(Context context, Intent intent) {
        return readAdFromIntent(context, intent, false);
    }

    public static void releaseAd(Context context, AdIntentExtras extras, boolean isLong) {
        // A holder with no key, such as one read from a null intent, releases nothing.
        if (context == null || extras == null || TextUtils.isEmpty(extras.adKey)) {
            return;
        }

        if (!isLong) {
            AdLoader.getInstance(context).removeArticleAd(extras.adKey);
        } else {
            AdLoader.getInstance(context).removeAdBase(extras.adKey);
        }
    }

    public static void releaseAd(Context context, AdIntentExtras extras) {
        releaseAd(context, extras, false);
    }

}
