// Stands in for the media SDK's record/render presenter (native engine not on this device): the engine calls report
// failure, a concat reports its failure to the view, and no music plays.
package com.ss.android.medialib.presenter;

import android.content.Context;
import android.view.Surface;

public class MediaProcessPresenter {

    private static final int ERROR_NO_ENGINE = -1;

    private final IMediaConcatView concatView;

    public MediaProcessPresenter(IMediaConcatView concatView) {
        this.concatView = concatView;
    }

    public int initFaceBeautyPlay(int width, int height, String workDir, int destWidth, int destHeight, String stickerDir,
                                  String modelDir, int withMusic) {
        return ERROR_NO_ENGINE;
    }

    public void setRenderType(int type, int mode) {
    }

    public int tryRestore(int count, String dir) {
        return ERROR_NO_ENGINE;
    }

    public void clearEnv() {
    }

    public int startPlay(Surface surface, String device) {
        return ERROR_NO_ENGINE;
    }

    public int startPlayWithMusic(Context context, Surface surface, String device, String musicPath, int offset) {
        return ERROR_NO_ENGINE;
    }

    public void stopPlay() {
    }

    public void updateCameraInfo() {
    }

    public void setDeviceRotation(float[] quaternion) {
    }

    public void setBeautyFace(int level, String path, float smooth, float whiten) {
    }

    public void setFilter(String path) {
    }

    public void setFilter(String left, String right, float step) {
    }

    public int setStickerPath(String path) {
        return ERROR_NO_ENGINE;
    }

    public void setReshape(String path, float intensity) {
    }

    public void startVibePreview(int type, String name) {
    }

    public void stopVibePreview() {
    }

    public void startVibe(int type, String name) {
    }

    public void stopVibe() {
    }

    public int startRecord(double speed, boolean withAudio, float volume, boolean withVibe) {
        return ERROR_NO_ENGINE;
    }

    public void stopRecord() {
    }

    public long getEndFrameTime() {
        return 0;
    }

    public void deleteLastFrag() {
    }

    public int initWavFile(int sampleRate, int channels, double duration) {
        return ERROR_NO_ENGINE;
    }

    public int addPCMData(byte[] data, int length) {
        return ERROR_NO_ENGINE;
    }

    public int closeWavFile() {
        return ERROR_NO_ENGINE;
    }

    /** Nothing to join without the engine: the view hears the failure. */
    public void concat(String videoPath, String audioPath, String extra, String logPath) {
        if (concatView != null) {
            concatView.onConcatFinished(ERROR_NO_ENGINE);
        }
    }

    public void playMusic(String path, double speed, long start, long musicStart, float[] waveform, boolean isFilePath) {
    }

    public void stopMusic() {
    }

    public void stopMusicImmediately() {
    }

    public void finish() {
    }
}
