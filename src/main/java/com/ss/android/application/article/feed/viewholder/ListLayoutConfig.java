package com.ss.android.application.article.feed.viewholder;

import com.ss.android.utils.app.RelativeTimeFormatter;

/**
 * Sizes and formatter a list adapter works out once and hands to each of its cells: the time
 * formatter, the thumbnail size, the screen width and the largest image height.
 */
public class ListLayoutConfig {
    public RelativeTimeFormatter timeFormatter;
    public int itemWidth;
    public int itemHeight;
    public int screenWidth;
    public int maxWidth;
}
