/*
 * Maps each feed screen element to a resource id. Most accessors hand a default resource and its
 * venus counterpart to the inherited mergeFlags and return its result. Two accessors first consult
 * StatisticConfig switches and return the default layout directly when a switch is on, so
 * mergeFlags is not called. Every accessor is static and keeps no state, so each call re-reads the
 * config and recomputes the id.
 */
package com.ss.android.application.article.feed.layout;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.media.icon.VideoIconBase;
import com.ss.android.framework.statistic.StatisticConfig;

public class FeedLayoutIds extends VideoIconBase {
    public static int bottomTabHomeLayout() {
        // When useDefaultHomeLayout() is true, the plain home layout is returned without calling
        // mergeFlags; otherwise the default and venus layouts both go through mergeFlags.
        return StatisticConfig.useDefaultHomeLayout() ? R.layout.bottom_tab_home_fragment : mergeFlags(R.layout.bottom_tab_home_fragment,
                R.layout.bottom_tab_home_fragment_venus);
    }

    public static int articleListLayout() {
        return mergeFlags(R.layout.article_list, R.layout.article_list_venus);
    }

    public static int bottomTabActivityLayout() {
        return mergeFlags(R.layout.bottom_tab_activity, R.layout.bottom_tab_activity_venus);
    }

    public static int subscribedSourcesLayout() {
        return mergeFlags(R.layout.subscribed_sources_view, R.layout.subscribed_sources_view_venus);
    }

    public static int feedRightImageItemLayout() {
        return mergeFlags(R.layout.feed_item_article_right_image_new, R.layout
                .opt_feed_item_article_right_image_venus);
    }

    public static int feedMultiImageItemLayout() {
        return mergeFlags(R.layout.feed_item_article_multi_image_new, R.layout
                .opt_feed_item_article_triple_image_venus);
    }

    public static int feedLargeImageItemLayout() {
        return mergeFlags(R.layout.feed_item_article_large_image_new, R.layout
                .opt_feed_item_article_large_image_venus);
    }

    public static int multiItemScrollLayout() {
        return mergeFlags(R.layout.article_multi_item_scroll_layout, R.layout
                .article_multi_item_scroll_layout_venus);
    }

    public static int categoryTabLayout() {
        // Either the home-layout switch or the category-tab switch being on is enough to force the
        // plain category_tab; only with both off do the two variants go to mergeFlags.
        return StatisticConfig.useDefaultHomeLayout() || StatisticConfig.useDefaultCategoryTab() ? R.layout.category_tab : mergeFlags(R.layout.category_tab, R.layout
                .category_tab_venus);
    }

    public static int subscribeSourceHorizontalItemLayout() {
        return mergeFlags(R.layout.subscribe_source_horizontal_item, R.layout
                .subscribe_source_horizontal_item_venus);
    }

    public static int recommendSubscriptionItemLayout() {
        return mergeFlags(R.layout.recommend_subscription_item_layout, R.layout
                .recommend_subscription_item_layout_venus);
    }

    public static int articleDiscoveryCardLayout() {
        return mergeFlags(R.layout.article_discovery_card_layout, R.layout
                .article_discovery_card_layout_venus);
    }

    public static int bottomTabCustomViewLayout() {
        return mergeFlags(R.layout.bottom_tab_custom_view, R.layout
                .bottom_tab_custom_view_venus);
    }

    public static int simpleImageHolderDrawable() {
        // Unlike the other pairs, this pairs a drawable with a color resource from the media
        // module's R rather than with a second drawable.
        return mergeFlags(R.drawable.simple_image_holder_listpage,
                com.ss.android.media.R.color.C4_test);
    }

    public static int subscribeItemDefaultBg() {
        return mergeFlags(R.drawable.subscribe_item_default_bg,
                R.drawable.subscribe_item_default_bg_venus);
    }

    public static int headMoveHeight() {
        // These dimension accessors pair a media-module dimen with this module's venus dimen and
        // return a resource id, not a pixel size.
        return mergeFlags(com.ss.android.media.R.dimen.head_move_height,
                R.dimen.venus_head_move_height);
    }

    public static int notifyViewHeight() {
        return mergeFlags(com.ss.android.media.R.dimen.notify_view_height,
                R.dimen.venus_feed_notify_view_height);
    }

}
