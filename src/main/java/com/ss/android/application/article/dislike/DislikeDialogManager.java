package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.dislike.dialog.DetailDislikeDialog;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;

/**
 * Opens the dislike dialog of an item and words its confirmation text.
 */
public class DislikeDialogManager {
    public static final int DEFAULT_MODE = 0;

    private static DislikeDialogManager sInstance;
    private int mode = DEFAULT_MODE;

    public static synchronized DislikeDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new DislikeDialogManager();
        }
        return sInstance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Shows the item's dislike reasons; a detail page (host) gets its own event params on the
     * dialog's events.
     */
    public DetailDislikeDialog showDislike(Activity activity, CellRef cell, DislikeCallback callback,
                                          DetailCommentHost host, StatisticParam sourceParam,
                                          EventParams eventParams) {
        DetailDislikeDialog dialog = new DetailDislikeDialog(activity, eventParams, sourceParam, cell);
        dialog.setCallback(callback);
        if (host != null) {
            dialog.showForDetail(host);
        } else {
            dialog.showWithAnimation();
        }
        return dialog;
    }

    /**
     * Fills the item-type markers of a text without an item: #TS "articles", #T "article", #S
     * "this source".
     */
    public static String formatText(String text) {
        Context context = AppContextHolder.context;
        if (text == null || context == null) {
            return text;
        }
        return text.replace("#TS", context.getString(com.ss.android.R.string.story_type_article_p))
                .replace("#T", context.getString(com.ss.android.R.string.story_type_article))
                .replace("#S", context.getString(com.ss.android.article.pagenewark.R.string.source_text));
    }
}
