package com.ss.android.framework.retrofit;

/**
 * The network stack choice of NetworkClientSelector, under the name some callers use.
 */
public class AdPredictionTextView {
    public static int getApiType() {
        return NetworkClientSelector.getClientType();
    }
}
