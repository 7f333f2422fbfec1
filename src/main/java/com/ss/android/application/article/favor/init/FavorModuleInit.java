/*
 * Registers itself as FavorHelper's static checker when init() runs, so FavorHelper only sees
 * these checks after the module has been initialised; both checks answer whether a feed listener
 * is exactly a FavoriteArticleFragment.
 */
package com.ss.android.application.article.favor.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.favor.FavorFragmentChecker;
import com.ss.android.application.article.favor.FavoriteArticleFragment;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.action.FeedItemActionListener;

public class FavorModuleInit implements IModuleInitAdapter, FavorFragmentChecker {
    @Override
    public void init() {
        FavorHelper.checker = this;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public boolean isFavoriteFragment(FeedItemActionListener object) {
        if (object != null) {
            // Exact class match, so a subclass of FavoriteArticleFragment returns false here.
            return object.getClass().equals(FavoriteArticleFragment.class);
        }
        return false;
    }

    @Override
    public boolean isInEditMode(FeedItemActionListener object) {
        if (object != null && object instanceof FavoriteArticleFragment) {
            // The instanceof test only guards the cast; the exact-class test still rejects
            // subclasses, so this agrees with isFavoriteFragment.
            return object.getClass().equals(FavoriteArticleFragment.class) && ((FavoriteArticleFragment) object).isEditMode();
        }
        return false;
    }
}
