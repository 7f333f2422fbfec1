/*
 * Fetches the play URL of an ad video from a video info endpoint and hands it back through an
 * RxJava Observable. Work starts only on subscription: the request and parsing run on the IO
 * scheduler, and the result is delivered on the Android main thread. A non-empty URL is also
 * stored in the video data's playInfo. Null or invalid video data yields an empty Observable that
 * completes without emitting.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.ss.android.ad.model.AdBase;
import com.ss.android.framework.config.ApiEndpoints;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoPlayInfoLoader {
    /**
     * Ends with video_id=, so the id appended in loadVideoInfo becomes the value of the last query
     * parameter.
     */
    private static final String VIDEO_INFO_PATH = ApiEndpoints.MH_API_CONST + "/video/openapi/v1/?action=GetVideoPlayInfo&nobase64=true&video_id=";

    public static Observable<String> loadVideoInfo(final AdBase.AdVideoData videoData) {
        if (videoData != null && videoData.isValid()) {
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String url = null;
                    try {
                        url = VIDEO_INFO_PATH + videoData.mId;
                        Map<String, String> header = new HashMap<>();
                        // The signature from the video data is sent unchanged as the Authorization
                        // header.
                        header.put("Authorization", videoData.mSignature);
                        String response = HttpClient.getInstance().get(url, header);
                        response = parseVideoUrl(response);

                        // Only a non-empty URL replaces playInfo, but an empty or null result is
                        // still passed to onNext.
                        if (!TextUtils.isEmpty(response)) {
                            videoData.playInfo = response;
                        }

                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    } catch (Throwable e) {
                        // Network and other runtime failures end the stream through onError
                        // without any onNext.
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(ThreadPoolUtils.getIoScheduler()).observeOn(AndroidSchedulers.mainThread());
        }

        return Observable.empty();
    }

    /**
     * Walks data, then video_list, then video_1, and returns its main_url. A missing level or
     * malformed JSON gives null, and a missing main_url gives an empty string, the default of
     * optString.
     */
    private static String parseVideoUrl(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return null;
            }
            JSONObject list = data.optJSONObject("video_list");
            if (list == null) {
                return null;
            }
            JSONObject videoInfo = list.optJSONObject("video_1");
            if (videoInfo == null) {
                return null;
            }
            return videoInfo.optString("main_url");
        } catch (JSONException e) {
        }
        return null;
    }
}
