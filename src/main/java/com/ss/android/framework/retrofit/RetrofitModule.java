package com.ss.android.framework.retrofit;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the app component's blocking http client.
 */
@Module
public class RetrofitModule {

    @Provides
    public com.bytedance.common.utility.HttpClient provideHttpClient() {
        return new com.bytedance.common.utility.HttpClient();
    }
}
