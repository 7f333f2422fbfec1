package com.ss.android.utils.app;

/** The app's language; one state, kept by AppLocaleManager. */
public class LocaleLocalModel {
    public static AppLocaleManager getInstance() {
        return AppLocaleManager.getInstance();
    }
}
