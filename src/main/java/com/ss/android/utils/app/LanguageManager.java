package com.ss.android.utils.app;

/** The app's language; one state, kept by AppLocaleManager. */
public class LanguageManager {
    public static AppLocaleManager getInstance() {
        return AppLocaleManager.getInstance();
    }
}
