/*
 * Binds a view of type T to a list position.
 */
package com.ss.android.application.article.detail;

import android.view.View;

public interface ItemBinder<T extends View> {
    void setPosition(int position);
    void bind(T item, int pos, boolean reusedView, int x, int y);
}
