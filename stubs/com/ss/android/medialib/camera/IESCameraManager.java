// Stands in for the media SDK's camera manager (a device layer with the native renderer, not rebuilt): no camera opens
// here, so every open reports failure to its listener.
package com.ss.android.medialib.camera;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.android.medialib.presenter.CameraPreviewSizeInterface;
import com.ss.android.medialib.presenter.CameraRotationInterface;
import com.ss.android.medialib.presenter.MediaProcessPresenter;

public class IESCameraManager {

    private static final IESCameraManager INSTANCE = new IESCameraManager();

    private CameraRotationInterface rotationInterface;
    private CameraPreviewSizeInterface previewSizeInterface;

    public static IESCameraManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void open(int facing, CameraListener listener) {
        if (listener != null) {
            listener.onOpenFail();
        }
    }

    public void changeCamera(Activity activity, int facing, CameraListener listener) {
        open(facing, listener);
    }

    public void start(Activity activity) {
    }

    public void attach(SurfaceHolder holder, MediaProcessPresenter presenter) {
    }

    public void detach() {
    }

    public void setCameraRotationInterface(CameraRotationInterface rotationInterface) {
        this.rotationInterface = rotationInterface;
    }

    public void setCameraPreviewSizeInterface(CameraPreviewSizeInterface previewSizeInterface) {
        this.previewSizeInterface = previewSizeInterface;
    }

    /** No open camera: no focus. */
    public boolean setFocusAreas(SurfaceView view, float[] point, int rotation) {
        return false;
    }

    public void close() {
    }
}
