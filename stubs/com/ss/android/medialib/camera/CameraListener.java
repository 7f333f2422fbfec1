// Stands in for the media SDK's camera callbacks (the camera device layer is not rebuilt).
package com.ss.android.medialib.camera;

public interface CameraListener {
    void onOpenSuccess();

    void onOpenFail();
}
