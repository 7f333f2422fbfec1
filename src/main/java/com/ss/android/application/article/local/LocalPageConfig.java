package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

/** The local tab's page, set by CityModuleInit. */
public class LocalPageConfig {
    /** The city picker page class. */
    public static Class<? extends Fragment> fragmentClass;
}
