// Stands in for the maker's account SDK, sign-in stand-in: it contacts no server and signs nobody in.
// com.bytedance.sdk.account.impl.AccountService: the account calls; with no account server each one fails.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.callback.ApiCallback;
import com.bytedance.sdk.account.api.callback.ApiResponse;

public class AccountService {

    /** Error code of a call the stand-in cannot make. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static AccountService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountService() {
    }

    public static synchronized AccountService getInstance(Context context) {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /** Verifies a session ticket: no account server, so the answer is always a failure. */
    public void verifySession(String ticket, final ApiCallback<ApiResponse> callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(new ApiResponse(false, ERROR_SERVICE_UNAVAILABLE, "Account service unavailable"));
            }
        });
    }
}
