/*
 * Runs a RequestHolder's call either on the calling thread or in a background task, using the
 * TTNet call when ApiClientMode.getMode() is 1 and the Retrofit call otherwise. execute hands back
 * the raw envelope or null, and executeAsync checks the envelope and reports through ApiCallback.
 * Callbacks are posted to a Handler on the main looper, so onSuccess and onFailure run on the main
 * thread whatever thread did the network work.
 */
package com.ss.android.wenda.network;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.core.thread.a_2;
import com.bytedance.retrofit2.t;
import com.ss.android.framework.retrofit.ApiClientMode;
import com.ss.android.wenda.common.pagelist.BackgroundTask;
import com.ss.android.wenda.response.SimpleApiResponse;

import retrofit2.Response;

public class WendaApiExecutor {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WendaApiExecutor() {}

    /**
     * The holder class defers creating the singleton until getInstance first loads it, and JVM
     * class initialisation makes that happen once even with concurrent callers.
     */
    private static class ExecutorHolder {
        static WendaApiExecutor instance = new WendaApiExecutor();
    }

    public static WendaApiExecutor getInstance() {
        return ExecutorHolder.instance;
    }

    /**
     * Returns null for a null result, any exception, or a NullPointerException when the holder's
     * field for the active mode is unset, so these cases look alike; a non-null return may still
     * have isSuccess false.
     */
    public <MODEL> SimpleApiResponse<MODEL> execute(RequestHolder<MODEL> requestHolder) {
        try {
            // mode 1 uses the TTNet call, otherwise the Retrofit call
            if (ApiClientMode.getMode() == 1) {
                t<SimpleApiResponse<MODEL>> executeResult = requestHolder.ttCall.a();
                if (executeResult == null) {
                    return null;
                }
                return executeResult.e();
            } else {
                Response<SimpleApiResponse<MODEL>> executeResult = requestHolder.retrofitCall.execute();
                if (executeResult == null) {
                    return null;
                }
                return executeResult.body();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public <MODEL> void executeAsync(final RequestHolder<MODEL> requestHolder,
                                     final ApiCallback<SimpleApiResponse<MODEL>> callback) {
        BackgroundTask backgroundTask;
        // The mode is read once, when the task is built, so a mode change before the task runs
        // does not switch which call it uses.
        if (ApiClientMode.getMode() == 1) {
            backgroundTask = new BackgroundTask() {
                @Override
                protected void doInBackground() {
                    try {
                        t<SimpleApiResponse<MODEL>>executeResult = requestHolder.ttCall.a();
                        // A missing result or envelope becomes a plain Exception with no message;
                        // an envelope that reports failure becomes a WendaApiError carrying its
                        // err_no and err_tips.
                        if (executeResult == null || executeResult.e() == null) {
                            notifyFailure(callback, new Exception());
                            return;
                        }
                        if (!executeResult.e().isSuccess()) {
                            notifyFailure(callback,
                                    new WendaApiError(executeResult.e().err_no, executeResult.e().err_tips));
                            return;
                        }
                        notifySuccess(callback, executeResult.e());
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(callback, e);
                    }
                }
            };
        } else {
            backgroundTask = new BackgroundTask() {
                @Override
                protected void doInBackground() {
                    try {
                        Response<SimpleApiResponse<MODEL>>executeResult = requestHolder.retrofitCall.execute();
                        if (executeResult == null || executeResult.body() == null) {
                            notifyFailure(callback, new Exception());
                            return;
                        }
                        if (!executeResult.body().isSuccess()) {
                            notifyFailure(callback, new WendaApiError(executeResult.body().err_no, executeResult.body().err_tips));
                            return;
                        }
                        notifySuccess(callback, executeResult.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailure(callback, e);
                    }
                }
            };
        }

        a_2.a().a(backgroundTask);
    }

    private <MODEL> void notifySuccess(final ApiCallback<SimpleApiResponse<MODEL>> callback,
                                       final SimpleApiResponse<MODEL> response) {
        // Posting moves the callback onto the main thread, where it runs after the background task
        // has moved on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    private <MODEL> void notifyFailure(final ApiCallback<SimpleApiResponse<MODEL>> callback,
                                       final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
