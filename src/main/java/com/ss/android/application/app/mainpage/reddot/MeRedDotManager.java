package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

import com.ss.android.application.app.settings.DisplaySettings;

/**
 * Red dot of the Me tab (tab id 2). Its value is the key of the Me tab banner on offer, link +
 * "_" + image url, or "" when there is none, so a new banner brings the dot back.
 */
public class MeRedDotManager extends BaseRedDotManager {

    public MeRedDotManager(Context context, int tabId) {
        super(context, tabId);
    }

    @Override
    public void refresh(Context context, boolean force) {
        DisplaySettings settings = DisplaySettings.getInstance();
        String key = settings.isMeTabBannerShown()
                ? settings.getMeTabBannerLinkUrl() + "_" + settings.getMeTabBannerImageUrl() : "";
        updateValue(context, key);
    }
}
