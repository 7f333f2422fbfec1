/*
 * A ShortcutUpdater that leaves shortcuts untouched whatever settings it is given.
 */
package com.ss.android.framework.shortcut;

import com.ss.android.application.app.core.AppSettings;

public class NoOpShortcutUpdater implements ShortcutUpdater {
    @Override
    public void updateShortcuts(AppSettings appSettings) {
    }
}
