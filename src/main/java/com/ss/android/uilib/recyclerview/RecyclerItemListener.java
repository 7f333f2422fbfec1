package com.ss.android.uilib.recyclerview;

/**
 * An item of a recycler list that is told when its view is recycled or destroyed, to let go of
 * what it holds.
 */
public interface RecyclerItemListener {
    default void onItemRelease() {
    }

    default void onRecycle() {
    }

    default void onViewRecycled() {
    }

    default void onViewDestroyed() {
    }

    default void onUnbind() {
    }

    /** Forgets the position of the last click inside the item. */
    default void resetClickPosition() {
    }
}
