/*
 * Contract for applying app settings to launcher shortcuts; one implementation does nothing.
 */
package com.ss.android.framework.shortcut;

import com.ss.android.application.app.core.AppSettings;

public interface ShortcutUpdater {
    void updateShortcuts(AppSettings appSettings);
}
