package com.ss.android.application.article.ad.model;

/**
 * The placement types preloaded together (see ArticleAd.getPlacementGroup for the groups).
 */
public class AdSlots {
    /** The first ad of the feed, preloaded ahead when the settings ask for it. */
    public static final String[] FEED_SLOTS = {"feed_first_large", "feed_first_small"};

    public static final String[] DETAIL_SLOTS = {"detail_large_image", "detail_right_image", "post_gallery",
            "detail_post_video"};

    /** The feed's other slots, preloaded again at most every ten minutes. */
    public static final String[] TIMED_SLOTS = {"stream_large_image", "stream_right_image", "video_large",
            "feed_post_video"};
}
