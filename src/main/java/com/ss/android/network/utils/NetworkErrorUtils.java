package com.ss.android.network.utils;

import android.content.Context;

/** Error codes and messages of failed requests; see NetworkErrorReporter. */
public class NetworkErrorUtils {
    public static int getErrorCode(Context context, Throwable t) {
        return NetworkErrorReporter.getErrorCode(context, t);
    }

    public static int getErrorMessageRes(int errorCode) {
        return NetworkErrorReporter.getErrorMessageRes(errorCode);
    }
}
