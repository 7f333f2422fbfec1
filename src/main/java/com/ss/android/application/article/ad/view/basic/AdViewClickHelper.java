package com.ss.android.application.article.ad.view.basic;

import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;

/**
 * The listener told of a click on an ad view (BaseAdLayout tells it without replacing the ad's own click).
 */
public class AdViewClickHelper {

    public interface OnViewClickListener extends OnAdViewClickListener {
    }
}
