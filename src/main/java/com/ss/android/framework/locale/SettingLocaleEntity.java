package com.ss.android.framework.locale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A locale the server offers in the settings: a language and, optionally, a region.
 */
public class SettingLocaleEntity {
    @SerializedName("language")
    public String language;

    @SerializedName("region")
    public String region;

    /**
     * The locale in the app's code form, e.g. "en_us", or just the language when there is no
     * region; null for an entity without a language.
     */
    public static String toLocaleString(SettingLocaleEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.language)) {
            return null;
        }
        String language = entity.language.toLowerCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(entity.region)) {
            return language;
        }
        return language + "_" + entity.region.toLowerCase(Locale.ENGLISH);
    }
}
