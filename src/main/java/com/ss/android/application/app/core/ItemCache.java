package com.ss.android.application.app.core;

/**
 * The store of items of one type (AppData.getItemCache); the article type's is ArticleCache.
 */
public interface ItemCache {
}
