package com.ss.android.detailaction;

import com.ss.android.share.ShareAppInfo;
import com.ss.android.share.ShareChannel;
import com.ss.android.share.ShareChannelInfo;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareInfo;
import com.ss.android.share.ShareStyle;

/**
 * One entry of a share or action panel: its type (a share channel such as 0 Facebook or 3
 * WhatsApp, or an action such as 9 save or 11 report), its title, icon and background resources
 * and its channel key. Type 8 is the custom channel of an app picked in the system chooser, which
 * is attached from the share settings.
 */
public class DetailActionData {
    private final int type;
    private final int titleRes;
    private final int iconRes;
    private int backgroundRes;
    private final String name;
    private int iconSize = 24;
    private int iconPadding = 0;
    private ShareChannel shareChannel;
    /** The place the entry is shown in, for the share statistics. */
    private DetailActionInfo statTarget;

    public DetailActionData(int type, int titleRes, int iconRes, int backgroundRes) {
        this(type, titleRes, iconRes, backgroundRes, null);
    }

    public DetailActionData(int type, int titleRes, int iconRes, int backgroundRes, String name) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getActionType() {
        return type;
    }

    public int getActionId() {
        return type;
    }

    public int actionId() {
        return type;
    }

    public int getPlatformId() {
        return type;
    }

    public int getChannelType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** The icon-font style of the entry, or a drawable for the few entries drawn as vectors. */
    public int getIconRes() {
        return iconRes;
    }

    public int getIconCode() {
        return iconRes;
    }

    /** A drawable set apart from the icon; entries keep their icon in iconRes, so 0. */
    public int getDrawableRes() {
        return 0;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getIconPadding() {
        return iconPadding;
    }

    /** The channel key ("facebook", "whatsapp_apk", ...); null for plain actions. */
    public String getActionName() {
        return name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public String getChannelName() {
        return name;
    }

    /** The label of the attached custom channel, or null. */
    public String getLabel() {
        return shareChannel != null ? shareChannel.getName() : null;
    }

    public void setStatTarget(DetailActionInfo statTarget) {
        this.statTarget = statTarget;
    }

    public void setShareChannel(ShareChannel shareChannel) {
        this.shareChannel = shareChannel;
    }

    public ShareChannel getShareChannel() {
        return shareChannel;
    }

    public ShareChannelInfo getChannelInfo() {
        return shareChannel;
    }

    public ShareChannelInfo getShareChannelInfo() {
        return shareChannel;
    }

    public ShareInfo getShareInfo() {
        return shareChannel;
    }

    /** The app the custom channel sends to: its package and activity. */
    public ShareAppInfo getShareData() {
        return getShareContent();
    }

    public ShareContent getShareContent() {
        if (shareChannel == null) {
            return null;
        }
        return new ShareContent(shareChannel.getIcon(), shareChannel.getUrl());
    }

    /** How the entry presents the share; the settings give no entry a style, so null. */
    public ShareStyle getShareStyle() {
        return null;
    }
}
