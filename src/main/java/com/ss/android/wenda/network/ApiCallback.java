/*
 * Receives the outcome of one request, as a response or a Throwable.
 */
package com.ss.android.wenda.network;

public interface ApiCallback<T> {
    void onSuccess(T response);

    void onFailure(Throwable throwable);
}
