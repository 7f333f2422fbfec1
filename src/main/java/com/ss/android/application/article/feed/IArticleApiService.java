/*
 * Declares Retrofit endpoints for feeds, notifications, ads, music, subscriptions, profiles,
 * videos and publishing, each returning Call<String>, so responses arrive as raw text. Most paths
 * put the int api version into the {api_version} segment; getArticleDetail, postUserApps and the
 * two JS bridge calls take a full URL instead, and getShortUrl and getPostVideoAd use fixed paths.
 * Bodies are passed as already-serialised strings, so the Retrofit instance that creates this
 * service needs a converter that can write and read String.
 */
package com.ss.android.application.article.feed;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IArticleApiService {
    /**
     * apiVersion is written as its decimal text, e.g. 2 gives /api/2/music/search_song; each map
     * entry becomes a query pair, and Retrofit rejects a null key or value in the map.
     */
    @GET("/api/{api_version}/music/search_song")
    Call<String> searchUgcBgmList(@Path("api_version") int apiVersion,
                                  @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/music/collection_list")
    Call<String> fetchUgcBgmCollections(@Path("api_version") int apiVersion,
                                        @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/music/song_list")
    Call<String> fetchUgcBgmListByCollection(@Path("api_version") int apiVersion,
                                             @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/interest/list")
    Call<String> getUserAttribute(@Path("api_version") int apiVersion,
                                  @QueryMap Map<String, Object> params);

    /**
     * Sent as a POST whose whole body is the given string; no query parameters are added.
     */
    @POST("/api/{api_version}/interest/update")
    Call<String> postUserAttribute(@Path("api_version") int apiVersion,
                                   @Body String requestBody);

    @POST("/api/{api_version}/action/interests")
    Call<String> postInterestPersonalize(@Path("api_version") int apiVersion,
                                         @Body String requestBody);

    @POST("/api/{api_version}/ad/dislike")
    Call<String> postAdDislike(@Path("api_version") int apiVersion,
                               @Body String requestBody);

    /**
     * Despite the get prefix this is a POST, and the request data travels in the body.
     */
    @POST("/api/{api_version}/notification/count")
    Call<String> getNotificationCount(@Path("api_version") int apiVersion,
                                      @Body String requestBody);


    /**
     * The only query map typed Map<String, String>; the other maps take Object values, which
     * Retrofit turns into text with toString.
     */
    @GET("/api/{api_version}/stream/card")
    Call<String> getCardItem(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, String> params);

    /**
     * No leading slash: Retrofit resolves this path against the base URL's own path, whereas paths
     * starting with / replace that path and start from the host root.
     */
    @GET("api/{api_version}/push")
    Call<String> getLocalPullMessage(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params);


    /**
     * Relative path, resolved against the base URL's path like the push call above.
     */
    @POST("api/{api_version}/location/search")
    Call<String> postCitySearch(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    @POST("/api/{api_version}/service/update_device_token")
    Call<String> postDeviceToken(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    /**
     * Takes only the version and no other parameters; also a relative path.
     */
    @GET("api/{api_version}/service/location_list")
    Call<String> getCityList(
            @Path("api_version") int apiVersion);

    @GET("/api/{api_version}/stream")
    Call<String> getBlinkFeedTimeLine(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params);


    /**
     * Relative path, like push, city search and city list.
     */
    @POST("api/{api_version}/article/pgc/delete")
    Call<String> deleteArticle(@Path("api_version") int apiVersion,
                               @Body String requestBody);
    @POST("/api/{api_version}/article/pgc/check_title")
    Call<String> checkUgcUploadVideoTitle(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    @GET("/api/{api_version}/ugc/info")
    Call<String> getUgcArticleStatus(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params);

    /**
     * Relative path; the body carries what to add, and deleteFromDebug below mirrors it.
     */
    @POST("api/{api_version}/stream/fake_add")
    Call<String> addToDebug(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    @POST("api/{api_version}/stream/fake_del")
    Call<String> deleteFromDebug(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    @GET("/api/{api_version}/comment/replies")
    Call<String> getCommentReplies(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params);

    /**
     * POST that sends both query parameters and a string body.
     */
    @POST("/api/{api_version}/notification/list")
    Call<String> getNotificationList(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params,
            @Body String requestBody);

    @POST("/api/{api_version}/notification/read")
    Call<String> postNotificationRead(
            @Path("api_version") int apiVersion,
            @Body String requestBody);

    @GET("/api/{api_version}/notification/info")
    Call<String> getNotificationInfo(
            @Path("api_version") int apiVersion,
            @QueryMap Map<String, Object> params);

    /**
     * The full URL replaces the base URL; eTag goes in If-None-Match, and Retrofit leaves that
     * header out when eTag is null. A matching tag lets the server answer 304 Not Modified with no
     * body.
     */
    @GET
    Call<String> getArticleDetail(@Url() String url,
                                  @Header("If-None-Match") String eTag,
                                  @QueryMap Map<String, Object> params);
    /**
     * POST to a caller-supplied full URL with a string body.
     */
    @POST
    Call<String> postUserApps(@Url() String url, @Body String requestBody);

    @GET("/api/{api_version}/ad/get")
    Call<String> getApiAd(@Path("api_version") int apiVersion,
                          @QueryMap Map<String, Object> params);

    /**
     * The version follows a literal v, so 3 gives /api/ad/v3/interstitial/; the trailing slash is
     * part of the path.
     */
    @GET("/api/ad/v{api_version}/interstitial/")
    Call<String> getInterstitialAd(@Path("api_version") int apiVersion,
                               @QueryMap Map<String, Object> params);
    /**
     * Relative path, with no parameters beyond the version.
     */
    @GET("api/{api_version}/ad/splash")
    Call<String> getSplashAd(@Path("api_version") int apiVersion);
    /**
     * The caller supplies the whole URL, as for getArticleDetail, and the map is added to it as
     * query pairs.
     */
    @GET
    Call<String> getJsBridgeRequest(@Url() String url, @QueryMap Map<String, Object> params);

    @POST
    Call<String> postJsBridgeRequest(@Url() String url, @Body String requestBody);

    /**
     * Despite the get prefix this is a POST that carries both query parameters and a body.
     */
    @POST("/api/{api_version}/article/info")
    Call<String> getArticleInfo(@Path("api_version") int apiVersion,
                                @QueryMap Map<String, Object> params,
                                @Body String requestBody);

    @GET("/api/{api_version}/subscription/media_category")
    Call<String> getSubscribeCategories(@Path("api_version") int apiVersion);

    @GET("/api/{api_version}/subscription/media_collection")
    Call<String> getSubscribeMediasByCategory(@Path("api_version") int apiVersion,
                                              @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/subscription/subscribed_list")
    Call<String> getSubscribeList(@Path("api_version") int apiVersion);

    @GET("/api/{api_version}/user/profile/following")
    Call<String> getFollowingList(@Path("api_version") int apiVersion,
                                    @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/subscription/subscribed_full_list")
    Call<String> getSubscribedSourceList(@Path("api_version") int apiVersion,
                                         @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/user/profile/follower")
    Call<String> getFollowerList(@Path("api_version") int apiVersion,
                                 @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/follow_recommends")
    Call<String> getFollowRecommendList(@Path("api_version") int apiVersion,
                                        @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/follow_recommends/supplement_cards")
    Call<String> getFollowRecommendSupplementItem(@Path("api_version") int apiVersion,
                                                  @QueryMap Map<String, Object> params);

    /**
     * Same parameters as getPGCVideoBitrateLink below; only the path differs.
     */
    @GET("/api/{api_version}/video/get_url")
    Call<String> getPGCVideoLink(@Path("api_version") int apiVersion,
                                 @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/video/get_url_list")
    Call<String> getPGCVideoBitrateLink(@Path("api_version") int apiVersion,
                                        @QueryMap Map<String, Object> params);


    /**
     * Relative path, unlike the other video calls, which start with /.
     */
    @GET("api/{api_version}/video/get_download_url")
    Call<String> getShareVideoDownloadLink(@Path("api_version") int apiVersion,
                                        @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/community/permission/request_count")
    Call<String> getFollowRequestCount(@Path("api_version") int apiVersion);

    /**
     * Relative path, like article delete.
     */
    @POST("api/{api_version}/article/pgc/publish")
    Call<String> publishArticle(@Path("api_version") int apiVersion,
                                       @Body String requestBody);

    /**
     * No version argument, because the path is fixed.
     */
    @POST("/short_url/create")
    Call<String> getShortUrl(@Body String body);

    /**
     * The path already contains its own version text, so no apiVersion is taken; query pairs and a
     * string body are both sent.
     */
    @POST("/api/ad/post_patch/milevik/v1/")
    Call<String> getPostVideoAd(@QueryMap Map<String, Object> params,
                                @Body String body);
}
