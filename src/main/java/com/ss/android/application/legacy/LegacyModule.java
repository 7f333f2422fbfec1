package com.ss.android.application.legacy;

import com.torvelia.Initializer;
import com.torvelia.InitializerRegistry;

/**
 * The module of the app's code from before the module split. Creating it sets up that code's
 * initializer registry, whose initializer the exit path runs.
 */
public class LegacyModule {

    private final Initializer initializer;

    public LegacyModule() {
        initializer = InitializerRegistry.getInstance().getInitializer();
    }

    public Initializer getInitializer() {
        return initializer;
    }
}
