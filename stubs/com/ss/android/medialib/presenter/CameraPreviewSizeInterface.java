// Stands in for the media SDK's camera preview-size callback (the camera device layer is not rebuilt).
package com.ss.android.medialib.presenter;

public interface CameraPreviewSizeInterface {
    void previewSize(int width, int height);
}
