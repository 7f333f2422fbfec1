package com.ss.android.application.app.settings;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.locale.SettingLocaleEntity;

import java.util.List;

/**
 * What the app hands to shared modules: its context, the languages it offers and the language
 * setting's badge.
 */
public class AppInjector {

    private static final AppInjector INSTANCE = new AppInjector();

    public static AppInjector getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return BaseApplication.getInstance2();
    }

    public List<SettingLocaleEntity> getLocaleEntities() {
        return UiSettings.getInstance().availableLocales.getValue();
    }

    public boolean hasLanguageBadge() {
        return UiSettings.getInstance().languageBadge.isEnabled();
    }

    public void resetLanguageBadge() {
        UiSettings.getInstance().languageBadge.setValue(false);
    }
}
