/*
 * Module init that registers LikedArticleFragment as the liked list class, and whose get returns
 * this same instance.
 */
package com.ss.android.application.article.liked.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.liked.LikedArticleFragment;
import com.ss.android.application.article.liked.LikedHelper;

/**
 * Registers the liked list page with LikedHelper.
 */
public class LikedModuleInit implements IModuleInitAdapter {
    @Override
    public void init() {
        // LikedHelper matches the exact class, so a subclass of LikedArticleFragment is not
        // counted as the liked list.
        LikedHelper.likedListClass = LikedArticleFragment.class;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }
}
