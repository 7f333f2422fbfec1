package com.ss.android.application.app.mainpage.init;

import androidx.fragment.app.Fragment;

/**
 * Where the follow module publishes its fragment class and itself once initialized.
 */
public final class ArticleListModuleHolder {

    public static Class<? extends Fragment> fragmentClass;
    public static ArticleListModule module;

    private ArticleListModuleHolder() {
    }
}
