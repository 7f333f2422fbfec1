// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    /** The same as data (the SDK's short name). */
    public final T a;
    public final Response<?> response;

    public Result(T data, Response<?> response) {
        this.data = data;
        this.a = data;
        this.response = response;
    }
}
