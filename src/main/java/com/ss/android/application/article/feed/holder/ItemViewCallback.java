/*
 * Hook that receives each feed holder's root view right after the holder is constructed.
 */
package com.ss.android.application.article.feed.holder;

import android.view.View;

public interface ItemViewCallback {
    void onViewCreated2(View view);
}
