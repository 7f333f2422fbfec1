/*
 * PageList events, sent on the main thread, where remain carries the value of isDataStale.
 */
package com.ss.android.wenda.common.pagelist;

public interface PageListListener {

    void onLoadError(boolean remain, Throwable e);

    void onLoadStarted(boolean remain, boolean fromCache);

    void onLoadFinished(boolean remain, boolean fromCache);

}
