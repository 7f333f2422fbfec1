package com.ss.android.media.video;

import android.app.Activity;

/** The capture page, as its camera recorder (CameraPreview) reports to it. */
public interface VideoEditor {

    Activity getHostActivity();

    /** The recorder's engine is set up; recording may start. */
    void onRecorderReady();

    void setBeautyEnabled(boolean beautyEnabled);

    /** The recorded segments were joined: positive on success, else an error code. */
    void onRecordResult(int offset);

    int getSegmentCount();
}
