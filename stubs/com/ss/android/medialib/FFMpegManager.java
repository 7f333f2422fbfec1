// Stands in for the media SDK's FFmpeg engine (native, not on this device): a video's size, length and frames come from the
// platform's MediaMetadataRetriever; every audio decode, mix or cut call reports failure.
package com.ss.android.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** The engine's Java face. Without the native library the audio and cut calls answer "failed" (-1, null or empty). */
public class FFMpegManager {

    private static final int ERROR_NO_ENGINE = -1;
    private static volatile FFMpegManager instance;

    private FFMpegInterface caller;
    /** The video opened by initVideoToGraph and its [status, duration, width, height, thumb width, thumb height]. */
    private MediaMetadataRetriever graph;
    private int[] graphInfo;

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

    /**
     * [status, duration, width, height, thumb width, thumb height]; status -1: the video can't be opened. Thumbnails
     * are width x height, or the video's size when those are not given.
     */
    public int[] initVideoToGraph(String path, int width, int height) {
        uninitVideoToGraph();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int videoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (duration > 0 && videoWidth > 0 && videoHeight > 0) {
                graph = retriever;
                graphInfo = new int[] {0, duration, videoWidth, videoHeight,
                        width > 0 ? width : videoWidth, height > 0 ? height : videoHeight};
                return graphInfo.clone();
            }
        } catch (RuntimeException e) {
            // not a video the platform can open
        }
        release(retriever);
        return new int[] {ERROR_NO_ENGINE, 0, 0, 0, 0, 0};
    }

    public int[] initVideoToGraph(String path) {
        return initVideoToGraph(path, 0, 0);
    }

    public int[] getFrameThumbnail(int time) {
        return getFrameThumbnail(time, 1);
    }

    /** The ARGB pixels of the frame at time (ms): frame type 0 at the video's size, else at the thumbnail size. */
    public int[] getFrameThumbnail(int time, int frameType) {
        MediaMetadataRetriever retriever = graph;
        int[] info = graphInfo;
        if (retriever == null) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return null;
        }
        int width = frameType == 0 ? info[2] : info[4];
        int height = frameType == 0 ? info[3] : info[5];
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(frame, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public void stopGetFrameThumbnail() {
    }

    public int uninitVideoToGraph() {
        MediaMetadataRetriever retriever = graph;
        graph = null;
        graphInfo = null;
        release(retriever);
        return 0;
    }

    private static void release(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
