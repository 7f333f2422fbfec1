package com.ss.android.utils.app;

import java.util.Locale;

public class LocaleHelper {
    /** The locale's code, e.g. "en_ca". */
    public static String getLocaleKey(Locale locale) {
        return LocaleUtils.localeToString(locale);
    }
}
