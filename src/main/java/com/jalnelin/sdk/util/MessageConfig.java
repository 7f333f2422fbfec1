package com.jalnelin.sdk.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ss.android.application.app.notify.channel.NotifyChannel;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.statistic.AppLog;

/**
 * The app side of the push setup: the notification channels pushes are shown in (those of
 * NotifyChannel, whose ChannelSelector picks one per message).
 */
public class MessageConfig implements AppLog.ConfigListener {

    private static final MessageConfig INSTANCE = new MessageConfig();

    public static MessageConfig getInst() {
        return INSTANCE;
    }

    /** Creates each push channel; creating an existing one updates its name. */
    public void configChannels() {
        Context context = AbsApplication.getInstance();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotifyChannel[] channels = {new NotifyChannel.PushChannel(), new NotifyChannel.DefaultChannel(),
                new NotifyChannel.SilentChannel(), new NotifyChannel.LowPriorityChannel()};
        for (NotifyChannel c : channels) {
            NotificationChannel channel = new NotificationChannel(c.channelId(), c.channelName(), c.importance());
            if (!c.isSound()) {
                channel.setSound(null, null);
            }
            channel.enableVibration(c.isVibrate());
            manager.createNotificationChannel(channel);
        }
    }

    /** Applies the app side of the settings: the channels must exist before any push shows. */
    public void configSetting() {
        configChannels();
    }

    /** The channels are set up again for the new language. */
    public void handleAppLanguageChanged() {
        configChannels();
    }

    @Override
    public void onDeviceConfigUpdated() {
        configSetting();
    }
}
