package com.ss.android.application.app.glide.business.event;

import com.google.gson.annotations.SerializedName;

/**
 * Server setting "picture_load_event_config": whether picture loads are reported, and for what
 * share of them.
 */
public class PictureLoadEventSetting {
    @SerializedName("enable")
    public boolean enable;

    @SerializedName("sample_rate")
    public float sampleRate;
}
