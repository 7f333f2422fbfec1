// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Unlike the SDK's client, whose statuses service sends each update to the Twitter API through
 * Retrofit, the update call built here is never sent and can only fail.
 */
public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public StatusesService getStatusesService() {
        return new StatusesService() {
            @Override
            public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                                      Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                                      String mediaIds) {
                return new UnavailableCall<>(new Request.Builder()
                        .url("https://api.twitter.com/1.1/statuses/update.json").build());
            }
        };
    }

    /** A call that is never sent: the Twitter API is not reachable from the stand-in. */
    static final class UnavailableCall<T> implements Call<T> {
        private final Request request;
        private volatile boolean executed;
        private volatile boolean canceled;

        UnavailableCall(Request request) {
            this.request = request;
        }

        /**
         * Nothing here refuses a second execute or enqueue, whereas a Retrofit call that has
         * already been executed throws IllegalStateException.
         */
        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            throw new IOException("Twitter API is not available");
        }

        @Override
        public void enqueue(final retrofit2.Callback<T> callback) {
            executed = true;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(UnavailableCall.this, new TwitterException("Twitter API is not available"));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new UnavailableCall<>(request);
        }

        @Override
        public Request request() {
            return request;
        }
    }
}
