// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<T>(response.body(), response));
        } else {
            failure(new TwitterApiException(response));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(t instanceof TwitterException ? (TwitterException) t : new TwitterException(t.getMessage(), t));
    }
}
