// Stands in for the maker's account SDK, sign-in stand-in: it contacts no server and signs nobody in.
// com.bytedance.sdk.account.api.callback.ApiCallback: receives an account call's outcome on the main thread.
package com.bytedance.sdk.account.api.callback;

public interface ApiCallback<T extends ApiResponse> {
    void onResponse(T response);
}
