/*
 * Alias of ApiCallbacks.wrap for callers that use this class name.
 */
package com.ss.android.utils.callback;

import com.ss.android.wenda.network.ApiCallback;

public class CallbackWrapper {
    /** See ApiCallbacks.wrap. */
    public static <T> ApiCallback<T> wrap(ApiCallback<T> callback) {
        return ApiCallbacks.wrap(callback);
    }
}
