package com.ss.android.application.subscribe;

/** The follow request's callback under the name some callers use. */
public class SubscribeActions {

    public interface UpdateCallback extends SubscribeCallbacks.ToggleCallback {
    }
}
