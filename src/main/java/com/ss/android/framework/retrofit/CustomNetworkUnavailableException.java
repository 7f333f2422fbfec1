package com.ss.android.framework.retrofit;

import java.io.IOException;

/**
 * Thrown when a request is not made because the device has no network.
 */
public class CustomNetworkUnavailableException extends IOException {
    public CustomNetworkUnavailableException() {
        super("network unavailable");
    }

    public CustomNetworkUnavailableException(String message) {
        super(message);
    }
}
