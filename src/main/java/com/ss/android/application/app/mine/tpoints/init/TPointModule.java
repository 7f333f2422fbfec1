/*
 * Combines the Module contract, the tracking callbacks of TPointEventSender and the settings
 * accessors of TPointSettingsApi with navigation, task, validation and JS-bridge operations into
 * one interface. TpointModuleInit implements it with real behaviour and NoopTPointModule answers
 * with inert defaults. TPointModuleProxy forwards every call to whichever of these its get()
 * returns, so callers depend only on this type.
 */
package com.ss.android.application.app.mine.tpoints.init;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.ss.android.application.app.core.init.module.Module;
import com.ss.android.application.app.mine.tpoints.model.TPointDisplayInfo;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.hybird.JsUriHandler;

import rx.Observable;

public interface TPointModule extends Module, TPointEventSender, TPointSettingsApi {
    boolean isTpointUrl(String url);

    void uploadToSever(Activity act, int requestCode, long rewardPoint);

    boolean shouldDoShareArticleTask(Article article);

    /**
     * Results arrive through an Observable rather than directly. Under NoopTPointModule the single
     * emitted item is null.
     */
    Observable<TPointDisplayInfo> getTPointInfo(Context context, boolean isShowProgress, boolean isFloat);

    void checkTask(String source, TPointStatusInfo info);

    boolean JumpToInvitePage(Context context, String url, boolean fromMe);

    void jumpIncomePage(Context context, String url);

    void handleJumpTaskList(Context context, String url);



    /**
     * May return null, as NoopTPointModule does, so callers should check the result before using
     * it.
     */
    JsUriHandler getJsBridgeHandler(Context context);

    void startTPointThread(String codeText, String answerText, String from);

    boolean isValidCode(String inputedCode);


    boolean isInviteFriendActivity(Context context);

    void routeToInviteFriendPage(Context context, Bundle bundle);

    void routeToIncomePage(Context context, Bundle bundle);


    void snackBarToast(Activity act, Drawable drawable, String title, String label, int thanks);


    /**
     * Under TpointModuleInit this opens PaymentAccountActivity, and a null context is ignored.
     */
    void routeToPaymentAccountPage(Context context, Bundle bundle);

}
