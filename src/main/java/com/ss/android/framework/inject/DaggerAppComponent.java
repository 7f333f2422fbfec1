/*
 * Wires the settings consumer for the app. The Builder collects a module, and build() checks that
 * one was set. The constructor then calls provideSettingsConsumer on it a single time and keeps
 * the result in a final field, which settingsConsumer() hands back.
 */
package com.ss.android.framework.inject;

import dagger.internal.Preconditions;

/**
 * AppComponent built from an AppModule; the consumer is made once.
 */
public final class DaggerAppComponent implements AppComponent {
    private final AppComponent.SettingsConsumer settingsConsumer;

    private DaggerAppComponent(Builder builder) {
        this.settingsConsumer = builder.appModule.provideSettingsConsumer();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public AppComponent.SettingsConsumer settingsConsumer() {
        return settingsConsumer;
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule module) {
            // A null module is rejected here, so build() only sees null when appModule() was never
            // called.
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }

        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }
    }
}
