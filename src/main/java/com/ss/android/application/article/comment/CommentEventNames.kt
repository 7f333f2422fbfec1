/*
 * Two read-only string lookup tables. clickEventNames maps click-source keys to labels, and
 * tabNames maps tab keys to display names.
 */
package com.ss.android.application.article.comment

/**
 * Values are not unique: click_headline and click_category both map to "channel", so the map
 * cannot be inverted without losing keys. Many values repeat their key word for word, and "me"
 * maps to "click_me". Looking up an absent key returns null.
 */
val clickEventNames =
    mapOf(
        "click_news_notify" to "notification",
        "click_related" to "detail",
        "click_search" to "search",
        "click_favorite" to "favorite",
        "click_pgc" to "source home page",
        "me" to "click_me",
        "click_open_url" to "open url",
        "click_today_link" to "today link",
        "click_deep_link" to "deep link",
        "click_system_search" to "system search",
        "click_comment_detail" to "comment detail",
        "click_share_page_link" to "share+page+link",
        "click_deeplink" to "deeplink",
        "click_subscribe_source_page" to "subscribe source page",
        "click_my_posts" to "my posts",
        "click_message" to "message",
        "click_home_page_list" to "click_home_page_list",
        "click_likes_page_list" to "click_likes_page_list",
        "click_history_page_list" to "click_history_page_list",
        "click_double_list_video" to "click_double_list_video",
        "click_ugc_event_detail_page" to "click_ugc_event_detail_page",
        "click_news_notify_in" to "click_news_notify_in",
        "click_news_notify_out" to "click_news_notify_out",
        "topic_detail_page" to "topic_detail_page",
        "click_headline" to "channel",
        "click_category" to "channel"
    )

/**
 * Each lowercase tab key maps to a capitalized label, for example "follow" to "Subscribe". An
 * unknown key gives null from get.
 */
val tabNames =
    mapOf(
        "home" to "General",
        "video" to "Video",
        "follow" to "Subscribe",
        "mine" to "Me",
        "gif" to "Gif",
        "local" to "Local",
        "funny" to "Funny",
        "stories" to "Stories",
        "discovery" to "Discovery"
    )
