/*
 * Talks to the feed API for the interest picker: one path downloads the dialog style, timeout and
 * offered categories, the other uploads the categories the user chose. Both run the network call
 * on the ThreadPoolUtils scheduler and deliver to subscribers on the Android main thread. Fetched
 * data reaches the caller only through InterestDialogCallback. A successful upload is announced to
 * the rest of the app by posting a CategoryChangeEvent on the default EventBus.
 */
package com.ss.android.application.article.interestdialog;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.R;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.category.event.CategoryChangeEvent;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.interestmodel.InterestDialogData;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class InterestDialogLoader {
    /**
     * Used only as the context for the network availability check that starts each request.
     */
    private Activity activity;

    public InterestDialogLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a cold observable: nothing runs until something subscribes, and each subscription
     * repeats the request on the thread pool. It emits at most one InterestDialogData and then
     * completes.
     */
    private Observable<InterestDialogData> createFetchObservable() {
        return Observable.create(new Observable.OnSubscribe<InterestDialogData>() {
            @Override
            public void call(Subscriber<? super InterestDialogData> subscriber) {
                String url = "";
                // Without a network it fails at once with NetworkNotAvailableException, which
                // fetchCategories turns into a toast; the early return skips the request.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    subscriber.onError(new NetworkNotAvailableException());
                    subscriber.onCompleted();
                    return;
                }
                HashMap<String, Object> bodyMap = new HashMap<>();
                try {
                    // The string returned for the request is parsed below as a JSON ApiResponse
                    // whose data field holds the dialog data.
                    url = FeedApi.getInstance().getUserAttribute(bodyMap);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                ApiResponse<InterestDialogData> result = GsonProvider.getGson().fromJson(url,
                    new TypeToken<ApiResponse<InterestDialogData>>() {
                    }.getType());
                // A null, unsuccessful or data-less response emits nothing, so the subscriber only
                // sees completion and the callback is never invoked.
                if (result != null && result.isSuccess() && result.data != null) {
                    subscriber.onNext(result.data);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getScheduler());
    }

    public void fetchCategories(final InterestDialogCallback callback) {
        // Observes on the main thread, so the callback and the toast run on the UI thread and may
        // touch views.
        createFetchObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<InterestDialogData>() {
                @Override
                public void onNext(InterestDialogData result) {
                    deliver(result);
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Only the offline case is shown to the user; any other failure is dropped
                    // without feedback.
                    if (e instanceof NetworkNotAvailableException) {
                        ToastUtils.showResText(R.string.network_error, Toast.LENGTH_LONG);
                    }
                }

                void deliver(InterestDialogData categories) {
                    if (categories != null && callback != null) {
                        // The success flag is always true here, because failures never reach
                        // deliver.
                        callback.onResult(true, categories);
                    }
                }
            });
    }

    /**
     * Sends the chosen categories on the thread pool; the caller gets no result back, and the only
     * visible sign of success is the CategoryChangeEvent.
     */
    public void submitCategories(final List<InterestDialogData.InterestCategory> selectedCats) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    subscriber.onError(new NetworkNotAvailableException());
                    subscriber.onCompleted();
                    return;
                }

                try {
                    JsonObject body = buildCategoryBody(selectedCats);
                    String json = FeedApi.getInstance().postUserAttribute(body);
                    // A reply whose message is not exactly "success" emits nothing, so no event is
                    // posted.
                    if (isSuccess(json)) {
                        subscriber.onNext(true);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Boolean result) {
                    onSubmitResult(result);
                }

                void onSubmitResult(boolean success) {
                    if (success) {
                        EventBus.getDefault().post(new CategoryChangeEvent());
                    }
                }
            });
    }

    /**
     * A missing "message" key gives an empty string from optString, and unparseable text is
     * caught, so both give false instead of throwing.
     */
    private boolean isSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String message = jsonObject.optString("message");
            return message.equals("success");
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Every listed category is sent with select set to true; categories left out of the list are
     * not sent at all. For ids 3 and 7 the body is
     * {"user_category":[{"category_id":3,"select":true},{"category_id":7,"select":true}]}; an
     * empty list gives an empty array.
     */
    public JsonObject buildCategoryBody(List<InterestDialogData.InterestCategory> selectedCats) {
        JsonObject body = new JsonObject();
        JsonArray categories = new JsonArray();
        for (InterestDialogData.InterestCategory item : selectedCats) {
            JsonObject obj = new JsonObject();
            obj.addProperty("category_id", item.getId());
            obj.addProperty("select", true);
            categories.add(obj);
        }
        body.add("user_category", categories);
        return body;
    }

    /**
     * Implemented by InterestDialogPresenter to receive fetched data on the main thread.
     */
    interface InterestDialogCallback {
        void onResult(boolean success, InterestDialogData data);
    }
}
