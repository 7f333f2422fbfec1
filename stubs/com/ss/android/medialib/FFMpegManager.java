// Stands in for the media SDK's FFmpeg engine (native, not on this device): every decode, mix, cut or thumbnail call reports failure.
package com.ss.android.medialib;

/** The engine's Java face. Without the native library each call answers "failed" (-1, null or empty). */
public class FFMpegManager {

    private static final int ERROR_NO_ENGINE = -1;
    private static volatile FFMpegManager instance;

    private FFMpegInterface caller;

    public static FFMpegManager getInstance() {
        if (instance == null) {
            synchronized (FFMpegManager.class) {
                if (instance == null) {
                    instance = new FFMpegManager();
                }
            }
        }
        return instance;
    }

    public void setmFFMpagCaller(FFMpegInterface caller) {
        this.caller = caller;
    }

    public int resampleAudioToWav(String src, String dst, long start, long duration) {
        return ERROR_NO_ENGINE;
    }

    public int resampleAudioToWav2(String src, String dst, long start) {
        return ERROR_NO_ENGINE;
    }

    public int mixAudioFile(String dir, String src, double srcRatio, String bgm, double bgmRatio, String dst, long timeout) {
        return ERROR_NO_ENGINE;
    }

    public int mixAudioFiles(String dir, String src, double srcRatio, String[] sounds, int[] timestamps, double totalRatio,
                             String dst, long timeout) {
        return ERROR_NO_ENGINE;
    }

    /** [status, duration, width, height, thumb width, thumb height]; status -1: the video can't be opened. */
    public int[] initVideoToGraph(String path, int width, int height) {
        return new int[] {ERROR_NO_ENGINE, 0, 0, 0, 0, 0};
    }

    public int[] initVideoToGraph(String path) {
        return initVideoToGraph(path, 0, 0);
    }

    public int[] getFrameThumbnail(int time) {
        return null;
    }

    public int[] getFrameThumbnail(int time, int frameType) {
        return null;
    }

    public void stopGetFrameThumbnail() {
    }

    public int uninitVideoToGraph() {
        return 0;
    }

    public int initPlayAudio(String file, double speed, int bufferSize, long start) {
        return ERROR_NO_ENGINE;
    }

    public int initPlayAudio(String file, double volume, int bufferSize, long start, boolean isFilePath) {
        return ERROR_NO_ENGINE;
    }

    /** No samples: playback loops end at once. */
    public byte[] playAudioSamples() {
        return null;
    }

    public int uninitPlayAudio() {
        return 0;
    }

    public int initPlayAudioMusic(String audioFile, long audioStart, double audioSpeed, String musicFile, long musicStart,
                                  double musicSpeed) {
        return ERROR_NO_ENGINE;
    }

    public byte[] playAudioMusicSamples() {
        return null;
    }

    public void setAudioMusicVolume(double audioVolume, double musicVolume) {
    }

    public int uninitPlayAudioMusic() {
        return 0;
    }
}
