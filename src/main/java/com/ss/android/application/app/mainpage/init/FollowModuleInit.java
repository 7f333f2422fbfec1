/*
 * When init runs, it publishes ArticleListFragment and this instance through
 * ArticleListModuleHolder's static fields, so code that reads the holder gets the fragment class
 * and a module that can open that fragment's article list; get returns this same instance.
 */
package com.ss.android.application.app.mainpage.init;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.feed.ArticleListFragment;

public class FollowModuleInit implements IModuleInitAdapter, ArticleListModule {

  @Override
  public void init() {
    ArticleListModuleHolder.fragmentClass = ArticleListFragment.class;
    ArticleListModuleHolder.module = this;
  }

  @Override
  public void openArticleListFragment(Fragment fragment) {
    ((ArticleListFragment) fragment).openArticleList();
  }

  @Override
  public IModuleInitAdapter get() {
    return this;
  }
}
