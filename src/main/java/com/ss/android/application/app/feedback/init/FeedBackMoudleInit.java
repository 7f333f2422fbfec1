/*
 * Wires the feedback module into the app. init() stores this object in FeedBackManager's delegate
 * field; from then on it opens the feedback screens, builds their intents, tells a finishing
 * FeedBackActivity whether feedback was submitted, and reaches the feedback database.
 * doRefreshFeedback throttles automatic refreshes using a last-refresh timestamp and the newest
 * known id, both held in AppData's shared feedbackRefreshState. It saves the new timestamp and
 * then starts a FeedbackTask that reports back through the caller's handler. Clearing, querying
 * and closing the database all go through FeedBackDatabase's shared instance.
 */
package com.ss.android.application.app.feedback.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.feedback.FeedBackActivity;
import com.ss.android.application.app.feedback.FeedBackDatabase;
import com.ss.android.application.app.feedback.FeedBackManager;
import com.ss.android.application.app.feedback.FeedbackPage;
import com.ss.android.application.app.feedback.FeedbackTask;
import com.ss.android.application.app.feedback.MyFeedbackActivity;
import com.ss.android.application.app.mainpage.CachedFeedItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.FeedbackJsBridge;
import com.ss.android.framework.hybird.JsUriHandler;
import com.ss.android.utils.app.ActivityRouter;

public class FeedBackMoudleInit implements IModuleInitAdapter, FeedbackPage {
    @Override
    public void init() {
        // Stores this instance in FeedBackManager's static delegate field, replacing any earlier
        // value; calling init again stores the same object.
        FeedBackManager.delegate = this;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public void jumpToFeedBackPage(Context context, Bundle bundle) {
        // A null context does nothing instead of throwing, and jumpToMyFeedBackPage behaves the
        // same way.
        if (context == null) return;

        Intent intent = new Intent(context, FeedBackActivity.class);
        // The bundle goes to ActivityRouter alongside the intent rather than being put into the
        // intent here.
        ActivityRouter.startActivity(context, intent, bundle);
    }

    public void jumpToMyFeedBackPage(Context context, Bundle bundle) {
        if (context == null) return;

        Intent intent = new Intent(context, MyFeedbackActivity.class);
        ActivityRouter.startActivity(context, intent, bundle);
    }


    @Override
    public Intent getFeedBackIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    public void finishPage(Context context, boolean isSubmitFeedback) {
        // Only a FeedBackActivity is told the result; any other context is ignored.
        if (context != null && context instanceof FeedBackActivity) {
            ((FeedBackActivity) context).markSubmitted(isSubmitFeedback);
        }
    }

    @Override
    public boolean isMyFeedBackActivity(Activity activity) {
        return (activity instanceof MyFeedbackActivity);
    }

    @Override
    public void doRefreshFeedback(MessageHandler2 handler, boolean pinned, boolean hidden, boolean isManual) {
        // skip unless forced or the refresh interval has elapsed
        if (!isManual && (System.currentTimeMillis() - AppData.getInstance().feedbackRefreshState.lastRefreshTime) < AppData.getInstance().getBadgeUpdateIntervalSafe() * 1000L) {
            // Reached only for non-manual calls made less than interval * 1000 ms after the last
            // refresh. For example, with an interval of 600, a call 300,000 ms later returns here,
            // while one 600,000 ms later goes on. The 1000L factor keeps the product in long
            // arithmetic.
            return;
        }

        long maxId = AppData.getInstance().feedbackRefreshState.getMaxId();
        // A non-positive max id is treated as not yet loaded, so the state is reloaded from
        // storage once and read again; if it is still zero it is used as is.
        if (maxId <= 0) {
            AppData.getInstance().feedbackRefreshState.load(BaseApplication.getInstance2());
            maxId = AppData.getInstance().feedbackRefreshState.getMaxId();
        }

        // The timestamp is set and saved before the task starts, so the throttle window begins
        // even if the request later fails, and an automatic call right after this one is skipped.
        AppData.getInstance().feedbackRefreshState.lastRefreshTime = System.currentTimeMillis();
        AppData.getInstance().feedbackRefreshState.save(BaseApplication.getInstance2());

        // Only maxId and the hidden and pinned flags vary between refreshes; the other constructor
        // arguments are the same on every call.
        CachedFeedItem item = new CachedFeedItem("article-pagenewark-android", 0L, maxId, 50, 0L, 2);
        item.hidden = hidden;
        item.pinned = pinned;
        // The task receives the application context rather than a caller's context, and its
        // results reach the caller only through the handler.
        new FeedbackTask(handler, BaseApplication.getInstance2(), item).start();
    }

    @Override
    public JsUriHandler getJsBridgeHandler(Context context) {
        return new FeedbackJsBridge(context);
    }

    @Override
    public void clearData(Context context) {
        // Uses the same shared database instance that closeDB later closes.
        FeedBackDatabase.getInstance(context).clear();
    }

    @Override
    public void closeDB() {
        FeedBackDatabase.closeInstance();
    }

    public long getMaxMinId(Context context, boolean isMax) {
        // Passes isMax straight through to the shared database instance and returns its answer
        // unchanged.
        return FeedBackDatabase.getInstance(context).getMaxMinId(isMax);
    }
}
