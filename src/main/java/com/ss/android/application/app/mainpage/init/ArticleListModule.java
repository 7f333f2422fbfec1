package com.ss.android.application.app.mainpage.init;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;

/**
 * The follow module as the rest of the app reaches it: it opens the article list of a fragment
 * it created.
 */
public interface ArticleListModule {

    void openArticleListFragment(Fragment fragment);

    IModuleInitAdapter get();
}
