package com.ss.android.application.subscribe;

/**
 * Callbacks of a follow or unfollow request. The callers written against other names of the
 * same callback get the result through those names.
 */
public class SubscribeCallbacks {

    /**
     * The result of one follow or unfollow request. onResult tells whether the request succeeded,
     * the source's id and its follow state now; onPrivateAccount tells that the source is private,
     * so only a follow request was sent.
     */
    public interface ToggleCallback {

        default void onResult(boolean success, long id, boolean subscribed) {
            onSubscribeResult(success, id, subscribed);
            onSubscribed(success, id, subscribed);
            onUpdateResult(success, id, subscribed);
        }

        default void onPrivateAccount() {
            onRequestPrivate();
            onFollowRequestSent();
            onFailed();
            onUpdateFailed();
            onFailure();
        }

        default void onSubscribeResult(boolean success, long id, boolean subscribed) {
        }

        default void onSubscribed(boolean success, long id, boolean subscribed) {
        }

        default void onUpdateResult(boolean success, long id, boolean subscribed) {
        }

        default void onRequestPrivate() {
        }

        default void onFollowRequestSent() {
        }

        default void onFailed() {
        }

        default void onUpdateFailed() {
        }

        default void onFailure() {
        }
    }

    public interface SubscribeCallback extends ToggleCallback {
    }

    public interface SubscribeListener extends ToggleCallback {
    }

    public interface ISubscribeUpdateCallback extends ToggleCallback {
    }

    /** Fetches the JSON of the current user's subscriptions; null when it can't be had. */
    public interface Provider {
        String provide();
    }
}
