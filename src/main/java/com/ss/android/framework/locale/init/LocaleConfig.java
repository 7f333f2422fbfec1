/*
 * Supplies locale settings to the locale framework. The current language and its saved flag come
 * from the StartInitConfig singleton, the supported list comes from LocaleConstants, and the code
 * and name are fixed values.
 */
package com.ss.android.framework.locale.init;

import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.article.pagenewark.LocaleConstants;
import com.ss.android.framework.locale.LocaleProvider;
import com.ss.android.utils.app.LanguageManager;

public class LocaleConfig implements LocaleProvider {
    @Override
    public String getLocale() {
        return StartInitConfig.getInstance().internalLanguage;
    }

    @Override
    public boolean isCustomLocale() {
        return StartInitConfig.getInstance().isConfigSaved();
    }

    @Override
    public String[] getSupportedLocales() {
        return LocaleConstants.SUPPORTED_LOCALES;
    }

    /**
     * Writes the shared config field first, so getLocale returns the new value at once. It then
     * informs LanguageManager and persists the field.
     */
    @Override
    public void setLocale(String locale) {
        StartInitConfig config = StartInitConfig.getInstance();
        config.internalLanguage = locale;
        LanguageManager.getInstance().setCurrentLanguage(locale);
        config.saveInternalLanguage();
    }

    @Override
    public int getLocaleCode() {
        return 1184;
    }

    @Override
    public String getLocaleName() {
        return "en_us";
    }
}
