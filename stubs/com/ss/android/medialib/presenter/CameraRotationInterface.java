// Stands in for the media SDK's camera rotation callback (the camera device layer is not rebuilt).
package com.ss.android.medialib.presenter;

public interface CameraRotationInterface {
    void onCameraRotationChanged(int rotation);
}
