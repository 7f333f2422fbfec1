package com.ss.android.application.app.notify.channel;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.jalnelin.sdk.util.MessageConfig;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.style.NotificationStyler;

/**
 * Builds a message's notification in the channel that NotifyChannel.ChannelSelector picks for it,
 * styled as the message asks.
 */
public class ChannelBuilder {

    /** The push channels must exist before a notification is posted in one. */
    public static void initChannels() {
        MessageConfig.getInst().configChannels();
    }

    public static NotificationCompat.Builder createBuilder(Context context, NotifyMessage msg) {
        NotificationStyler.updateDragDown(msg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotifyChannel.ChannelSelector.resolveChannelId(msg));
        return msg == null ? builder : NotificationStyler.applyStyle(context, builder, msg);
    }
}
