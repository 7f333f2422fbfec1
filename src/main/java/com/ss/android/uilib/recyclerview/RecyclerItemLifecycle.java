package com.ss.android.uilib.recyclerview;

/**
 * An item of a recycler list that its adapter tells when it is shown, hidden, detached or
 * recycled, and when the page pauses or resumes.
 */
public interface RecyclerItemLifecycle {
    default void onItemResume() {
    }

    default void onItemPause() {
    }

    default void onVisible() {
    }

    default void onInvisible() {
    }

    default void onItemShow() {
    }

    default void onItemHide() {
    }

    default void onItemAttached() {
    }

    default void onItemDetached() {
    }

    default void onViewDetached() {
    }

    default void onDetached() {
    }

    default void onMovedToRecycle() {
    }

    default void onRecycled() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
