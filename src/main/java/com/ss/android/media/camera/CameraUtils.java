/*
 * Returns the number of cameras the platform Camera API reports, or 0 after printing the stack
 * trace when the query throws.
 */
package com.ss.android.media.camera;

import android.hardware.Camera;

public class CameraUtils {
    private static final String TAG = "a";

    public static int getCameraCount() {
        try {
            new Camera.CameraInfo();
            return Camera.getNumberOfCameras();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
