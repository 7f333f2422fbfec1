package com.ss.android.application.app.mainpage;

/**
 * The feed type of a category: the id of the main page ("General", "Video", ...) it belongs to,
 * -1 when unknown.
 */
public final class FeedTypeHelper {

    private FeedTypeHelper() {
    }

    public static int getFeedType(String categoryName) {
        return CategoryHelper.categoryIdFromName(categoryName);
    }
}
