/*
 * Lazily builds one shared search client whose suggestion and trending requests go to the TTNet
 * service when shouldUseTtNet() returns true, and otherwise to the Retrofit service through
 * executeCall.
 */
package com.ss.android.application.app.search.service;

import com.bytedance.ttnet_wrapper.i;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.RetrofitProvider;

import java.util.Map;

public class SearchApiClient extends BaseApiClient {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile SearchApiClient instance;
    private ISearchApiService apiService;
    /**
     * Stays null when the TTNet availability check in the constructor fails.
     */
    private ISearchApiServiceForTTNet ttNetService;

    public static SearchApiClient getInstance() {
        if (instance == null) {
            synchronized (SearchApiClient.class) {
                // Rechecked under the lock so that two threads which both saw null create only one
                // client.
                if (instance == null) {
                    instance = new SearchApiClient();
                }
            }
        }
        return instance;
    }

    private SearchApiClient() {
        this.apiService = RetrofitProvider.build().create(ISearchApiService.class);
        // The TTNet service is only created when the TTNet stack is available
        if (i.g().e().a()) {
            this.ttNetService = i.g().e()
                    .a(ApiEndpoints.httpsIUrl, ISearchApiServiceForTTNet.class);
        }
    }

    public String fetchSuggestions(Map<String, Object> params) throws Exception {
        if (shouldUseTtNet()) {
            return this.ttNetService.getSearchSuggestion(741, params).a().e();
        }
        return executeCall(this.apiService.getSearchSuggestion(741, params), null);
    }

    @Override
    protected boolean isTtNetEnabled() {
        // True only if the constructor created the TTNet service.
        return this.ttNetService != null;
    }

    public String fetchTrending(Map<String, Object> body) throws Exception {
        if (shouldUseTtNet()) {
            return this.ttNetService.getSearchTrending(741, body).a().e();
        }
        return executeCall(this.apiService.getSearchTrending(741, body), null);
    }
}
