package com.ss.android.application.app.glide.business;

import com.ss.android.application.app.glide.business.event.PictureLoadEventSetting;

/**
 * Picture-load analytics stand-in: it keeps the server's setting so callers can ask whether loads
 * would be reported, and sends nothing off the machine.
 */
public class GlideEventReporter {

    public static final GlideEventReporter INSTANCE = new GlideEventReporter();

    private volatile PictureLoadEventSetting setting;

    private GlideEventReporter() {
    }

    public void applySetting(PictureLoadEventSetting setting) {
        this.setting = setting;
    }

    public boolean isEnabled() {
        PictureLoadEventSetting s = setting;
        return s != null && s.enable;
    }
}
