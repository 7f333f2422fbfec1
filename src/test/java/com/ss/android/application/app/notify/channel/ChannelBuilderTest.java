package com.ss.android.application.app.notify.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.app.notify.message.NotifyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelBuilderTest {

    private static Notification build(NotifyMessage msg) {
        Context context = RuntimeEnvironment.getApplication();
        return ChannelBuilder.createBuilder(context, msg).build();
    }

    private static NotifyMessage shownNow() {
        NotifyMessage msg = new NotifyMessage();
        msg.autoHide = true;
        return msg;
    }

    /**
     * From Android O on, a message's sound, vibration and lights are those of its channel (the
     * notification's own defaults are dropped), so the alerts a message asks for pick its channel.
     */
    @Test
    public void aMessageGetsTheChannelOfTheAlertsItAsksFor() {
        NotifyMessage msg = shownNow();
        msg.useLed = false;
        Notification loud = build(msg);
        assertEquals("app_notify_channel_id_1184", loud.getChannelId());
        assertEquals("shown now: heads-up priority", NotificationCompat.PRIORITY_MAX, loud.priority);
        assertTrue(msg.headsUp);

        msg = shownNow();
        msg.useSound = false;
        assertEquals("app_notify_channel_id_default_1184", build(msg).getChannelId());

        msg = shownNow();
        msg.useSound = false;
        msg.useVibrate = false;
        Notification quiet = build(msg);
        assertEquals("app_notify_channel_id_silent_1184", quiet.getChannelId());
        assertEquals(NotificationCompat.PRIORITY_MAX, quiet.priority);
    }

    /** A message that may not be dragged down keeps its own priority and never pops up. */
    @Test
    public void disabledDragDownGoesToTheLowChannelWithoutHeadsUp() {
        NotifyMessage msg = shownNow();
        msg.disableDragDown = true;
        msg.priority = NotificationCompat.PRIORITY_LOW;
        Notification n = build(msg);
        assertEquals("app_notify_channel_id_low_1184", n.getChannelId());
        assertEquals(NotificationCompat.PRIORITY_LOW, n.priority);
        assertFalse(msg.headsUp);
    }
}
