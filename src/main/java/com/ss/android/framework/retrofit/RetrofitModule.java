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
        // the app's default client, which posts json bodies (BuzzBlockManager casts to it)
        return com.ss.android.network.AbsNetworkClient.getDefault();
    }
}
