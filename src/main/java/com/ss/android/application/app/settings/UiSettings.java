package com.ss.android.application.app.settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.locale.SettingLocaleEntity;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.ArrayList;
import java.util.List;

/**
 * UI settings from the server: the languages offered in the language setting. A changed list of
 * languages puts a badge on the language entry until the user opens it.
 */
public class UiSettings extends MultiProcessSharedPrefModel {

    private static final UiSettings INSTANCE = new UiSettings();

    public static UiSettings getInstance() {
        return INSTANCE;
    }

    public final ObjectValue<List<SettingLocaleEntity>> availableLocales = new ObjectValue<>(
            "available_locales", new ArrayList<SettingLocaleEntity>(),
            new TypeTokenProvider<List<SettingLocaleEntity>>() {
                @Override
                protected Object create() {
                    return new TypeToken<List<SettingLocaleEntity>>() {
                    };
                }
            });
    public final BooleanValue languageBadge = new BooleanValue("language_badge", false);
    /** Night mode: lists drawn in it reload when it changes. Nothing in the app turns it on yet. */
    public final BooleanValue nightMode = new BooleanValue("night_mode", false);

    private UiSettings() {
    }

    public boolean isDarkMode() {
        return nightMode.getValue();
    }

    public void applySettings(AppSettings appSettings) {
        if (appSettings == null || appSettings.availableLocales == null) {
            return;
        }
        List<SettingLocaleEntity> old = availableLocales.getValue();
        boolean hadLocales = old != null && !old.isEmpty();
        Gson gson = new Gson();
        if (hadLocales && !gson.toJson(old).equals(gson.toJson(appSettings.availableLocales))) {
            languageBadge.setValue(true);
        }
        availableLocales.setValue(appSettings.availableLocales);
    }

    @Override
    protected String getPrefName() {
        return "ui_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
