package com.ss.android.application.app.notify;

import android.content.Context;

import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.show.AlertHandler;
import com.ss.android.application.app.notify.show.MessageShowHandler;
import com.ss.android.pushmanager.client.MessageAppManager;

import org.json.JSONObject;

/**
 * Shows a message the push service hands the app: an alert through AlertHandler, anything else
 * (or an alert that is not shown) as a notification.
 */
public class NotificationMessageHandler implements MessageAppManager.MessageHandler {

    /** @param data the message (JSON) */
    @Override
    public void onMessage(Context context, String data) {
        NotifyMessage msg = parse(data);
        if (msg == null) {
            return;
        }
        if (msg.isAlert() && AlertHandler.getInstance().showAlert(context, msg)) {
            return;
        }
        MessageShowHandler.getInstance().showWithNotification(context, msg);
    }

    /** Null when the data is no message. */
    static NotifyMessage parse(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
        NotifyMessage msg = new NotifyMessage();
        msg.id = json.optInt("id", json.optString("title").hashCode());
        msg.groupId = json.optLong("group_id");
        msg.imprId = json.optLong("impr_id");
        msg.mRuleId = json.optLong("rule_id");
        msg.title = json.optString("title");
        msg.text = json.optString("text");
        msg.openUrl = json.optString("open_url");
        msg.smallImageUrl = json.optString("image_url");
        msg.largeImageUrl = json.optString("large_image_url");
        msg.alert = json.optBoolean("alert");
        msg.passThrough = json.optInt("pass_through", 1);
        msg.pushExtra = json.optString("extra");
        return msg;
    }
}
