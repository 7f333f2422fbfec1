// Stands in for the media SDK's native cover picker (engine not on this device): every call reports failure.
package com.ss.android.medialib;

import android.view.Surface;

public class SelectCoverInvoker {

    private static final int ERROR_NO_ENGINE = -1;

    public int initEnv(Surface surface, int width, int height, String videoPath, int bitrate, long videoDuration,
                       String outPath, String tmpPath, int orientation, int cut, String extra1, String extra2,
                       String extra3, String extra4, String extra5, int[] clipArray) {
        return ERROR_NO_ENGINE;
    }

    public int selectCover(int index) {
        return ERROR_NO_ENGINE;
    }

    public int getThumbnail(long[] imageArray) {
        return ERROR_NO_ENGINE;
    }

    public int registerInterfaceNameNative(Object callback) {
        return ERROR_NO_ENGINE;
    }

    public int unRegisterInterfaceNameNative() {
        return 0;
    }

    public int[] getSelectedCover() {
        return null;
    }

    public int destroyEnv() {
        return 0;
    }
}
