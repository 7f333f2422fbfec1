package com.ss.android.application.app.notify.show.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.notify.NotifyReceiver;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.utils.app.ActivityRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intents of a message's notification: the tap opens its open url (else the app), the
 * dismissal goes to NotifyReceiver. Both carry the message fields the push reports read back.
 */
public class NotifyIntentFactory {

    /** The message is opened at once, without a notification. */
    public static final int PASS_THROUGH_OPEN = 2;

    /** Null when neither the open url nor the app can be opened. */
    public static Intent createIntent(Context context, NotifyMessage msg) {
        if (context == null || msg == null) {
            return null;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(msg.openUrl)) {
            Uri uri = Uri.parse(msg.openUrl);
            if ("sslocal".equals(uri.getScheme()) && "webview".equals(uri.getHost())) {
                intent = AdsAppBaseActivity.createWebViewIntent(context, uri);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdsAppBaseActivity.convertUrl(msg.openUrl)));
                intent.setPackage(context.getPackageName());
                if (AdsAppBaseActivity.isSelfScheme(uri.getScheme())) {
                    intent.putExtra("is_from_self", true);
                }
            }
        }
        if (intent == null) {
            intent = ActivityRouter.getLaunchIntent(context, context.getPackageName());
        }
        if (intent == null) {
            return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_notification", true);
        intent.putExtra("msg_from", 1);
        attachMessage(intent, msg);
        return intent;
    }

    /** The dismissal of the message's notification, for NotifyReceiver to report. */
    public static Intent createDeleteIntent(Context context, NotifyMessage msg) {
        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.setAction(NotifyReceiver.ACTION_DELETE);
        attachMessage(intent, msg);
        return intent;
    }

    /**
     * A message in the open-at-once mode starts its page here; true when the intent was used so.
     */
    public static boolean handlePassThrough(int passThrough, Context context, Intent intent) {
        if (passThrough != PASS_THROUGH_OPEN || context == null || intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** The message fields the push reports read back from the intent. */
    public static void attachMessage(Intent intent, NotifyMessage msg) {
        if (intent == null || msg == null) {
            return;
        }
        intent.putExtra("message_open_url", msg.openUrl);
        intent.putExtra("message_group_id", msg.groupId);
        intent.putExtra("message_impr_id", msg.imprId);
        intent.putExtra("message_rule_id", msg.mRuleId);
        intent.putExtra("message_is_local_pull", msg.isLocalPull());
        intent.putExtra("message_is_delay_show", msg.isDelayShow());
        intent.putExtra("message_push_extra", msg.pushExtra);
        intent.putExtra("push_article_class", msg.mPushArticleClass);
        intent.putExtra("push_article_type", msg.mPushArticleType);
        intent.putExtra("push_log_pb", msg.mPushLogPb);
    }

    /** The message's ids, as the page opened from it is told them. */
    public static JSONObject getOpenParams(NotifyMessage msg) {
        JSONObject params = new JSONObject();
        try {
            params.put("group_id", msg.groupId);
            params.put("impr_id", msg.imprId);
            params.put("message_id", msg.mRuleId);
            params.put("push_log_pb", msg.mPushLogPb);
        } catch (JSONException e) {
            // numbers and strings always go in
        }
        return params;
    }
}
