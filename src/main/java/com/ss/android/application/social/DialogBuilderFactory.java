package com.ss.android.application.social;

import javax.inject.Provider;

/**
 * Provides the login dialog builders: a new DefaultDialogBuilder (the sign-in dialog) each time.
 */
public final class DialogBuilderFactory implements Provider<AbsDialogBuilder> {

    private static final DialogBuilderFactory INSTANCE = new DialogBuilderFactory();

    public static Provider<AbsDialogBuilder> create() {
        return INSTANCE;
    }

    @Override
    public AbsDialogBuilder get() {
        return new DefaultDialogBuilder();
    }
}
