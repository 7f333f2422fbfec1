package com.ss.android.framework.inject;

import com.ss.android.application.app.core.AppSettings;

/**
 * The app-level objects AppData gets from its module: the consumer of the image loading settings.
 */
public interface AppComponent {

    /** Takes the parts of the app settings it is about. */
    interface SettingsConsumer {
        void onSettingsUpdate(AppSettings settings);
    }

    SettingsConsumer settingsConsumer();
}
