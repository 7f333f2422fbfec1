/*
 * Gives callers one fixed entry point to the points feature that already exists before the real
 * module is registered. A single proxy is created through SingletonHolder. The LazyModule base
 * supplies get() from two factories: create() yields a NoopTPointModule, and createOverride()
 * yields the static delegate, which TpointModuleInit.init() sets to itself. Every TPointModule
 * method casts get() to TPointModule and forwards its arguments unchanged, so behaviour depends on
 * which module get() returns.
 */
package com.ss.android.application.app.mine.tpoints.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.init.module.LazyModule;
import com.ss.android.application.app.core.init.module.Module;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.hybird.JsUriHandler;
import com.ss.android.utils.app.SingletonHolder;

import rx.Observable;

/**
 * The only shared state is the static delegate, and code outside this class writes it.
 */
public class TPointModuleProxy extends LazyModule implements TPointModule {
    // Registered by TpointModuleInit.init().
    public static TPointModule delegate;
    /**
     * Builds the proxy on demand through createInstance, so the private constructor is reached
     * only from here.
     */
    private static SingletonHolder<TPointModuleProxy> holder = new SingletonHolder<TPointModuleProxy>() {
        @Override
        protected TPointModuleProxy createInstance() {
            return new TPointModuleProxy();
        }
    };

    private TPointModuleProxy() {
    }


    /**
     * Obtains the proxy from holder rather than constructing one, since the constructor is
     * private.
     */
    public static TPointModuleProxy getInstance() {
        return holder.get();
    }

    /**
     * Builds a new NoopTPointModule on each call. create() uses it as the fallback module, which
     * needs no registration.
     */
    protected TPointModule createDefaultDelegate() {
        return new NoopTPointModule();
    }

    @Override
    protected Module create() {
        return createDefaultDelegate();
    }

    /**
     * Returns delegate through getDelegate(). That is null before TpointModuleInit.init() has run
     * and the registered TpointModuleInit afterwards.
     */
    @Override
    protected Module createOverride() {
        return getDelegate();
    }

    /**
     * Reads the static field on every call, so a later assignment to delegate is seen by the next
     * call.
     */
    protected TPointModule getDelegate() {
        return delegate;
    }

    /**
     * This is the pattern for every forwarder: cast get() to TPointModule and pass the arguments
     * through untouched. The cast succeeds for both factories here, since each returns a
     * TPointModule or null.
     */
    @Override
    public boolean isTpointUrl(String url) {
        return ((TPointModule) get()).isTpointUrl(url);
    }

    @Override
    public void uploadToSever(Activity activity, int requestCode, long rewardPoint) {
        ((TPointModule) get()).uploadToSever(activity, requestCode, rewardPoint);
    }

    @Override
    public boolean shouldDoShareArticleTask(Article article) {
        return ((TPointModule) get()).shouldDoShareArticleTask(article);
    }

    @Override
    public Observable<TPointDisplayInfo> getTPointInfo(Context context, boolean isShowProgress, boolean isFloat) {
        // The Observable comes straight from the active module: real TPointApi data under
        // TpointModuleInit, a single null item under NoopTPointModule.
        return ((TPointModule) get()).getTPointInfo(context, isShowProgress, isFloat);
    }

    @Override
    public void checkTask(String source, TPointStatusInfo info) {
        ((TPointModule) get()).checkTask(source, info);
    }

    @Override
    public boolean JumpToInvitePage(Context activity, String url, boolean fromMe) {
        return ((TPointModule) get()).JumpToInvitePage(activity, url, fromMe);
    }

    @Override
    public void jumpIncomePage(Context context, String url) {
        ((TPointModule) get()).jumpIncomePage(context, url);
    }

    @Override
    public void handleJumpTaskList(Context context, String url) {
        ((TPointModule) get()).handleJumpTaskList(context, url);
    }


    @Override
    public JsUriHandler getJsBridgeHandler(Context context) {
        // May be null when NoopTPointModule answers. Under TpointModuleInit it is a new
        // TPointJsBridge each time.
        return ((TPointModule) get()).getJsBridgeHandler(context);
    }

    /**
     * The three strings keep their positional order. Under TpointModuleInit they become the
     * constructor arguments of a new BindInviteCodeThread started on each call.
     */
    @Override
    public void startTPointThread(String codeText, String answerText, String method) {
        ((TPointModule) get()).startTPointThread(codeText, answerText, method);
    }

    @Override
    public boolean isValidCode(String inputedCode) {
        return ((TPointModule) get()).isValidCode(inputedCode);
    }

    @Override
    public void routeToPaymentAccountPage(Context context, Bundle bundle) {
        ((TPointModule) get()).routeToPaymentAccountPage(context, bundle);
    }

    @Override
    public boolean isInviteFriendActivity(Context context) {
        return ((TPointModule) get()).isInviteFriendActivity(context);
    }

    @Override
    public void routeToInviteFriendPage(Context context, Bundle bundle) {
        ((TPointModule) get()).routeToInviteFriendPage(context, bundle);
    }

    @Override
    public void routeToIncomePage(Context context, Bundle bundle) {
        ((TPointModule) get()).routeToIncomePage(context, bundle);
    }


    @Override
    public void snackBarToast(Activity act, Drawable drawable, String title, String label, int thanks) {
        ((TPointModule) get()).snackBarToast(act, drawable, title, label, thanks);
    }


    /**
     * Settings accessors from TPointSettingsApi are forwarded the same way. Under TpointModuleInit
     * they reach the TPointModel singleton, and under NoopTPointModule they are discarded.
     */
    @Override
    public void fromAppSetting(AppSettings appSetting) {
        ((TPointModule) get()).fromAppSetting(appSetting);
    }

    @Override
    public boolean shouldCheckInviteAlert() {
        return ((TPointModule) get()).shouldCheckInviteAlert();
    }

    @Override
    public boolean shouldCheckClipBoard() {
        return ((TPointModule) get()).shouldCheckClipBoard();
    }

    @Override
    public boolean enableSafaGuard() {
        return ((TPointModule) get()).enableSafaGuard();
    }

    @Override
    public void setTPointShareStatus(boolean shareStatus) {
        ((TPointModule) get()).setTPointShareStatus(shareStatus);
    }

    @Override
    public void updateAppStartTimes() {
        ((TPointModule) get()).updateAppStartTimes();
    }

    @Override
    public boolean shouldShowTreasureBox() {
        return ((TPointModule) get()).shouldShowTreasureBox();
    }

    @Override
    public void closeTPointFloatBox() {
        ((TPointModule) get()).closeTPointFloatBox();
    }

    @Override
    public void setTreasureBoxShowTime() {
        ((TPointModule) get()).setTreasureBoxShowTime();
    }

    /**
     * Returns 0 under NoopTPointModule, whatever setTreasureShowValueTimes was called with before.
     */
    @Override
    public int getTreasureShowValueTimes() {
        return ((TPointModule) get()).getTreasureShowValueTimes();
    }

    @Override
    public void setTreasureShowValueTimes(int showValueTimes) {
        ((TPointModule) get()).setTreasureShowValueTimes(showValueTimes);
    }

    @Override
    public boolean isFloatBoxFirstShow() {
        return ((TPointModule) get()).isFloatBoxFirstShow();
    }

    @Override
    public void setTreasureBoxShouldShow(boolean shouldShow) {
        ((TPointModule) get()).setTreasureBoxShouldShow(shouldShow);
    }

    @Override
    public boolean shouldShowTPoint() {
        return ((TPointModule) get()).shouldShowTPoint();
    }

    @Override
    public boolean shouldShowTaskList() {
        return ((TPointModule) get()).shouldShowTaskList();
    }

    @Override
    public boolean getTPointShareStatus() {
        return ((TPointModule) get()).getTPointShareStatus();
    }

    /**
     * Tracking callbacks from TPointEventSender close the forwarding list. Under NoopTPointModule
     * no event is reported.
     */
    @Override
    public void sendFloatTreasureBoxShowEvent(Context context) {
        ((TPointModule) get()).sendFloatTreasureBoxShowEvent(context);
    }

    @Override
    public void sendFloatTreasureBoxClickEvent(Context context) {
        ((TPointModule) get()).sendFloatTreasureBoxClickEvent(context);

    }

    @Override
    public void sendMeTabShowEvent(Context context) {
        ((TPointModule) get()).sendMeTabShowEvent(context);
    }

    @Override
    public void sendBannnerShowEvent(Context context) {
        ((TPointModule) get()).sendBannnerShowEvent(context);
    }

    @Override
    public void sendBannnerClickEvent(Context context) {
        ((TPointModule) get()).sendBannnerClickEvent(context);
    }

    @Override
    public void sendInviteFriendShowEvent(Context context) {
        ((TPointModule) get()).sendInviteFriendShowEvent(context);
    }

    @Override
    public void sendInviteFriendClickEvent(Context context) {
        ((TPointModule) get()).sendInviteFriendClickEvent(context);
    }

}
