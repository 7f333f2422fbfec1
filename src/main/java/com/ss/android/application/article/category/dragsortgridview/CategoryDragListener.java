package com.ss.android.application.article.category.dragsortgridview;

/** The adapter side of a drag in the category grid. */
public interface CategoryDragListener {
    /** Moves the item at draggedPos to dropPos. */
    void moveItem(int draggedPos, int dropPos);

    /** The position whose view is hidden while it is dragged; -1 for none. */
    void setHiddenPosition(int hiddenPosition);
}
