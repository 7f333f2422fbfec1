/*
 * Sends a signed request for one post on an IO thread and reports the outcome on the main thread.
 * publish builds the signed parameters from a PublishRequest, serializes them to JSON and passes
 * them to FeedApi.deleteArticle. The raw response is mapped to a PublishResultEvent, which is
 * posted on the default EventBus, followed by a MyPostsEvent marked fromServer. A failure leaves a
 * null response, which still yields an event with success left at its default.
 */
package com.ss.android.application.article.myposts.b;

import android.text.TextUtils;

import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.myposts.a.PublishResultEvent;
import com.ss.android.application.article.myposts.event.MyPostsEvent;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.GsonProvider;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PostStatusFetcher {
    private static PostStatusFetcher instance;

    private PostStatusFetcher() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static PostStatusFetcher getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PostStatusFetcher();
        return instance;
    }

    public void publish(PublishRequest request) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Stays null when signing, serializing or the call throws. The stream still emits
                // exactly once, so subscribers receive one event.
                String response = null;
                try {
                    Map<String, String> signedParams = request.buildSignedParams();
                    String jsonString = GsonProvider.getInstance().toJson(signedParams);
                    FeedApi api = FeedApi.getInstance();
                    response = api.deleteArticle(jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        })
                .map(new Func1<String, PublishResultEvent>() {

                    @Override
                    public PublishResultEvent call(String result) {
                        PublishResultEvent event = new PublishResultEvent();

                        // Example: {"data":{"code":0,"item_id":"7"}} gives success with itemId
                        // "7", and {"data":{"code":3,"tips":"x"}} gives failure with errorMessage
                        // "x". Empty or unparsable text leaves the event untouched.
                        if (!TextUtils.isEmpty(result)) {
                            PublishResult l = PublishResult.fromJson(result);
                            if (l != null) {
                                if (l.code == 0) {
                                    event.success = true;
                                    event.itemId = l.itemId;
                                } else {
                                    event.success = false;
                                    event.errorMessage = l.tips;
                                }
                            }
                        }

                        return event;

                    }
                })
                .subscribeOn(ThreadPoolUtils.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PublishResultEvent>() {
                    @Override
                    public void call(PublishResultEvent event) {
                        postResult(event);
                    }

                    private void postResult(PublishResultEvent event) {
                        // The result event is posted before the refresh event, so listeners see
                        // the outcome first.
                        EventBus.getDefault().post(event);
                        // the lists refresh after the delete, so that their answer no longer holds the post
                        MyPostsEvent refresh = new MyPostsEvent();
                        // Carries no article; it only flags a server-side change.
                        refresh.fromServer = true;
                        EventBus.getDefault().post(refresh);
                    }
                });
    }

    public static class PublishResult {
        public int code;
        public String itemId;
        public String tips;

        public PublishResult(int code, String itemId, String tips) {
            this.code = code;
            this.itemId = itemId;
            this.tips = tips;
        }

        /**
         * Requires a "data" object. A missing code becomes -1 and counts as failure, missing
         * strings become empty, and any parse error returns null.
         */
        public static PublishResult fromJson(String json) {
            try {
                JSONObject o = new JSONObject(json).getJSONObject("data");
                return new PublishResult(o.optInt("code", -1), o.optString("item_id"), o.optString("tips"));
            } catch (Exception e) {
            }
            return null;
        }
    }
}
