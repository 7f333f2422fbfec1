/*
 * Supplies a settings consumer that writes the server's image loader type into a private
 * preferences file. Settings without that value leave the stored value as it is.
 */
package com.ss.android.framework.inject;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.AppSettings;

/**
 * Provides the image loading settings consumer: it keeps the server's image_loader_type for the
 * next start.
 */
public class AppModule {
    public static final String PREFS = "image_loader_config";
    public static final String KEY_IMAGE_LOADER_TYPE = "image_loader_type";

    private final Context context;

    public AppModule(Context context) {
        // The application context is kept when there is one, so the consumer does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AppComponent.SettingsConsumer provideSettingsConsumer() {
        return new AppComponent.SettingsConsumer() {
            @Override
            public void onSettingsUpdate(AppSettings settings) {
                if (settings == null || settings.imageLoaderType == null) {
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                // apply updates the in-memory value at once and writes it to disk in the
                // background.
                prefs.edit().putInt(KEY_IMAGE_LOADER_TYPE, settings.imageLoaderType).apply();
            }
        };
    }
}
