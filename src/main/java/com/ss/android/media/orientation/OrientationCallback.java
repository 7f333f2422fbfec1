/*
 * Receives the snapped ActivityInfo screen orientation whenever it changes.
 */
package com.ss.android.media.orientation;

public interface OrientationCallback {
    void onRotationChanged(int deviceRotation);
}
