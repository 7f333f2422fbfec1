/*
 * Supplies the app component with the permission client through one shared factory instance; the
 * client's permissions are the Facebook read permissions from the share config.
 */
package com.ss.android.application.social.bridge;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.application.social.account.client.permission.AccountClientBinder;

import java.util.List;

import dagger.internal.Factory;

/**
 * Provides the permission client: the read permissions that the share config asks Facebook for.
 */
public final class SocialPlatformProviderFactory implements Factory<AccountClientBinder> {

    private static final SocialPlatformProviderFactory INSTANCE = new SocialPlatformProviderFactory();

    public static SocialPlatformProviderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AccountClientBinder get() {
        return new AccountClientBinder() {
            @Override
            public List<String> getPermissions() {
                // Read from ShareManager on every call rather than kept, so a changed share config
                // shows up the next time permissions are asked for.
                return ShareManager.getInstance().getFacebookReadPermissions();
            }
        };
    }
}
