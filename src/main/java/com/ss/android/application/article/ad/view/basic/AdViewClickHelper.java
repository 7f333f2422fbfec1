package com.ss.android.application.article.ad.view.basic;

import android.view.View;

import com.ss.android.application.article.ad.view.basic.listener.OnAdViewClickListener;

/**
 * Wires an ad view's own click to an OnAdViewClickListener; a null listener clears it.
 */
public class AdViewClickHelper {

    public interface OnViewClickListener extends OnAdViewClickListener {
    }

    public static void bind(View view, final OnAdViewClickListener listener) {
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClick();
            }
        });
    }
}
