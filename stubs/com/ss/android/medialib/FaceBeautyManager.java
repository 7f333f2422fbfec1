// Stands in for the media SDK's beauty/record engine (native, not on this device): recording, playback and effect calls report failure.
package com.ss.android.medialib;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.ss.android.medialib.common.Common;

/** The engine's Java face. Without the native library each call answers "failed" (-1) or does nothing. */
public class FaceBeautyManager {

    private static final int ERROR_NO_ENGINE = -1;
    private static volatile FaceBeautyManager instance;

    private StickerInterface stickerCaller;
    private Common.IOnOpenGLCreate openGLCreate;

    public static FaceBeautyManager getInstance() {
        if (instance == null) {
            synchronized (FaceBeautyManager.class) {
                if (instance == null) {
                    instance = new FaceBeautyManager();
                }
            }
        }
        return instance;
    }

    public int initFaceBeautyPlay(FaceBeautyInvoker.initFaceBeautyParams params) {
        return ERROR_NO_ENGINE;
    }

    public void uninitFaceBeautyPlay() {
    }

    public int tryRestore(int count, String dir) {
        return ERROR_NO_ENGINE;
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
    }

    public int onDrawFrame(byte[] data) {
        return ERROR_NO_ENGINE;
    }

    public int onDrawFrame(int textureId, float[] matrix) {
        return ERROR_NO_ENGINE;
    }

    public void clearFragFile() {
    }

    public long getEndFrameTime() {
        return 0;
    }

    public void deleteLastFrag() {
    }

    public int startRecord(double speed, int bps, boolean useAudio, float duration) {
        return ERROR_NO_ENGINE;
    }

    public int startRecord(String fileName, double duration, boolean useAudio) {
        return ERROR_NO_ENGINE;
    }

    public void stopRecord() {
    }

    public int initWavFile(int channels, int sampleRate, double total) {
        return ERROR_NO_ENGINE;
    }

    public int addPCMData(byte[] data, int length) {
        return ERROR_NO_ENGINE;
    }

    public int closeWavFile() {
        return ERROR_NO_ENGINE;
    }

    public int concat(String destFile, String path, String logPath, boolean saveFirstFrame) {
        return ERROR_NO_ENGINE;
    }

    public int concatFragments(String destFile, String[] inputs, String logPath) {
        return ERROR_NO_ENGINE;
    }

    public int startPlay(Surface surface, int width, int height, int orientation, String musicPath, String resourceDir,
                         float volume, int beauty, String format, int style) {
        return ERROR_NO_ENGINE;
    }

    public void stopPlay() {
    }

    public void setBeautyFace(int level) {
    }

    public int setFaceProfile(int level) {
        return ERROR_NO_ENGINE;
    }

    public int setFaceBeauty(String path) {
        return ERROR_NO_ENGINE;
    }

    public int setReshape(String path) {
        return ERROR_NO_ENGINE;
    }

    public int reShapeIntensity(int mode, float value) {
        return ERROR_NO_ENGINE;
    }

    public int setCameraInfo(int index, int angle) {
        return ERROR_NO_ENGINE;
    }

    public int setStickerPath(String path) {
        return ERROR_NO_ENGINE;
    }

    public int setEffect(String path) {
        return ERROR_NO_ENGINE;
    }

    public void setHardEncoderStatus(boolean enable) {
    }

    public void setOnOpenGLCreate(Common.IOnOpenGLCreate callback) {
        openGLCreate = callback;
    }

    public void set3DStickerCaller(StickerInterface caller) {
        stickerCaller = caller;
    }

    public void updateRotation(int cameraId, int rotation, int angle) {
    }

    public void enableBothDetect(boolean enable) {
    }

    public void updateVolumeTaps(float[] taps, int count) {
    }

    public void resetStartTime(long start, long offset) {
    }

    public void setPlayLength(long length) {
    }
}
