/*
 * Keeps the launcher's dynamic shortcuts in line with the shortcuts config in AppSettings, using
 * the system ShortcutManager. A disabled config, or one with no shortcut list, disables and clears
 * the current dynamic shortcuts. An enabled config builds its shortcuts asynchronously, and each
 * emitted list replaces the whole dynamic set.
 */
package com.ss.android.framework.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ShortcutManagerHelper implements ShortcutUpdater {

    public static final String TAG = "d";
    private final ShortcutManager shortcutManager;
    private final Context context;

    public ShortcutManagerHelper(Context context) {
        this.context = context;
        shortcutManager = context.getSystemService(ShortcutManager.class);
    }

    @Override
    public void updateShortcuts(AppSettings appSettings) {
        if (appSettings == null) {
            return;
        }
        applyShortcutsConfig(appSettings.shortcutsConfig);
    }

    private void applyShortcutsConfig(AppSettings.ShortcutsConfig shortcutsConfig) {
        // A config with no enable flag leaves the existing shortcuts as they are.
        if (shortcutsConfig == null || shortcutsConfig.enable == null) {
            return;
        }
        if (!shortcutsConfig.enable || shortcutsConfig.shortcuts == null) {
            // Disabling before removal also covers pinned copies, which removeAllDynamicShortcuts
            // leaves on the launcher.
            shortcutManager.disableShortcuts(toShortcutIds(shortcutManager.getDynamicShortcuts()));
            shortcutManager.removeAllDynamicShortcuts();
            return;
        }

        shortcutsConfig.createShortcuts(context).subscribe(new Subscriber<List<ShortcutInfo>>() {
            @Override
            public void onNext(List<ShortcutInfo> shortcuts) {
                applyShortcuts(shortcuts);
            }

            public void applyShortcuts(List<ShortcutInfo> shortcuts) {
                shortcutManager.disableShortcuts(toShortcutIds(shortcutManager.getDynamicShortcuts()));
                shortcutManager.removeAllDynamicShortcuts();
                shortcutManager.addDynamicShortcuts(shortcuts);
                // Re-enables the new ids, since any of them may just have been disabled as a
                // pinned copy of an old shortcut.
                shortcutManager.enableShortcuts(toShortcutIds(shortcuts));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, and nothing here changes the shortcuts.
                Logger.e(TAG, "onError: ", e);
            }
        });
    }

    private List<String> toShortcutIds(List<ShortcutInfo> dynamicShortcuts) {
        // Ids keep the order of the input; an empty list gives an empty result.
        List<String> result = new ArrayList<>(dynamicShortcuts.size());
        for (ShortcutInfo s : dynamicShortcuts) {
            result.add(s.getId());
        }
        return result;
    }
}
