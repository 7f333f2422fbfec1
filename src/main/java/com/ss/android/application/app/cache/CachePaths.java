package com.ss.android.application.app.cache;

/**
 * Where the app keeps what it saves for the user. AppData names the gallery folder at start.
 */
public class CachePaths {
    public static String galleryFolder = "/news_article";
}
