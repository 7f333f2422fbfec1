/*
 * Caches three dimension resources as pixel sizes in static fields. init reads them the first time
 * and ignores later calls, so the fields stay 0 until init runs and never change afterwards, even
 * if a different context is passed.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.res.Resources;

import com.ss.android.article.pagenewark.R;

/**
 * Dimension of different modulus
 */
public class DimenCache {
    private static boolean initialized = false;
    public static int dislikeDialogToPopIconSpace;
    public static int dislikeDialogArrowShift;
    public static int feedItemHorizontalMargin;

    public static void init(Context context) {
        if (initialized) return;
        Resources resources = context.getResources();
        dislikeDialogToPopIconSpace = resources.getDimensionPixelSize(R.dimen.dislike_dialog_to_pop_icon_space);
        dislikeDialogArrowShift = resources.getDimensionPixelSize(R.dimen.dislike_dialog_arrow_shift);
        feedItemHorizontalMargin = resources.getDimensionPixelSize(R.dimen.feed_item_horizontal_margin);
        initialized = true;
    }
}
