package com.ss.android.utils.callback;

import com.ss.android.utils.kit.Logger;
import com.ss.android.wenda.network.ApiCallback;

public class ApiCallbacks {
    /**
     * A callback that hands results on and logs, rather than lets through, what the wrapped
     * callback throws; a null callback gives one that ignores results.
     */
    public static <T> ApiCallback<T> wrap(final ApiCallback<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onSuccess(response);
                } catch (RuntimeException e) {
                    Logger.e("ApiCallbacks", "onSuccess failed", e);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onFailure(throwable);
                } catch (RuntimeException e) {
                    Logger.e("ApiCallbacks", "onFailure failed", e);
                }
            }
        };
    }
}
