package com.ss.android.application.app.notify.message;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.application.app.notify.util.ClientTimeFix;


/**
 * A received push message: what the notification shows and how (sound, vibration, light, drag-down,
 * colours, image), what the push reports read, and the parsing of a message's open url.
 */
public class NotifyMessage {

    public int id;
    public long groupId;
    public long imprId;
    public long mRuleId;
    public int badgeCount;
    public String openUrl;
    public String smallImageUrl;
    public String largeImageUrl;
    public boolean hasImage;
    public boolean wasScreenOn;
    public String mPushArticleClass;
    public String mPushArticleType;
    public String mPushLogPb;
    public String pushExtra;
    public boolean localPull;
    public boolean delayShow;
    public boolean autoHide;

    public String title;
    public String text;
    /** The second line under the title, shown on its own line count. */
    public String mAbstract;
    public int mAbstractLineNum;
    /** An alert is shown as a pop-up dialog; anything else as a notification. */
    public boolean alert;
    public boolean alertHidden;
    public boolean alertft;
    public boolean alert2notify;
    /** When the message stops being worth showing (server time, ms); 0 never. */
    public long expireTime;
    public int passThrough;
    public int useAppNameForEmptyTitle;
    public int preloadArticle;
    public int priority = NotificationCompat.PRIORITY_DEFAULT;
    public boolean useSound = true;
    public boolean soundDisabled;
    public String mSoundType;
    public boolean useVibrate = true;
    public boolean useLed = true;
    public int lightUpScreenDuration;
    public boolean disableDragDown;
    public boolean mDisableLandscapeDragdown;
    public boolean isFloatingMode;
    public int floatWindowMode;
    public int delayShowType;
    public boolean headsUp;
    /** Seconds to wait for the image before the notification goes out without it. */
    public double smallImageTimeout = -1;
    public boolean disableSmallLogoIcon;
    public int mLogoIconPosition;
    public int videoDuration;
    public int titleColor;
    public int textColor;
    public int bgColor;
    public boolean showViewMore;
    /** A video's image shown whole rather than cropped. */
    public boolean useOriginImage;
    public boolean marqueeText;
    public boolean marqueeAbstract;
    public MessageHandler.PushState mMessageExtras = new MessageHandler.PushState();

    public boolean isAlert() {
        return alert;
    }

    public boolean isAlertHidden() {
        return alertHidden;
    }

    public boolean isExpired() {
        return expireTime > 0 && ClientTimeFix.currentServerTimeMillis() > expireTime;
    }

    public boolean isSoundDisabled() {
        return soundDisabled;
    }

    public void setHeadsUp(boolean headsUp) {
        this.headsUp = headsUp;
    }

    /** The large image when there is one, else the small one. */
    public String getImageUrl() {
        return TextUtils.isEmpty(largeImageUrl) ? smallImageUrl : largeImageUrl;
    }

    public boolean shouldLoadImage() {
        return !TextUtils.isEmpty(getImageUrl());
    }

    /** A priority by its name ("min", "low", "high", "max"); any other name is the default. */
    public static int priorityFromName(String name) {
        if ("min".equals(name)) {
            return NotificationCompat.PRIORITY_MIN;
        } else if ("low".equals(name)) {
            return NotificationCompat.PRIORITY_LOW;
        } else if ("high".equals(name)) {
            return NotificationCompat.PRIORITY_HIGH;
        } else if ("max".equals(name)) {
            return NotificationCompat.PRIORITY_MAX;
        }
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    /** Text for a notification view: null becomes "", line breaks become spaces. */
    public static String sanitizeText(String text) {
        return text == null ? "" : text.replace('\n', ' ').replace('\r', ' ');
    }

    public boolean isLocalPull() {
        return localPull;
    }

    public boolean isDelayShow() {
        return delayShow;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    /**
     * The "log_extra" parameter of a message's open url, or "" when it has none.
     */
    public static String parseLogExtra(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return "";
        }
        String logExtra = uri.getQueryParameter("log_extra");
        return logExtra == null ? "" : logExtra;
    }
}
