/*
 * Hands out the list header, reusing the view ViewPreloader made in advance when it has no parent
 * and inflating list_header otherwise.
 */
package com.ss.android.application.article.feed.action.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.init.ViewPreloader;
import com.ss.android.media.R;

public class HeaderViewFactory {
    public static View obtainHeaderView(Context context) {
        View header;
        synchronized(ViewPreloader.headerLock) {
            header = ViewPreloader.headerView;
            if (header != null && header.getParent() == null) {
                // Clearing the shared slot under the lock lets only one caller take the preloaded
                // view.
                ViewPreloader.headerView = null;
            } else {
                header = null;
            }
        }

        if (header == null) {
            header = LayoutInflater.from(context).inflate(R.layout.list_header, null);
        }
        return (ViewGroup) header;
    }
}
