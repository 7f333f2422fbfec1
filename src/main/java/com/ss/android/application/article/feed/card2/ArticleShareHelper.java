/*
 * Shares a feed article to a chosen channel from whatever activity is currently in the foreground.
 * It needs a non-null cell with an article and an action. It also needs the current activity to be
 * an AbsActivity. It builds event parameters carrying the article's statistics, picks an activity
 * type code, and passes everything to the share-package helper with a fresh batch action helper.
 * The channel type comes from the action, while the share target is fixed.
 */
package com.ss.android.application.article.feed.card2;

import android.app.Activity;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.mainpage.init.MainPageInitializer;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.base.page.AbsActivity;

public class ArticleShareHelper {

    public static void share(DetailActionData action, CellRef cellRef, StatisticEventReporter eventReporter, Class clazz) {
        if (cellRef == null || cellRef.article == null || action == null) {
            return;
        }
        Activity act = AppData.getInstance().getCurrentActivity();
        // instanceof is false for null, so a missing current activity also ends the call here.
        if (!(act instanceof AbsActivity)) {
            return;
        }
        AbsActivity curPage = (AbsActivity) act;
        DetailActionInfo mChannel = EventHelper.ShareTargets.VIDEO_PLAY_BLAST;
        boolean isPageInitialized = MainPageInitializer.isInitialized(curPage);
        // The default is 201. It becomes 200 only when the main page is not initialized and the
        // current page's class is exactly DetailActivities.DetailPageActivity.
        int activityType = 201;
        if (isPageInitialized == false) {
            if (curPage != null && curPage.getClass() == DetailActivities.DetailPageActivity) {
                activityType = 200;
            }
        }
        EventParams params = null;
        // clazz is dereferenced on both branches, so it must be non-null. With a reporter, the
        // params are chained to that reporter's parameter helper.
        if (eventReporter != null) {
            params = new EventParams(eventReporter.getEventParamHelper(), clazz.getName());
        } else {
            params = new EventParams(clazz.getName());
        }
        StatisticParams.addArticleParams(params, cellRef.article);
        com.ss.android.application.article.share.ArticleShareHelper mShareHelper =
                new com.ss.android.application.article.share.ArticleShareHelper(curPage, params,
                createBatchAction(curPage), activityType);
        // The reporter is bound even when it is null; only the EventParams construction above
        // branches on it.
        mShareHelper.bindAppCore(eventReporter);
        mShareHelper.shareWithChannel(cellRef.article, action.getChannelType(), mChannel);
    }

    private static BatchActionHelper createBatchAction(Activity activity) {
        return new BatchActionHelper(activity, AppData.getInstance());
    }

}
