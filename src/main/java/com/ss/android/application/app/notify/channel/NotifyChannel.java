/*
 * Defines the notification channels a push can be posted on and picks one for a message. Each
 * concrete channel supplies an id, a display name and an importance level, and its constructor
 * clears some of the sound, vibrate, popup and lights flags, which all start as true.
 * ChannelSelector reads a message's sound, vibrate and drag-down settings and maps them onto one
 * of these channel ids. It builds a new channel object only to read its id.
 */
package com.ss.android.application.app.notify.channel;

import android.app.NotificationManager;

import com.ss.android.application.app.notify.message.NotifyMessage;

/**
 * <p>
 * The class describes notification channel.
 *
 */
public abstract class NotifyChannel {

    /**
     * Every flag starts enabled; subclass constructors turn off the ones their channel does not
     * use.
     */
    protected boolean sound = true;
    protected boolean vibrate = true;
    protected boolean popup = true;
    protected boolean lights = true;

    public abstract String channelId();

    public abstract String channelName();

    public abstract int importance();

    public boolean isSound() {return sound;}

    public boolean isVibrate() {return vibrate;}

    public boolean isPopup() {return popup;}

    /**
     * Clears all four flags, and unlike the other three channels reports default rather than high
     * importance.
     */
    public static class LowPriorityChannel extends NotifyChannel {

        public LowPriorityChannel() {
            lights = false;
            popup = false;
            vibrate = false;
            sound = false;
        }

        @Override
        public String channelId() {
            return "app_notify_channel_id_low_1184";
        }

        @Override
        public String channelName() {
            return "Low Priority Push";
        }

        @Override
        public int importance() {
            return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * Keeps lights on but turns off sound, popup and vibration, while still using high importance.
     */
    public static class SilentChannel extends NotifyChannel {

        public SilentChannel() {
            sound = false;
            popup = false;
            vibrate = false;
        }

        @Override
        public String channelId() {
            return "app_notify_channel_id_silent_1184";
        }

        @Override
        public String channelName() {
            return "Silent Priority Push";
        }

        @Override
        public int importance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * Only sound is turned off; vibration, popup and lights stay on.
     */
    public static class DefaultChannel extends NotifyChannel {

        public DefaultChannel() {
            sound = false;
        }

        @Override
        public String channelId() {
            return "app_notify_channel_id_default_1184";
        }

        @Override
        public String channelName() {
            return "Default Priority Push";
        }

        @Override
        public int importance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }

    /**
     * Keeps every flag at its default of true, so it is the fully audible channel and the fallback
     * choice.
     */
    public static class PushChannel extends NotifyChannel {
        @Override
        public String channelId() {
            return "app_notify_channel_id_1184";
        }

        @Override
        public String channelName() {
            return "Push";
        }

        @Override
        public int importance() {
            return NotificationManager.IMPORTANCE_HIGH;
        }
    }


    /**
     * The class to determine notification channel.
     *
     */
    public static class ChannelSelector {

        /**
         * A null message gets the Push channel id.
         */
        public static String resolveChannelId(NotifyMessage m) {
            if (m == null) {
                return new PushChannel().channelId();
            }

            // Later checks take precedence over earlier ones
            String channelId = new PushChannel().channelId();
            // Each check overwrites the previous result, so for example useSound=false and
            // useVibrate=false yields the silent id, and disableDragDown=true yields the
            // low-priority id whatever the other two flags say.
            if (!m.useSound) {
                channelId = new DefaultChannel().channelId();
            }
            if (!m.useVibrate) {
                channelId = new SilentChannel().channelId();
            }
            if (m.disableDragDown) {
                channelId = new LowPriorityChannel().channelId();
            }
            return channelId;
        }
    }
}
