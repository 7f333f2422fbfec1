/*
 * Keeps the sign-in platform list and its display order as two stored string lists in one
 * singleton. applySettings takes the server-sent settings object, which is
 * com.ss.android.application.app.core.AppSettings and not this package's AppSettings. It copies
 * that object's list into both values. Each value is read through a Gson TypeToken for
 * List<String>.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.Arrays;
import java.util.List;

/**
 * Sign-in settings: the platforms offered and the order they are shown in.
 */
public class AccountSettings extends MultiProcessSharedPrefModel {

    /**
     * Passed as the default of both values, so the two match while nothing is stored.
     */
    private static final List<String> DEFAULT_PLATFORMS = Arrays.asList("facebook", "google", "twitter");

    private static final AccountSettings INSTANCE = new AccountSettings();

    public static AccountSettings getInstance() {
        return INSTANCE;
    }

    public final ObjectValue<List<String>> loginPlatforms = new ObjectValue<>("login_platforms",
            DEFAULT_PLATFORMS, new StringListToken());
    public final ObjectValue<List<String>> loginPlatformOrder = new ObjectValue<>("login_platform_order",
            DEFAULT_PLATFORMS, new StringListToken());

    /**
     * The anonymous TypeToken subclass keeps List<String> at runtime, which erasure would
     * otherwise lose.
     */
    private static class StringListToken extends TypeTokenProvider<List<String>> {
        @Override
        protected Object create() {
            return new TypeToken<List<String>>() {
            };
        }
    }

    private AccountSettings() {
    }

    /** The server's login_platform_order names the platforms offered, in their order. */
    public void applySettings(AppSettings appSettings) {
        // A null object or a null field leaves both stored lists as they are, while an empty list
        // passes and is stored. Both keys get the same list, so afterwards the offered platforms
        // and their order match.
        if (appSettings != null && appSettings.loginPlatformOrder != null) {
            loginPlatforms.setValue(appSettings.loginPlatformOrder);
            loginPlatformOrder.setValue(appSettings.loginPlatformOrder);
        }
    }

    @Override
    protected String getPrefName() {
        return "account_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
