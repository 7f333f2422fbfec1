package com.ss.android.application.app.nativeprofile.proflietab.net;

/**
 * The outcome of a profile request, on the main thread.
 */
public interface ProfileCallback<T> {
    void onSuccess(T model);

    void onFailure();
}
