package com.ss.android.network;

import java.io.IOException;

/** Thrown instead of making a request when the device has no network. */
public class NetworkNotAvailableException extends IOException {
    public NetworkNotAvailableException() {
        super("network not available");
    }

    public NetworkNotAvailableException(String message) {
        super(message);
    }
}
