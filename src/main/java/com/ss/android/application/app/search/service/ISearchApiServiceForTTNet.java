/*
 * Declares the two search endpoints of ISearchApiService, with the same paths, for the TTNet
 * client. Each takes an api version and a map of parameters.
 */
package com.ss.android.application.app.search.service;

import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;

import java.util.Map;

/**
 * The endpoints of ISearchApiService for the TTNet client.
 */
public interface ISearchApiServiceForTTNet {

    /**
     * The suggestion path, matching getSearchSuggestion in ISearchApiService.
     */
    @h(a = "/api/{api_version}/search/suggestion")
    com.bytedance.retrofit2.b_2<String> getSearchSuggestion(@w(a = "api_version") int apiVersion,
                                                           @z Map<String, Object> params);

    /**
     * The trending path, with the map as the body argument.
     */
    @s(a = "/api/{api_version}/search/trending")
    com.bytedance.retrofit2.b_2<String> getSearchTrending(@w(a = "api_version") int apiVersion,
                                                         @com.bytedance.retrofit2.b.b_2 Map<String, Object> body);
}
