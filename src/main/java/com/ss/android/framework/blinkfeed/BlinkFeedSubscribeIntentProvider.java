/*
 * Offers the host a deep link to the app's subscription list, but only while the category tabs
 * include "subscribe"; otherwise it returns null.
 */
package com.ss.android.framework.blinkfeed;

import android.net.Uri;

import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.utils.kit.Logger;

public class BlinkFeedSubscribeIntentProvider implements SubscribeIntentProvider {

    private static final String TAG = "SsBlinkFeed";

    @Override
    public String getSubscribeIntentURI() {
        // The log line builds the URL even when null is returned.
        Logger.d(TAG, "getSubscribeIntentURI: " + AdsAppBaseActivity.buildSchemaUrl(getSubscribeCategoryUri()));
        if(CategoryManager.getInstance(BaseApplication.getInstance()).tabs.contains("subscribe")) {
            return AdsAppBaseActivity.buildSchemaUrl(getSubscribeCategoryUri());
        }else{
            return null;
        }
    }

    public static String getSubscribeCategoryUri(){
        Uri mUri = new Uri.Builder()
                .scheme("sslocal")
                .authority("main")
                .appendQueryParameter("tab", "Subscribe")
                .appendQueryParameter("position", "category_list")
                .build();
        return mUri.toString();
    }
}
