// Stands in for the media SDK's hardware H.264 encoder (a device codec, not rebuilt): it gives no input surface, so callers fall back to software.
package com.ss.android.medialib;

import android.view.Surface;

public class AVCEncoder {

    private AVCEncoderInterface caller;

    public void setEncoderCaller(AVCEncoderInterface caller) {
        this.caller = caller;
    }

    /** No hardware encoder here: null. */
    public Surface initAVCEncoder(int width, int height, int bitRate, int colorFormat, boolean usingHardCodec) {
        return null;
    }

    public void uninitAVCEncoder() {
        caller = null;
    }

    public void encode(byte[] frameData, int timeStamp, boolean end) {
    }

    public int encode(int texture, int timeStamp, boolean end) {
        return -1;
    }
}
