/*
 * Feedback screen contract extending FeedbackStore: refresh feedback through a MessageHandler2,
 * tell whether an Activity is the feedback activity, build its Intent, finish it or jump to it,
 * and supply a JsUriHandler.
 */
package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.JsUriHandler;

public interface FeedbackPage extends FeedbackStore {

    void doRefreshFeedback(MessageHandler2 messageHandler, boolean postOrGet, boolean needChooseImage,
                           boolean changeViewStatusStyle);

    boolean isMyFeedBackActivity(Activity topActivity);

    Intent getFeedBackIntent(Context context);

    void finishPage(Context context, boolean goHome);

    void jumpToFeedBackPage(Context context, Bundle bundle);

    JsUriHandler getJsBridgeHandler(Context context);

}
