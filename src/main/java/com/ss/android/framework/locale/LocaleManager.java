/*
 * Process-wide holder for the active LocaleProvider, created lazily through SingletonHolder. A
 * provider set with setProvider takes precedence; until one is set, getProvider creates and keeps
 * a DefaultLocaleProvider, which is fixed to en_us.
 */
package com.ss.android.framework.locale;

import android.content.Context;

import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.SingletonHolder;

public class LocaleManager {
    private static SingletonHolder<LocaleManager> instanceProvider = new SingletonHolder<LocaleManager>() {
        @Override
        protected LocaleManager createInstance() {
            return new LocaleManager();
        }
    };

    private LocaleProvider provider;

    public static LocaleManager getInstance() {
        return instanceProvider.get();
    }

    public static void initialize(Context context) {
        // Passes the application context, so the locale manager does not hold on to an activity.
        AppLocaleManager.getInstance().init(context.getApplicationContext());
    }

    public void setProvider(LocaleProvider provider) {
        this.provider = provider;
    }

    public LocaleProvider getProvider() {
        if (provider == null) {
            provider = new LocaleProvider.DefaultLocaleProvider();
        }
        return provider;
    }
}
