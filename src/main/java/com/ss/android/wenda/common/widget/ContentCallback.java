/*
 * Receives notice that a load has started, then its result code, data and page marker.
 */
package com.ss.android.wenda.common.widget;

import com.ss.android.wenda.common.pagelist.PageListMarker;

public interface ContentCallback<T> {
    public void onStart();

    public void onResult(int code, T data, PageListMarker marker);
}
