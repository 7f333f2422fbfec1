package com.ss.android.application.app.search.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The search endpoints beside the search page (/api/{api_version}/search): the suggestions for a
 * query being typed and the trending (hot) words. Both answer an ApiResponse envelope as text.
 */
public interface ISearchApiService {

    @GET("/api/{api_version}/search/suggestion")
    Call<String> getSearchSuggestion(@Path("api_version") int apiVersion,
                                     @QueryMap Map<String, Object> params);

    @POST("/api/{api_version}/search/trending")
    Call<String> getSearchTrending(@Path("api_version") int apiVersion,
                                   @Body Map<String, Object> body);
}
