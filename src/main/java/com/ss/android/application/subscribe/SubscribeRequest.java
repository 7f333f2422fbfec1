package com.ss.android.application.subscribe;

/** The follow request's callback under the name some callers use. */
public class SubscribeRequest {

    public interface SubscribeRequestCallback extends SubscribeCallbacks.ToggleCallback {
    }
}
