/*
 * Stores two profile-page settings, the profile tab configuration and the verified-user
 * description link, as typed object values in a multi-process shared preference file named
 * native_profile. All callers share one instance. saveProfileSettings writes both values through
 * one bulk action, and only the link has a getter here.
 */
package com.ss.android.application.app.nativeprofile;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Native profile page settings
 */
public class NativeProfilePrefModel extends MultiProcessSharedPrefModel {

    /**
     * Created eagerly when the class loads, so every caller of getInstance works on this one
     * model.
     */
    private static final NativeProfilePrefModel instance = new NativeProfilePrefModel();
    /**
     * Stored under the key profile_tabs_setting with a null default, so a read before any save
     * yields null.
     */
    private ObjectValue<AppSettings.ProfileTabs> profileTabsSetting = new ObjectValue<>(
            "profile_tabs_setting",
            null,
            new TypeTokenProvider() {
                @Override
                protected Object provideTypeToken() {
                    return typeToken();
                }

                // An anonymous TypeToken subclass keeps the full generic type at runtime despite
                // erasure, so the stored value can be rebuilt as a ProfileTabs object.
                protected TypeToken<AppSettings.ProfileTabs> typeToken() {
                    return new TypeToken<AppSettings.ProfileTabs>() {
                    };
                }
            }
    );
    private ObjectValue<AppSettings.VerifiedUserDescriptionLink> verifyLinkSetting = new ObjectValue<>(
            "profile_verify_link_setting",
            null,
            new TypeTokenProvider() {
                @Override
                protected Object provideTypeToken() {
                    return typeToken();
                }

                protected TypeToken<AppSettings.VerifiedUserDescriptionLink> typeToken() {
                    return new TypeToken<AppSettings.VerifiedUserDescriptionLink>() {
                    };
                }
            }
    );

    public static NativeProfilePrefModel getInstance() {
        return instance;
    }

    public void saveProfileSettings(final AppSettings settings) {
        bulk(new BulkAction() {
            @Override
            public void run(Batch clearOrRemoveBatch) {
                // A null settings object makes the action return before anything is added to the
                // batch.
                if (settings == null) {
                    return;
                }

                // Both values are written with the same batch object that bulk hands to this
                // action.
                profileTabsSetting.setValue(settings.mProfileTabsSetting, clearOrRemoveBatch);
                verifyLinkSetting.setValue(settings.verified_user_description_link, clearOrRemoveBatch);
            }
        });
    }

    public AppSettings.VerifiedUserDescriptionLink getVerifyLinkSetting() {
        return verifyLinkSetting.getValue();
    }

    @Override
    protected String getPrefName() {
        return "native_profile";
    }

    @Override
    protected int getMigrationVersion() {
        // Reports migration version 0, and onMigrate below does nothing for any version it is
        // given.
        return 0;
    }

    @Override
    protected void onMigrate(int version) {

    }
}
