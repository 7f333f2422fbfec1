/*
 * Sends the article, notification, subscription, video, follow, ad and debug requests and hands
 * back the answer. A lazily created singleton owns two request paths. Most methods call
 * articleApiForTTNet when useTtNet() holds, and otherwise call the Retrofit service articleApi
 * through executeCall. The JS bridge calls and article detail fetches instead use ttNetRequest
 * directly when NetworkClientSelector reports client type 1 and ttNetRequest.isAvailable() is
 * true. Most methods return the raw response string. getPgcVideoLink, getPgcVideoBitrates and
 * getShareVideoDownloadLink parse the answer with Gson into ApiResponse and return only the URL
 * data. Failures reach callers as thrown exceptions.
 */
package com.ss.android.application.article.feed;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.local.CitySearchRequest;
import com.ss.android.application.article.notification.NotificationReadRequest;
import com.ss.android.application.article.share.video.VideoShareFiles;
import com.ss.android.application.article.video.PgcVideoUtils;
import com.ss.android.application.article.video.VideoInfo;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.NetworkClientSelector;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.UrlParamUtils;

import org.apache.http.client.HttpResponseException;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Headers;

public class FeedApi extends BaseApiClient {
    /**
     * volatile makes a thread that reads a non-null instance also see the fully constructed
     * object, which the double-checked locking in getInstance relies on.
     */
    private static volatile FeedApi instance;
    public static String MIN_CURSOR_KEY = "min_cursor";
    public static String MAX_CURSOR_KEY = "max_cursor";

    /**
     * Field initializers run before the constructor body, so ttNetApiClient already holds its
     * value when the constructor checks it.
     */
    IArticleApiService articleApi = com.ss.android.framework.retrofit.RetrofitProvider.build().create(IArticleApiService.class);
    private final com.bytedance.ttnet_wrapper.apiclient.frame.HttpApiClient ttNetRequest = com.bytedance.ttnet_wrapper.i.g().f();
    private final com.bytedance.ttnet_wrapper.apiclient.a.b_2 ttNetApiClient = com.bytedance.ttnet_wrapper.i.g().e();
    /**
     * Stays null unless the constructor's check on ttNetApiClient passes; isTtNetServiceReady
     * reports that outcome.
     */
    IArticleApiServiceForTTNet articleApiForTTNet;

    /**
     * The first null check avoids the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static FeedApi getInstance() {
        if (instance == null) {
            synchronized (FeedApi.class) {
                if (instance == null) {
                    instance = new FeedApi();
                }
            }
        }
        return instance;
    }

    private FeedApi() {
        // When this check fails, articleApiForTTNet remains null and every method falls back to
        // articleApi or ttNetRequest, depending on the branch it takes.
        if (ttNetApiClient.a()) {
            // The TTNet service is bound to ApiEndpoints.httpsIUrl. The Retrofit service takes its
            // base from RetrofitProvider instead.
            articleApiForTTNet = ttNetApiClient.a(ApiEndpoints.httpsIUrl, IArticleApiServiceForTTNet.class);
        }
    }

    public String getArticleInfo(Map<String, Object> map, JsonObject jsonObject) throws Exception {
        String response = null;
        if (useTtNet()) {
            // The TTNet service takes the JsonObject itself. The Retrofit branch below sends
            // jsonObject.toString() as the body, so a null jsonObject fails on either path.
            response = articleApiForTTNet.getArticleInfo(741,
                    map, jsonObject).a().e();
        } else {
            response = executeCall(articleApi.getArticleInfo(741, map, jsonObject.toString()), null);
        }
        return response;
    }

    @Override
    protected boolean isTtNetServiceReady() {
        // Nothing in this class assigns articleApiForTTNet after the constructor, so the answer
        // stays fixed for the life of the singleton.
        return articleApiForTTNet != null;
    }

    public String getCardItem(long taskId, String categoryName, String categoryParameter) throws Exception {
        // The three values travel as query parameters. taskId becomes its decimal string, for
        // example 42 becomes "42".
        Map<String, String> params = new HashMap<>();
        params.put("card_id", String.valueOf(taskId));
        params.put("category", categoryName);
        params.put("category_parameter", categoryParameter);
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet.getCardItem(741, params).a().e();
        } else {
            response = executeCall(articleApi.getCardItem(741, params), null);
        }
        return response;
    }

    public String postDeviceToken(String body) throws Exception {
        String response;
        if (useTtNet()) {
            // The body is wrapped with toTypedString on the TTNet path. The Retrofit path passes
            // the plain string.
            response = articleApiForTTNet.postDeviceToken(741,
                    toTypedString(body)).a().e();
        } else {
            response = executeCall(articleApi.postDeviceToken(741, body), null);
        }
        return response;
    }

    public String postJsBridgeRequest(String postUrl, String body) throws Exception {
        String response = null;
        // This path checks the client type and ttNetRequest's availability rather than useTtNet(),
        // so it can use ttNetRequest even when articleApiForTTNet was never built. postUrl is a
        // full URL, not a path relative to an endpoint.
        if (NetworkClientSelector.getClientType() == 1 && ttNetRequest.isAvailable()) {
            response = ttNetRequest.doPost2(postUrl, body, null, null);
        } else {
            response = executeCall(articleApi.postJsBridgeRequest(postUrl, body), null);
        }
        return response;
    }

    public String getJsBridgeRequest(String getUrl, Map<String, Object> params) throws Exception {
        String response = null;
        if (NetworkClientSelector.getClientType() == 1 && ttNetRequest.isAvailable()) {
            // On this path the parameter map is converted by UrlParamUtils.convertParams. The
            // Retrofit branch receives the map unchanged.
            response = ttNetRequest.doGet2(getUrl, UrlParamUtils.convertParams(params),
                    (List) null, (List) null);
        } else {
            response = executeCall(articleApi.getJsBridgeRequest(getUrl, params), null);
        }
        return response;
    }

    public String getSubscribeList() throws Exception {
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet.getSubscribeList(741).a()
                    .e();
        } else {
            response = executeCall(articleApi.getSubscribeList(741), null);
        }
        return response;
    }

    public String getSubscribeCategories() throws Exception {
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet
                    .getSubscribeCategories(741).a().e();
        } else {
            response = executeCall(articleApi.getSubscribeCategories(741),
                    null);
        }
        return response;
    }

    public String getSubscribeMediasByCategory(Map<String, Object> params) throws Exception {
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet
                    .getSubscribeMediasByCategory(741, params).a().e();
        } else {
            response = executeCall(
                    articleApi.getSubscribeMediasByCategory(741, params),
                    null);
        }
        return response;
    }

    public String getNotificationCount(JsonObject jsonObject) throws Exception {
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet.getNotificationCount(741,
                    jsonObject).a().e();
        } else {
            response = executeCall(articleApi.getNotificationCount(741, jsonObject.toString()), null);
        }
        return response;
    }

    public String getNotificationList(Map<String, Object> map, JsonObject jsonObject) throws Exception {
        // The event is posted before the request is sent, so subscribers receive it even when the
        // request then throws.
        EventBus.getDefault().post(new NotificationReadEvent());
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet.getNotificationList(741, map, jsonObject).a().e();
        } else {
            response = executeCall(articleApi.getNotificationList(741, map, jsonObject.toString()), null);
        }
        return response;
    }

    public String postNotificationRead(NotificationReadRequest request) throws Exception {
        String response;
        if (useTtNet()) {
            // The request object is serialized with the shared Gson on both paths. TTNet receives
            // it as UTF-8 JSON bytes through toTypedJson.
            response = articleApiForTTNet
                    .postNotificationRead(741, toTypedJson(request)).a().e();
        } else {
            response = executeCall(articleApi.postNotificationRead(741, GsonProvider.getGson().toJson(request)), null);
        }
        return response;
    }

    public String getNotificationInfo(Map<String, Object> params) throws Exception {
        String response;
        if (useTtNet()) {
            response = articleApiForTTNet.getNotificationInfo(741, params).a().e();
        } else {
            response = executeCall(articleApi.getNotificationInfo(741, params), null);
        }
        return response;
    }

    public String getPgcVideoLink(String videoId) throws Exception {
        String response;
        // The second argument to buildParams is true here and in getPgcVideoBitrates.
        Map<String, Object> params = PgcVideoUtils.buildParams(videoId, true);
        if (useTtNet()) {
            response = articleApiForTTNet.getPGCVideoLink(741, params).a().e();
        } else {
            response = executeCall(articleApi.getPGCVideoLink(741, params), null);
        }
        // The anonymous TypeToken subclass keeps the generic type ApiResponse<VideoLinkData>, so
        // Gson builds the nested data object instead of a plain map.
        ApiResponse<PgcVideoUtils.VideoLinkData> result = GsonProvider.getGson().fromJson(response,
                new TypeToken<ApiResponse<PgcVideoUtils.VideoLinkData>>() {
                }.getType());
        String playUrl = null;
        // Returns null both when the server reports failure and when data is absent, so callers
        // cannot tell those two cases apart from the return value.
        if (result.isSuccess() && result.getData() != null) {
            playUrl = result.getData().mVideoUrl;
        }
        return playUrl;
    }

    public List<VideoInfo.VideoUrl> getPgcVideoBitrates(String videoId) throws Exception {
        String response = null;
        Map<String, Object> params = PgcVideoUtils.buildParams(videoId, true);
        if (useTtNet()) {
            response = articleApiForTTNet.getPGCVideoBitrateLink(741, params).a().e();
        } else {
            response = executeCall(articleApi.getPGCVideoBitrateLink(741, params), null);
        }
        ApiResponse<PgcVideoUtils.VideoBitrateData> result = GsonProvider.getGson().fromJson(response,
                new TypeToken<ApiResponse<PgcVideoUtils.VideoBitrateData>>() {
                }.getType());
        List<VideoInfo.VideoUrl> playUrl = null;
        // Returns the server's list as it is, or null under the same conditions as
        // getPgcVideoLink.
        if (result.isSuccess() && result.getData() != null) {
            playUrl = result.getData().mVideoUrls;
        }
        return playUrl;
    }

    public String getLocalPullMessage(Map<String, Object> params) throws Exception {
        // A null map returns null at once, with no request sent.
        if (params == null) {
            return null;
        }
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getLocalPullMessage(741, params).a().e();
        } else {
            response = executeCall(articleApi.getLocalPullMessage(741, params), null);
        }
        return response;
    }

    public String fetchArticleDetail(String url, String eTag, List<Cookie> cookies, boolean push, boolean prePush) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // prePush takes precedence over push. With both true, come_from is "preload_push"; with
        // push alone it is "push"; with neither flag, the parameter map stays empty.
        if (prePush) {
            params.put("come_from", "preload_push");
        } else if (push) {
            params.put("come_from", "push");
        }
        return requestArticleDetail(url, eTag, cookies, params);
    }

    private String requestArticleDetail(String url, String eTag, List<Cookie> cookies, Map<String, Object> params) throws Exception {
        // This branch uses the same client-type and availability test as the JS bridge calls, not
        // useTtNet().
        if (NetworkClientSelector.getClientType() == 1 && ttNetRequest.isAvailable()) {
            List<com.bytedance.retrofit2.a.b_2> headers = new ArrayList<>();
            // If-None-Match carries the cached ETag so the server can answer 304 when nothing
            // changed. A null eTag simply omits the header.
            if (eTag != null) {
                headers.add(new com.bytedance.retrofit2.a.b_2("If-None-Match", eTag));
            }
            if (cookies != null) {
                // Each cookie becomes its own Cookie header as name=value. For example, cookies
                // a=1 and b=2 give two separate headers rather than one header "a=1; b=2".
                for (Cookie cookie : cookies) {
                    headers.add(new com.bytedance.retrofit2.a.b_2("Cookie", cookie.name() + "=" + cookie.value()));
                }
            }
            return ttNetRequest.doGet2(url, UrlParamUtils.convertParams(params), headers, null);
        } else {
            // On the Retrofit path, eTag goes to the service call and the cookies go to
            // executeCall.
            return executeCall(articleApi.getArticleDetail(url, eTag, params), cookies);
        }
    }

    /**
     * The article's content from its full URL. The answer's headers are added to responseHeaders,
     * also for an error answer, so that a 304 can be matched with its ETag; an answer other than
     * 2xx throws HttpResponseException with its code. useHttp fetches over plain http; with
     * checkResponse an empty body is an error.
     */
    public String getArticleDetail(String url, String eTag, List<Headers> responseHeaders, boolean checkResponse,
                                   boolean useHttp) throws Exception {
        if (useHttp && url.startsWith("https://")) {
            url = "http://" + url.substring("https://".length());
        }
        // This always goes through articleApi, whatever the client type, and execute() blocks the
        // calling thread until the answer arrives.
        retrofit2.Response<String> response = articleApi.getArticleDetail(url, eTag, new HashMap<String, Object>()).execute();
        if (responseHeaders != null) {
            responseHeaders.add(response.headers());
        }
        if (!response.isSuccessful()) {
            throw new HttpResponseException(response.code(), "http " + response.code() + " for " + url);
        }
        // Without checkResponse, a null or empty body is returned to the caller as it is.
        String body = response.body();
        if (checkResponse && (body == null || body.isEmpty())) {
            throw new IOException("empty answer for " + url);
        }
        return body;
    }

    /** The request as a JSON body for the TTNet services. */
    private com.bytedance.retrofit2.d.g toTypedJson(Object request) {
        // The bytes are encoded as UTF-8 to match the charset named in the content type.
        return new com.bytedance.retrofit2.d.d("application/json; charset=UTF-8",
                GsonProvider.getGson().toJson(request).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public String getCityList() throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getCityList(741).a().e();
        } else {
            response = executeCall(articleApi.getCityList(741), null);
        }
        return response;
    }

    public String postCitySearch(CitySearchRequest request) throws Exception {
        String response = null;
        if (useTtNet()) {
            // Serialized the same way as postNotificationRead, so the JSON body is identical on
            // both paths.
            response = articleApiForTTNet.postCitySearch(741, toTypedJson(request)).a().e();
        } else {
            response = executeCall(articleApi.postCitySearch(741, GsonProvider.getGson().toJson(request)), null);
        }
        return response;
    }

    public String addToDebug(String body) throws Exception {
        String response = null;
        if (useTtNet()) {
            // addToDebug, deleteFromDebug and deleteArticle all send their string argument through
            // toTypedString on the TTNet path.
            response = articleApiForTTNet.addToDebug(741, toTypedString(body)).a().e();
        } else {
            response = executeCall(articleApi.addToDebug(741, body), null);
        }
        return response;
    }

    public String deleteFromDebug(String body) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.deleteFromDebug(741, toTypedString(body)).a().e();
        } else {
            response = executeCall(articleApi.deleteFromDebug(741, body), null);
        }
        return response;
    }

    public String deleteArticle(String groupId) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.deleteArticle(741, toTypedString(groupId)).a().e();
        } else {
            response = executeCall(articleApi.deleteArticle(741, groupId), null);
        }
        return response;
    }

    public String getShortUrl(String url) throws Exception {
        String response = null;
        if (useTtNet()) {
            // Unlike most calls here, this one passes no leading constant, so only the URL is
            // sent.
            response = articleApiForTTNet.getShortUrl(toTypedString(url)).a().e();
        } else {
            response = executeCall(articleApi.getShortUrl(url), null);
        }
        return response;
    }

    public String getShareVideoDownloadLink(String groupId, String itemId) throws Exception {
        String response = null;
        Map<String, Object> params = VideoShareFiles.buildVideoParams(groupId, itemId);
        // Checks the client type and articleApiForTTNet for null directly instead of calling
        // useTtNet(). Either way it returns only the parsed video URL, or null when the server
        // reports failure or returns no data.
        if (NetworkClientSelector.getClientType() == 1 && articleApiForTTNet != null) {
            response = articleApiForTTNet
                    .getShareVideoDownloadLink(741, params).a().e();
        } else {
            response = executeCall(articleApi.getShareVideoDownloadLink(741, params), null);
        }
        ApiResponse<VideoShareFiles.VideoShareInfo> result = GsonProvider.getGson().fromJson(response,
                new TypeToken<ApiResponse<VideoShareFiles.VideoShareInfo>>() {
                }.getType());
        String playUrl = null;
        if (result.isSuccess() && result.getData() != null) {
            playUrl = result.getData().mVideoUrl;
        }
        return playUrl;
    }

    public String fetchUgcBgmCollections(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.fetchUgcBgmCollections(741, params).a().e();
        } else {
            response = executeCall(articleApi.fetchUgcBgmCollections(741, params), null);
        }
        return response;
    }

    public String fetchUgcBgmListByCollection(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.fetchUgcBgmListByCollection(741, params).a().e();
        } else {
            response = executeCall(articleApi.fetchUgcBgmListByCollection(741, params), null);
        }
        return response;
    }

    public String searchUgcBgmList(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.searchUgcBgmList(741, params).a().e();
        } else {
            response = executeCall(articleApi.searchUgcBgmList(741, params), null);
        }
        return response;
    }

    public String getBlinkFeedTimeLine(Map<String, Object> timeLineMap) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getBlinkFeedTimeLine(741, timeLineMap).a().e();
        } else {
            response = executeCall(articleApi.getBlinkFeedTimeLine(741, timeLineMap), null);
        }
        return response;
    }

    public String getPostVideoAd(Map<String, Object> params, JsonObject jsonObject) throws Exception {
        String response = null;
        if (useTtNet()) {
            // This call also passes no leading constant. As with getArticleInfo, the JsonObject
            // goes as an object to TTNet and as its toString() to Retrofit.
            response = articleApiForTTNet.getPostVideoAd(params,
                    jsonObject).a().e();
        } else {
            response = executeCall(articleApi.getPostVideoAd(params, jsonObject.toString()), null);
        }
        return response;
    }

    public String postAdDislike(JsonObject object) throws Exception {
        String response = null;
        if (useTtNet()) {
            // postAdDislike and postUserAttribute follow the same body pattern as getArticleInfo:
            // a JsonObject for TTNet and its string form for Retrofit.
            response = articleApiForTTNet.postAdDislike(741, object).a().e();
        } else {
            response = executeCall(articleApi.postAdDislike(741, object.toString()), null);
        }
        return response;
    }

    public String getFollowRecommendSupplementItem(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet
                    .getFollowRecommendSupplementItem(741, params).a().e();
        } else {
            response = executeCall(articleApi.getFollowRecommendSupplementItem(741, params),
                    null);
        }
        return response;
    }

    public String getFollowingList(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getFollowingList(741, params).a().e();
        } else {
            response = executeCall(articleApi.getFollowingList(741, params),
                    null);
        }
        return response;
    }

    public String getFollowerList(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getFollowerList(741, params).a().e();
        } else {
            response = executeCall(articleApi.getFollowerList(741, params), null);
        }
        return response;
    }

    public String getUserAttribute(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getUserAttribute(741, params).a().e();
        } else {
            response = executeCall(articleApi.getUserAttribute(741, params), null);
        }
        return response;
    }

    public String postUserAttribute(JsonObject object) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.postUserAttribute(741, object).a().e();
        } else {
            response = executeCall(articleApi.postUserAttribute(741, object.toString()), null);
        }
        return response;
    }

    public String getFollowRecommendList(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            response = articleApiForTTNet.getFollowRecommendList(741, params).a().e();
        } else {
            response = executeCall(articleApi.getFollowRecommendList(741, params), null);
        }
        return response;
    }

    public String getInterstitialAd(Map<String, Object> params) throws Exception {
        String response = null;
        if (useTtNet()) {
            // This is the one call here whose leading argument is 1 rather than 741, and it uses 1
            // on both paths.
            response = articleApiForTTNet.getInterstitialAd(1, params).a().e();
        } else {
            response = executeCall(articleApi.getInterstitialAd(1, params), null);
        }
        return response;
    }
}
