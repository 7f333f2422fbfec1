package com.ss.android.application.article.feed.card.anim;

/**
 * A list holder with an animation that was held back while the list scrolled; the adapter lets
 * it go on once the list is still.
 */
public interface AnimatableHolder {
    boolean hasPendingWork();

    void resumePendingWork();
}
