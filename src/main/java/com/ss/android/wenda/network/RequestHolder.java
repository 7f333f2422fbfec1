package com.ss.android.wenda.network;

import com.bytedance.retrofit2.b_2;

import com.ss.android.wenda.response.SimpleApiResponse;

import retrofit2.Call;

/**
 * Holds the call for either the TTNet client or the Retrofit client.
 */
public class RequestHolder<T> {
    /**
     * Only the field for the current ApiClientMode is read: ttCall in mode 1, retrofitCall
     * otherwise. The other may stay null.
     */
    public b_2<SimpleApiResponse<T>> ttCall;
    public Call<SimpleApiResponse<T>> retrofitCall;
}
