package com.ss.android.article.pagenewark.app;

import android.accounts.Account;

import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.framework.migration.helper.MigrationHelper;

/**
 * Modules that the app's screens reach without a Dagger component.
 */
public class AppModules {

    public static final AccountModule accountModule = new AccountModule();
    public static final MigrationModule migrationModule = new MigrationModule();

    /**
     * The migration helper of the component that BlinkFeedInitializer built at start.
     */
    public static class MigrationModule {
        public MigrationHelper getMigrationHelper() {
            return FeatureFlags.migrationComponent == null ? null : FeatureFlags.migrationComponent.getHelper();
        }
    }

    /**
     * Names the account under which this app shows in the system's account lists (the blink
     * feed plugin reads it on subscription changes).
     */
    public static class AccountModule {
        private static final String ACCOUNT_TYPE = "com.ss.android.article.topbuzzvideo.en";

        private Account account;

        public synchronized Account account() {
            if (account == null) {
                // Named by a single space, as the blink feed helper names its default account.
                account = new Account(" ", ACCOUNT_TYPE);
            }
            return account;
        }
    }
}
