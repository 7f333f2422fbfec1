/*
 * Decides whether the device camera can be used and, when it can, asks the UGC service to launch
 * the VIDEO_CAMERA flow. openVideoCamera checks in order that there is an activity, that at least
 * one UGC type is supported, and that isCameraAvailable passes; that last check toasts its reason
 * when it fails. The camera is actually opened as a probe only on builds whose strings look like
 * Flyme, and that device test is cached in the singleton.
 */
package com.ss.android.application.ugc;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;

import com.ss.android.R;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.toast.ToastUtils;

public class CameraChecker {
  private static CameraChecker sInstance;
  /**
   * Null until isFlymeDevice first runs, then it holds the answer for the life of the instance.
   */
  private Boolean mFlymeCache;

  private CameraChecker() {
  }

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static CameraChecker getInstance() {
    if (sInstance == null) {
      sInstance = new CameraChecker();
    }
    return sInstance;
  }

  public void checkAndOpen(Activity activity, EventParams eventParams) {
    openVideoCamera(activity, eventParams, null);
  }

  public void openVideoCamera(Activity activity, EventParams eventParams, BuzzTopic topic) {
    if (activity == null || UgcManager.getInstance().getUgcService().getSupportedTypes().isEmpty()
        || !isCameraAvailable()) {
      return;
    }

    // The boolean argument is true only when no topic was passed, and the topic itself is
    // forwarded as is.
    UgcManager.getInstance().getUgcService().launch(activity, UgcType.VIDEO_CAMERA, "", null,
        topic == null,
        topic);
  }

  public boolean isCameraAvailable() {
    try {
      if (Camera.getNumberOfCameras() <= 0) {
        ToastUtils.showResText(R.string.no_available_camera, 0);
        return false;
      }
      if (canOpenCamera()) {
        return true;
      } else {
        ToastUtils.showResText(R.string.video_camera_permission_deny, 1);
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

  // Only Flyme builds are probed by actually opening the camera.
  private boolean canOpenCamera() {
    if (!isFlymeDevice()) {
      return true;
    }

    Camera mCamera = null;
    try {
      // A throw from open, setParameters or startPreview makes the probe return false.
      mCamera = Camera.open(0);
      mCamera.setParameters(mCamera.getParameters());
      mCamera.startPreview();
    } catch (Exception e) {
      return false;
    } finally {
      // Runs whether or not a later step threw, so a camera that did open is always stopped and
      // released before returning.
      if (mCamera != null) {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
      }
    }
    return true;
  }

  private boolean isFlymeDevice() {
    if (mFlymeCache != null) {
      return mFlymeCache;
    }

    mFlymeCache = android.os.Build.DISPLAY.contains("Flyme")
        || Build.DISPLAY.contains("flyme")
        || android.os.Build.USER.equals("flyme");
    return mFlymeCache;
  }
}
