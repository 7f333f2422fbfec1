/*
 * Provides a TPointModule that does nothing. Every boolean query answers false,
 * getTreasureShowValueTimes answers 0 and getJsBridgeHandler answers null. Every void method
 * ignores its arguments. TPointModuleProxy builds one through createDefaultDelegate, so callers
 * going through the proxy get these inert answers instead of a null module. There are no fields,
 * so the setters and getters share no state.
 */
package com.ss.android.application.app.mine.tpoints.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.hybird.JsUriHandler;

import rx.Observable;

/**
 * Keeps no state, so any number of instances behave alike. No argument is read, so null arguments
 * cause no exception here.
 */
public class NoopTPointModule implements TPointModule {
    @Override
    public boolean isTpointUrl(String url) {
        return false;
    }

    @Override
    public void uploadToSever(Activity act, int requestCode, long rewardPoint) {

    }

    @Override
    public boolean shouldDoShareArticleTask(Article article) {
        return false;
    }

    /**
     * Subscribers receive one null TPointDisplayInfo and then completion, so onNext handlers must
     * accept a null item.
     */
    @Override
    public Observable<TPointDisplayInfo> getTPointInfo(Context context, boolean isShowProgress, boolean isFloat) {
        // Returns Observable.just(null) instead of null, so unlike getJsBridgeHandler this result is never
        // null.
        return Observable.just(null);
    }

    @Override
    public void checkTask(String source, TPointStatusInfo info) {

    }

    @Override
    public boolean JumpToInvitePage(Context context, String url, boolean fromMe) {
        return false;
    }

    @Override
    public void jumpIncomePage(Context context, String url) {

    }

    @Override
    public void handleJumpTaskList(Context context, String url) {

    }

    /**
     * Hands back null, so a caller that gets this answer through the proxy has no bridge handler
     * to register.
     */
    @Override
    public JsUriHandler getJsBridgeHandler(Context context) {
        return null;
    }

    @Override
    public void startTPointThread(String codeText, String activityName, String url) {

    }

    /**
     * Rejects every code, so no invite-code input passes validation while this module answers.
     */
    @Override
    public boolean isValidCode(String inputedCode) {
        return false;
    }

    @Override
    public boolean isInviteFriendActivity(Context context) {
        return false;
    }

    @Override
    public void routeToInviteFriendPage(Context context, Bundle bundle) {

    }

    @Override
    public void routeToIncomePage(Context context, Bundle bundle) {

    }

    @Override
    public void snackBarToast(Activity act, Drawable drawable, String title, String label, int thanks) {

    }

    @Override
    public void fromAppSetting(AppSettings appSetting) {

    }

    @Override
    public boolean shouldCheckInviteAlert() {
        return false;
    }

    @Override
    public boolean shouldCheckClipBoard() {
        return false;
    }

    @Override
    public boolean enableSafaGuard() {
        return false;
    }

    /**
     * Nothing is stored: after setTPointShareStatus(true), getTPointShareStatus still returns
     * false.
     */
    @Override
    public void setTPointShareStatus(boolean shareStatus) {

    }

    @Override
    public void updateAppStartTimes() {

    }

    /**
     * With shouldShowTreasureBox, shouldShowTPoint and shouldShowTaskList all false, callers that
     * gate display on them show none of these elements.
     */
    @Override
    public boolean shouldShowTreasureBox() {
        return false;
    }

    @Override
    public void closeTPointFloatBox() {

    }

    @Override
    public void setTreasureBoxShowTime() {

    }

    /**
     * Fixed at 0: calling setTreasureShowValueTimes(5) first does not change this result.
     */
    @Override
    public int getTreasureShowValueTimes() {
        return 0;
    }

    @Override
    public void setTreasureShowValueTimes(int showValueTimes) {

    }

    @Override
    public boolean isFloatBoxFirstShow() {
        return false;
    }

    @Override
    public void setTreasureBoxShouldShow(boolean shouldShow) {

    }

    @Override
    public boolean shouldShowTPoint() {
        return false;
    }

    @Override
    public boolean shouldShowTaskList() {
        return false;
    }

    @Override
    public boolean getTPointShareStatus() {
        return false;
    }

    /**
     * Each event sender drops the report without touching the Context, so a null Context causes no
     * exception.
     */
    @Override
    public void sendFloatTreasureBoxShowEvent(Context context) {

    }

    @Override
    public void sendFloatTreasureBoxClickEvent(Context context) {

    }

    @Override
    public void sendMeTabShowEvent(Context context) {

    }

    @Override
    public void sendBannnerShowEvent(Context context) {

    }

    @Override
    public void sendBannnerClickEvent(Context context) {

    }

    @Override
    public void sendInviteFriendShowEvent(Context context) {

    }

    @Override
    public void sendInviteFriendClickEvent(Context context) {

    }


    /**
     * Starts no activity, while TpointModuleInit opens PaymentAccountActivity when given a
     * non-null context.
     */
    @Override
    public void routeToPaymentAccountPage(Context context, Bundle bundle) {

    }



}
