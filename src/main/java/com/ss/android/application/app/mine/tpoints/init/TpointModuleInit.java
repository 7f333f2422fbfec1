/*
 * Supplies the working TPointModule and registers it with TPointModuleProxy when init() runs. Each
 * method hands off in one line. URL checks, rewards, article checks and info loading go to
 * TPointApi, and page jumps go to a new TPointNavigator per call. Route methods start
 * IncomeActivity, InviteFriendActivity or PaymentAccountActivity through ActivityRouter. Settings
 * go to the TPointModel singleton, which holds the shared state, and tracking goes to
 * TPointReporter. Until init() has run, the proxy's createOverride() returns null rather than this
 * class.
 */
package com.ss.android.application.app.mine.tpoints.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.mine.tpoints.BindInviteCodeThread;
import com.ss.android.application.app.mine.tpoints.TPointApi;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.mine.tpoints.model.TPointModel;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.app.mine.tpoints.tasks.TPointActionHandler;
import com.ss.android.application.app.mine.tpoints.tasks.TPointNavigator;
import com.ss.android.application.app.mine.tpoints.tracking.TPointReporter;
import com.ss.android.application.app.mine.tpoints.utils.InputValidator;
import com.ss.android.application.app.mine.tpoints.utils.SnackbarHelper;
import com.ss.android.application.app.mine.tpoints.view.IncomeActivity;
import com.ss.android.application.app.mine.tpoints.view.InviteFriendActivity;
import com.ss.android.application.app.mine.tpoints.view.PaymentAccountActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.hybird.JsUriHandler;
import com.ss.android.framework.hybird.TPointJsBridge;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.ActivityRouter;

import rx.Observable;

/**
 * The same object is both the module-init adapter and the module that serves calls. It keeps no
 * fields.
 */
public class TpointModuleInit implements IModuleInitAdapter, TPointModule {


    /**
     * Publishes this instance as the proxy's delegate. The assignment replaces any earlier
     * delegate, so calling init() on a second instance points createOverride() at that one.
     */
    @Override
    public void init() {
        TPointModuleProxy.delegate = this;
    }

    @Override
    public boolean isTpointUrl(String url) {
        return TPointApi.isTPointsUrl(url);
    }

    /**
     * The interface's second and third arguments arrive here as taskType and countDownTime, and go
     * in that order to TPointApi.showTaskReward.
     */
    @Override
    public void uploadToSever(Activity activity, int taskType, long countDownTime) {
        TPointApi.showTaskReward(activity, taskType, countDownTime);
    }

    @Override
    public boolean shouldDoShareArticleTask(Article article) {
        return TPointApi.isArticleValid(article);
    }

    @Override
    public Observable<TPointDisplayInfo> getTPointInfo(Context context, boolean isShowProgress, boolean isFloat) {
        return TPointApi.getTPointsInfo(context, isShowProgress, isFloat);
    }

    /**
     * source and info go unchanged to TPointActionHandler.handleTaskClick. Nothing is checked
     * here, so any null handling happens in that method.
     */
    @Override
    public void checkTask(String source, TPointStatusInfo info) {
        TPointActionHandler.handleTaskClick(source, info);
    }

    /**
     * Returns openInviteFriend's boolean as it is. A new TPointNavigator is made for this one call
     * and not kept.
     */
    @Override
    public boolean JumpToInvitePage(Context context, String urlString, boolean fromMe) {
        return TPointNavigator.create().openInviteFriend(context, urlString, fromMe);
    }

    @Override
    public void jumpIncomePage(Context context, String urlString) {
        TPointNavigator.create().openIncome(context, urlString);
    }

    @Override
    public void handleJumpTaskList(Context context, String urlString) {
        TPointNavigator.create().openTaskList(context, urlString);
    }

    /**
     * Not part of TPointModule, so TPointModuleProxy cannot forward it, and only code holding a
     * TpointModuleInit can call it. autoRefreshTimeSecond and params pass straight to
     * TPointNavigator.handleUri.
     */
    public void handleTaskUri(Context context, Uri uri, int autoRefreshTimeSecond, EventParams params) {
        TPointNavigator.create().handleUri(context, uri, autoRefreshTimeSecond, params);
    }

    /**
     * Builds a new TPointJsBridge on each call, so two calls give two separate handlers. Unlike
     * NoopTPointModule, this never returns null.
     */
    @Override
    public JsUriHandler getJsBridgeHandler(Context context) {
        return new TPointJsBridge(context);
    }

    @Override
    public boolean isValidCode(String text) {
        return InputValidator.isValidCode(text);
    }

    /**
     * A null context returns early without starting anything, because the Intent needs a Context.
     * The bundle, null included, goes to ActivityRouter unchanged.
     */
    @Override
    public void routeToPaymentAccountPage(Context context, Bundle bundle) {
        if (context == null) return;
        ActivityRouter.startActivity(context, new Intent(context,
                PaymentAccountActivity.class), bundle);
    }

    /**
     * instanceof is false for null, so a null context yields false. Any Context that is not an
     * InviteFriendActivity or a subclass of it also yields false.
     */
    @Override
    public boolean isInviteFriendActivity(Context context) {
        return context instanceof InviteFriendActivity;
    }

    @Override
    public void routeToInviteFriendPage(Context context, Bundle bundle) {
        // Same early return as routeToPaymentAccountPage: nothing starts without a Context to
        // build the Intent.
        if (context == null) return;
        ActivityRouter.startActivity(context,
                new Intent(context, InviteFriendActivity.class), bundle);
    }

    @Override
    public void routeToIncomePage(Context context, Bundle bundle) {
        if (context == null) return;
        ActivityRouter.startActivity(context, new Intent(context, IncomeActivity.class), bundle);
    }

    /**
     * Each call constructs and starts a new BindInviteCodeThread, so two calls run two threads.
     * Nothing here waits for the thread or keeps a reference to it.
     */
    @Override
    public void startTPointThread(final String code, final String name, final String activityName) {
        new BindInviteCodeThread(code, name, activityName).start();
    }

    /**
     * The interface's last argument arrives as codeType and goes to
     * SnackbarHelper.showTPointSnackbar together with the other arguments, in the same order.
     */
    @Override
    public void snackBarToast(Activity act, Drawable drawable, String title, String content, int codeType) {
        SnackbarHelper.showTPointSnackbar(act, drawable, title, content, codeType);
    }

    /**
     * Loads settings into the TPointModel singleton. The settings getters below read that same
     * instance.
     */
    @Override
    public void fromAppSetting(AppSettings appSetting) {
        TPointModel.getInstance().fromAppSetting(appSetting);
    }

    @Override
    public boolean shouldCheckInviteAlert() {
        return TPointModel.getInstance().shouldCheckInviteAlert();
    }

    @Override
    public boolean shouldCheckClipBoard() {
        return TPointModel.getInstance().shouldCheckClipBoard();
    }

    @Override
    public boolean enableSafaGuard() {
        return TPointModel.getInstance().enableSafaGuard();
    }

    @Override
    public void setTPointShareStatus(boolean shareStatus) {
        TPointModel.getInstance().setTPointShareStatus(shareStatus);
    }

    @Override
    public void updateAppStartTimes() {
        TPointModel.getInstance().updateAppStartTimes();
    }

    @Override
    public boolean shouldShowTreasureBox() {
        return TPointModel.getInstance().shouldShowTreasureBox();
    }

    @Override
    public void closeTPointFloatBox() {
        TPointModel.getInstance().closeTPointFloatBox();
    }

    @Override
    public void setTreasureBoxShowTime() {
        TPointModel.getInstance().setTreasureBoxShowTime();
    }

    @Override
    public int getTreasureShowValueTimes() {
        return TPointModel.getInstance().getTreasureShowValueTimes();
    }

    @Override
    public void setTreasureShowValueTimes(int showValueTimes) {
        TPointModel.getInstance().setTreasureShowValueTimes(showValueTimes);
    }

    @Override
    public boolean isFloatBoxFirstShow() {
        return TPointModel.getInstance().isFloatBoxFirstShow();
    }

    @Override
    public void setTreasureBoxShouldShow(boolean shouldShow) {
        TPointModel.getInstance().setTreasureBoxShouldShow(shouldShow);
    }

    @Override
    public boolean shouldShowTPoint() {
        return TPointModel.getInstance().shouldShowTPoint();
    }

    @Override
    public boolean shouldShowTaskList() {
        return TPointModel.getInstance().shouldShowTaskList();
    }

    @Override
    public boolean getTPointShareStatus() {
        return TPointModel.getInstance().getTPointShareStatus();
    }

    /**
     * Each tracking callback calls exactly one TPointReporter method with the same Context. No
     * filtering or deduplication happens here.
     */
    @Override
    public void sendFloatTreasureBoxShowEvent(Context context) {
        TPointReporter.reportNewFloatShow(context);
    }

    @Override
    public void sendFloatTreasureBoxClickEvent(Context context) {
        TPointReporter.reportNewFloatClick(context);

    }

    @Override
    public void sendMeTabShowEvent(Context context) {
        TPointReporter.reportMetabTpointShow(context);
    }

    @Override
    public void sendBannnerShowEvent(Context context) {
        TPointReporter.reportMetabBannerShow(context);
    }

    @Override
    public void sendBannnerClickEvent(Context context) {
        TPointReporter.reportMetabBannerClick(context);
    }

    @Override
    public void sendInviteFriendShowEvent(Context context) {
        TPointReporter.reportMetabInviteCellShow(context);
    }

    @Override
    public void sendInviteFriendClickEvent(Context context) {
        TPointReporter.reportMetabInviteCellClick(context);
    }



    /**
     * Returns this object itself as the adapter, so the adapter and the module are one instance.
     */
    public IModuleInitAdapter get() {
        return this;
    }
}
