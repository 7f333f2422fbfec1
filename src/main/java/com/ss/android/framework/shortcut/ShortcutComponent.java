package com.ss.android.framework.shortcut;

/**
 * Gives the launcher shortcut updater of this device.
 */
public interface ShortcutComponent {
    ShortcutUpdater getShortcutUpdater();
}
