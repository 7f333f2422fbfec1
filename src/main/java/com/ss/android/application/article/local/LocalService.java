package com.ss.android.application.article.local;

import androidx.fragment.app.Fragment;

/** Creates the local tab's pages for the main page's pager. */
public class LocalService {

    private static final LocalService INSTANCE = new LocalService();

    public static LocalService getInstance() {
        return INSTANCE;
    }

    /** A new city picker page (the class CityModuleInit registered); null before that ran. */
    public Fragment createCityPickFragment() {
        Class<? extends Fragment> cls = LocalPageConfig.fragmentClass;
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls, e);
        }
    }
}
