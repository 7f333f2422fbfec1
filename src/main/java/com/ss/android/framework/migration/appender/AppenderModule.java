/*
 * Wraps an AppenderFactory for Dagger: get() calls createAppender on each call, so whether
 * appenders are shared is up to that factory. The constructor is private, so provideIdAppender is
 * the only way to build one.
 */
package com.ss.android.framework.migration.appender;

import dagger.internal.Factory;

/**
 * Dagger factory of the id appender that AppenderFactory picks.
 */
public final class AppenderModule implements Factory<IdAppender> {
    private final AppenderFactory factory;

    private AppenderModule(AppenderFactory factory) {
        this.factory = factory;
    }

    @Override
    public IdAppender get() {
        return factory.createAppender();
    }

    public static AppenderModule provideIdAppender(AppenderFactory factory) {
        return new AppenderModule(factory);
    }
}
