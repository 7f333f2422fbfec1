/*
 * SocialProvider built through an empty Builder that keeps no state. Each getSocialProvider call
 * delegates to DialogBuilderFactory.create(), and this class caches nothing itself.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.social.AbsDialogBuilder;
import com.ss.android.application.social.DialogBuilderFactory;

import javax.inject.Provider;

public final class SocialProviderFactory implements SocialProvider {

    private SocialProviderFactory(Builder builder) {
    }

    public static SocialProvider create() {
        return new Builder().build();
    }

    public static final class Builder {

        private Builder() {}

        public SocialProvider build() {
            return new SocialProviderFactory(this);
        }
    }

    @Override
    public Provider<AbsDialogBuilder> getSocialProvider() {
        return DialogBuilderFactory.create();
    }
}
