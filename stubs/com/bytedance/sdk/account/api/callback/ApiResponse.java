// Stands in for the maker's account SDK, sign-in stand-in: it contacts no server and signs nobody in.
// com.bytedance.sdk.account.api.callback.ApiResponse: the outcome of an account call.
package com.bytedance.sdk.account.api.callback;

public class ApiResponse {
    public final boolean success;
    public final int errorCode;
    public final String errorMessage;

    public ApiResponse(boolean success, int errorCode, String errorMessage) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
