/*
 * Declares the same network calls as IArticleApiService, with one namesake there for each method
 * here, but built on com.bytedance.retrofit2 types and returning
 * com.bytedance.retrofit2.b_2<String> instead of Call<String>. The annotations line up with the
 * Retrofit interface: @s sits on exactly the methods whose namesake is a POST, @h on those whose
 * namesake is a GET, @w carries the "api_version" name used by the {api_version} path segment, and
 * @z marks the maps that are @QueryMap there. Bodies are typed objects, a Gson JsonObject or a
 * com.bytedance.retrofit2.d.g, rather than strings.
 */
package com.ss.android.application.article.feed;

import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.s;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;
import com.google.gson.JsonObject;

import java.util.Map;

public interface IArticleApiServiceForTTNet {

    /**
     * Takes the same version, map and body as its namesake, but the body is a Gson JsonObject
     * rather than a string.
     */
    @s(a = "/api/{api_version}/notification/list")
    com.bytedance.retrofit2.b_2<String> getNotificationList(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    /**
     * Body is a JsonObject here, where the namesake takes a string.
     */
    @s(a = "/api/{api_version}/notification/count")
    com.bytedance.retrofit2.b_2<String> getNotificationCount(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    /**
     * Only a version and a map, no body, matching the namesake's arguments.
     */
    @h(a = "/api/{api_version}/notification/info")
    com.bytedance.retrofit2.b_2<String> getNotificationInfo(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * This body is a com.bytedance.retrofit2.d.g rather than a JsonObject; deleteArticle, the two
     * debug calls, postCitySearch, postDeviceToken and getShortUrl take the same type.
     */
    @s(a = "/api/{api_version}/notification/read")
    com.bytedance.retrofit2.b_2<String> postNotificationRead(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    /**
     * JsonObject body, like the interest update and interest personalize calls below.
     */
    @s(a = "/api/{api_version}/ad/dislike")
    com.bytedance.retrofit2.b_2<String> postAdDislike(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    @s(a = "/api/{api_version}/interest/update")
    com.bytedance.retrofit2.b_2<String> postUserAttribute(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    @s(a = "/api/{api_version}/action/interests")
    com.bytedance.retrofit2.b_2<String> postInterestPersonalize(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    /**
     * The three music calls each take the version and a map, the same as their namesakes.
     */
    @h(a = "/api/{api_version}/music/search_song")
    com.bytedance.retrofit2.b_2<String> searchUgcBgmList(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/music/collection_list")
    com.bytedance.retrofit2.b_2<String> fetchUgcBgmCollections(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/music/song_list")
    com.bytedance.retrofit2.b_2<String> fetchUgcBgmListByCollection(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/ad/get")
    com.bytedance.retrofit2.b_2<String> getApiAd(@w(
        a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * The path keeps the literal v before {api_version}, the same as its namesake.
     */
    @h(a = "/api/ad/v{api_version}/interstitial/")
    com.bytedance.retrofit2.b_2<String> getInterstitialAd(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * This path starts with /, while its namesake's path has none; push, city search, city list,
     * article delete, the two debug calls and publish differ from their namesakes the same way.
     */
    @h(a = "/api/{api_version}/ad/splash")
    com.bytedance.retrofit2.b_2<String> getSplashAd(@w(
            a = "api_version"
    ) int apiVersion);

    /**
     * Both a map and a JsonObject body, like getNotificationList.
     */
    @s(a = "/api/{api_version}/article/info")
    com.bytedance.retrofit2.b_2<String> getArticleInfo(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    @h(a = "/api/{api_version}/interest/list")
    com.bytedance.retrofit2.b_2<String> getUserAttribute(
        @w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * The map is typed Map<String, String>, as in its namesake; every other map here takes Object
     * values.
     */
    @h(a = "/api/{api_version}/stream/card")
    com.bytedance.retrofit2.b_2<String> getCardItem(
            @w(a = "api_version") int apiVersion, @z Map<String, String> params);

    /**
     * Leading slash here, none in the namesake; the body is a com.bytedance.retrofit2.d.g.
     */
    @s(a = "/api/{api_version}/article/pgc/delete")
    com.bytedance.retrofit2.b_2<String> deleteArticle(
            @w(a = "api_version") int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    /**
     * The title check sends a JsonObject body, where the namesake sends a string.
     */
    @s(a = "/api/{api_version}/article/pgc/check_title")
    com.bytedance.retrofit2.b_2<String> checkUgcUploadVideoTitle(@w(a = "api_version") int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    /**
     * Leading slash here, none in the namesake; deleteFromDebug below takes the same arguments.
     */
    @s(a = "/api/{api_version}/stream/fake_add")
    com.bytedance.retrofit2.b_2<String> addToDebug(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    @s(a = "/api/{api_version}/stream/fake_del")
    com.bytedance.retrofit2.b_2<String> deleteFromDebug(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    /**
     * Leading slash here, none in the namesake.
     */
    @h(a = "/api/{api_version}/push")
    com.bytedance.retrofit2.b_2<String> getLocalPullMessage(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * Leading slash here, none in the namesake; the body is a com.bytedance.retrofit2.d.g.
     */
    @s(a = "/api/{api_version}/location/search")
    com.bytedance.retrofit2.b_2<String> postCitySearch(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    /**
     * Leading slash here, none in the namesake; only the version is passed.
     */
    @h(a = "/api/{api_version}/service/location_list")
    com.bytedance.retrofit2.b_2<String> getCityList(@w(
            a = "api_version"
    ) int apiVersion);

    @h(a = "/api/{api_version}/stream")
    com.bytedance.retrofit2.b_2<String> getBlinkFeedTimeLine(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * The device token update takes a com.bytedance.retrofit2.d.g body.
     */
    @s(a = "/api/{api_version}/service/update_device_token")
    com.bytedance.retrofit2.b_2<String> postDeviceToken(@w(
            a = "api_version"
    ) int apiVersion, @com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    @h(a = "/api/{api_version}/comment/replies")
    com.bytedance.retrofit2.b_2<String> getCommentReplies(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * The subscription calls follow their namesakes' arguments: the category and subscribed lists
     * take only the version, the others also take a map.
     */
    @h(a = "/api/{api_version}/subscription/media_category")
    com.bytedance.retrofit2.b_2<String> getSubscribeCategories(@w(
            a = "api_version"
    ) int apiVersion);


    @h(a = "/api/{api_version}/subscription/media_collection")
    com.bytedance.retrofit2.b_2<String> getSubscribeMediasByCategory(
            @w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/subscription/subscribed_list")
    com.bytedance.retrofit2.b_2<String> getSubscribeList(
            @w(a = "api_version") int apiVersion);

    @h(a = "/api/{api_version}/subscription/subscribed_full_list")
    com.bytedance.retrofit2.b_2<String> getSubscribedSourceList(
            @w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    /**
     * Follower and following lists take the same arguments and differ only in the path.
     */
    @h(a = "/api/{api_version}/user/profile/follower")
    com.bytedance.retrofit2.b_2<String> getFollowerList(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/user/profile/following")
    com.bytedance.retrofit2.b_2<String> getFollowingList(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/video/get_url")
    com.bytedance.retrofit2.b_2<String> getPGCVideoLink(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * Same arguments as getPGCVideoLink; only the path differs.
     */
    @h(a = "/api/{api_version}/video/get_url_list")
    com.bytedance.retrofit2.b_2<String> getPGCVideoBitrateLink(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * Written without a leading slash, as in its namesake, unlike every other path in this
     * interface.
     */
    @h(a = "api/{api_version}/video/get_download_url")
    com.bytedance.retrofit2.b_2<String> getShareVideoDownloadLink(@w(
        a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/follow_recommends")
    com.bytedance.retrofit2.b_2<String> getFollowRecommendList(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/follow_recommends/supplement_cards")
    com.bytedance.retrofit2.b_2<String> getFollowRecommendSupplementItem(@w(
            a = "api_version"
    ) int apiVersion, @z Map<String, Object> params);

    /**
     * Only the version is passed, as for the splash, city list, subscription category and
     * subscribed list calls.
     */
    @h(a = "/api/{api_version}/community/permission/request_count")
    com.bytedance.retrofit2.b_2<String> getFollowRequestCount(@w(a = "api_version") int apiVersion);

    /**
     * Leading slash here, none in the namesake; the body is a JsonObject.
     */
    @s(a = "/api/{api_version}/article/pgc/publish")
    com.bytedance.retrofit2.b_2<String> publishArticle(
            @w(a = "api_version") int apiVersion, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

    /**
     * No version argument because the path is fixed; the body is a com.bytedance.retrofit2.d.g.
     */
    @s(a = "/short_url/create")
    com.bytedance.retrofit2.b_2<String> getShortUrl(@com.bytedance.retrofit2.b.b_2 com.bytedance.retrofit2.d.g requestBody);

    /**
     * The path carries its own version text, so only the map and the JsonObject body are passed.
     */
    @s(a = "/api/ad/post_patch/milevik/v1/")
    com.bytedance.retrofit2.b_2<String> getPostVideoAd(@z Map<String, Object> params, @com.bytedance.retrofit2.b.b_2 JsonObject requestBody);

}
