/*
 * Builds and holds the dependencies behind MigrationApi by hand, in the pattern Dagger generates.
 * create() runs a Builder that supplies an AppenderFactory, and initDependencies then wires three
 * providers. Each provider is wrapped in DoubleCheck, so the first get() builds the object and
 * later calls on the same component return that instance. The helper provider is built from the
 * callback provider, so the helper always gets the component's single callback client.
 */
package com.ss.android.framework.migration;

import com.ss.android.callback.Callback;
import com.ss.android.callback.DefaultCallbackFactory;
import com.ss.android.framework.migration.appender.AppenderFactory;
import com.ss.android.framework.migration.appender.AppenderModule;
import com.ss.android.framework.migration.appender.IdAppender;
import com.ss.android.framework.migration.helper.MigrationHelper;
import com.ss.android.framework.migration.helper.MigrationHelperProvider;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class MigrationComponent implements MigrationApi {

    /**
     * Memoized per component instance, so getIdAppender keeps returning the first appender built.
     */
    private Provider<IdAppender> idAppenderProvider;
    private Provider<? extends Callback> clientProvider;
    private Provider<MigrationHelper> helperProvider;

    private MigrationComponent(Builder builder) {
        initDependencies(builder);
    }

    public static MigrationApi create() {
        return new Builder().build();
    }

    /**
     * clientProvider must be assigned before helperProvider, because the helper provider captures
     * it at construction.
     */
    private void initDependencies(Builder builder) {
        idAppenderProvider = DoubleCheck
                .provider(AppenderModule.provideIdAppender(builder.appenderModule));
        clientProvider = DoubleCheck
                .provider(DefaultCallbackFactory.getInstance());
        helperProvider = DoubleCheck
                .provider(MigrationHelperProvider.create(clientProvider));
    }

    @Override
    public IdAppender getIdAppender() {
        return idAppenderProvider.get();
    }

    @Override
    public MigrationHelper getHelper() {
        return helperProvider.get();
    }

    public static final class Builder {

        private AppenderFactory appenderModule;

        private Builder() {
        }

        public MigrationApi build() {
            // The Builder has no setter, so build always installs a fresh AppenderFactory here
            // before constructing the component.
            if (appenderModule == null) {
                this.appenderModule = new AppenderFactory();
            }
            return new MigrationComponent(this);
        }
    }
}
