package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.dislike.dialog.AdDislikeDialog;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.DislikeEvents.FeedbackItem;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The dislike reasons offered for an item, and the events a dislike reports. It also counts the
 * dislikes sent whose batch action has not finished yet.
 */
public class DislikeManager {
    private static DislikeManager sInstance;

    private int pendingCount;

    public static synchronized DislikeManager getInstance() {
        if (sInstance == null) {
            sInstance = new DislikeManager();
        }
        return sInstance;
    }

    /**
     * The reasons the item brings along. Feed items carry none of their own here (their dislike
     * words go to the block-word dialog), so this is null and the dialog shows the defaults.
     */
    public List<FeedbackItem> getDislikeItems(CellRef cell) {
        return null;
    }

    /**
     * The reasons every item offers: types 1 (the source) and 2 (the content) to check, 3 (report,
     * opens more) and 4 (hide at once, with the checked reasons).
     */
    public List<FeedbackItem> getDefaultDislikeItems(Context context) {
        List<FeedbackItem> items = new ArrayList<>();
        items.add(newItem(1, 1, context.getString(R.string.dislike_reason_source)));
        items.add(newItem(2, 1, context.getString(R.string.dislike_reason_content)));
        items.add(newItem(3, 2, context.getString(com.ss.android.R.string.dislike_dlg_label_report)));
        items.add(newItem(4, 2, context.getString(com.ss.android.R.string.dislike_dlg_label_hide)));
        return items;
    }

    private static FeedbackItem newItem(int type, int viewType, String title) {
        FeedbackItem item = new FeedbackItem();
        item.type = type;
        item.viewType = viewType;
        item.title = title;
        return item;
    }

    public void submitDislike(CellRef cell, ArticleEvents.LogPbEvent logPb, List<? extends DislikeItem> items,
                              EventParams eventParams) {
        ArticleEvents.ArticleHideV2Event event = new ArticleEvents.ArticleHideV2Event();
        if (cell != null && cell.article != null) {
            event.mGroupId = String.valueOf(cell.article.mGroupId);
            event.mItemId = String.valueOf(cell.article.mItemId);
            event.mAggreType = cell.article.mAggrType;
        }
        event.mArticleDislikeReasons = reasonsOf(items);
        event.mViewSection = "Floating Window";
        if (logPb != null) {
            event.combineEvent(logPb);
        }
        EventReporter.report(event);
    }

    public void reportItemClick(CellRef cell, ArticleEvents.LogPbEvent logPb, FeedbackItem item,
                                EventParams eventParams, Context context) {
        ArticleEvents.ArticleHideReasonSelectEvent event = new ArticleEvents.ArticleHideReasonSelectEvent();
        if (cell != null && cell.article != null) {
            event.combineEvent(cell.article.toStatItem());
        }
        event.mReportType = item == null ? null : String.valueOf(item.type);
        event.mViewSection = "Floating Window";
        if (logPb != null) {
            event.combineEvent(logPb);
        }
        EventReporter.report(context, event);
    }

    /**
     * Reports the hide of an article for one picked reason, from the given view section.
     */
    public void reportDislike(Article article, DislikeItem item, EventParams eventParams, String viewSection,
                              Context context) {
        ArticleEvents.ArticleHideV2Event event = new ArticleEvents.ArticleHideV2Event();
        if (article != null) {
            event.mGroupId = String.valueOf(article.mGroupId);
            event.mItemId = String.valueOf(article.mItemId);
            event.mAggreType = article.mAggrType;
        }
        List<DislikeItem> items = new ArrayList<>();
        items.add(item);
        event.mArticleDislikeReasons = reasonsOf(items);
        event.mViewSection = viewSection;
        EventReporter.report(context, event);
    }

    public void reportDislike(ArticleAd ad, Activity activity) {
        AdDislikeManager.getInstance().reportDislikeShown(ad, activity);
    }

    public void showDislikeDialog(Activity activity, ArticleAd ad, DislikeCallback callback) {
        AdDislikeDialog dialog = new AdDislikeDialog(activity, ad);
        dialog.setCallback(callback);
        dialog.showWithAnimation();
    }

    public void onDislikeSubmitted(Context context) {
        pendingCount++;
    }

    public void onDislikeFinished() {
        if (pendingCount > 0) {
            pendingCount--;
        }
    }

    /**
     * A dislike made outside the batch path (the Q&A list) counts as finished at once.
     */
    public void notifyDislike() {
        pendingCount++;
        onDislikeFinished();
    }

    public boolean hasPendingDislike() {
        return pendingCount > 0;
    }

    /**
     * The picked reasons' types joined by commas, e.g. "1,3"; the titles for reasons without one.
     */
    private static String reasonsOf(List<? extends DislikeItem> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (DislikeItem item : items) {
                String reason = null;
                if (item instanceof FeedbackItem && ((FeedbackItem) item).type != null) {
                    reason = String.valueOf(((FeedbackItem) item).type);
                } else if (item instanceof com.ss.android.application.article.dislike.dialog.WordItem) {
                    reason = ((com.ss.android.application.article.dislike.dialog.WordItem) item).word_str;
                }
                if (reason != null) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(reason);
                }
            }
        }
        return sb.toString();
    }
}
