package com.ss.android.uilib.base.page;

import android.content.Context;
import android.content.Intent;

/**
 * Something that can start a page: an activity or a fragment.
 */
public interface PageLauncher {
    Context getContext();

    void startActivity(Intent intent);
}
