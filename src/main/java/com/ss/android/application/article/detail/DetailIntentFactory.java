package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.detail.module.DetailActivities;

/**
 * Makes the intents that open a detail page, with the classes the detail module registered.
 */
public class DetailIntentFactory {
    private static final DetailIntentFactory INSTANCE = new DetailIntentFactory();

    public static DetailIntentFactory getInstance() {
        return INSTANCE;
    }

    public Intent createDetailIntent(Context context) {
        return new Intent(context, DetailActivities.DetailPageActivity);
    }

    public Intent createVideoDetailIntent(Context context) {
        return new Intent(context, DetailActivities.VideoDetailActivity);
    }
}
