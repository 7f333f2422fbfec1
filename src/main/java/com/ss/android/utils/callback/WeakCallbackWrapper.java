package com.ss.android.utils.callback;

import com.ss.android.wenda.network.ApiCallback;

import java.lang.ref.WeakReference;

public class WeakCallbackWrapper {
    /**
     * A callback holding the given one weakly, so a pending request does not keep it (an
     * activity, say) alive; results arriving after it is gone are dropped.
     */
    public static <T> ApiCallback<T> wrap(ApiCallback<T> callback) {
        final WeakReference<ApiCallback<T>> ref = new WeakReference<>(callback);
        return ApiCallbacks.wrap(new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                ApiCallback<T> cb = ref.get();
                if (cb != null) {
                    cb.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                ApiCallback<T> cb = ref.get();
                if (cb != null) {
                    cb.onFailure(throwable);
                }
            }
        });
    }
}
