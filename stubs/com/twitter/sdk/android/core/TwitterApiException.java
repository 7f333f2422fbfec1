// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class TwitterApiException extends TwitterException {
    private final Response<?> response;

    public TwitterApiException(Response<?> response) {
        super("HTTP request failed, Status: " + (response == null ? 0 : response.code()));
        this.response = response;
    }

    /** The server's error text, or the HTTP status message. */
    public String getErrorMessage() {
        return response == null ? null : response.message();
    }

    public Response<?> getResponse() {
        return response;
    }
}
