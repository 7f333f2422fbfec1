package com.ss.android.application.app.core.init.module;

/**
 * A feature module's start entry. ModuleInitializer takes each module through get() and hands it to
 * a registrar, which runs init().
 */
public interface IModuleInitAdapter {

    /**
     * Sets the module up: fills its static hand-offs and installs its services.
     */
    void init();

    /**
     * The adapter to initialize; the module itself unless it delegates.
     */
    default IModuleInitAdapter get() {
        return this;
    }
}
