/*
 * Builds storage paths under the app root and timestamped media file names, and packs three
 * integers into one.
 */
package com.ss.android.media.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaPaths {

    /**
     * Read once at class load, so the directory fields keep this root; getAudioFilePath reads the
     * root on each call.
     */
    private static final String baseDir = AppStorage.rootDir;

    public static final String tmpDir = baseDir + "tmp/";
    public static final String draftDir = baseDir + "draft/";
    public static final String cacheDir = baseDir + "cache/";

    public static String downloadDir = baseDir + "download/";
    public static String audioDir = baseDir + "audio/";

    /**
     * Locale.US keeps the digits ASCII, giving e.g. "20120101_120000".
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * 返回根目录下带时间戳的录音文件路径
     */
    public static String getAudioFilePath() {
            return AppStorage.rootDir + "/" + getAudioFileName();
    }

    /**
     * 返回带时间戳的视频文件名，例如 "v_20120101_120000.mp4"
     */
    public static String getVideoFileName() {
        return "v_" + getTimestamp() + ".mp4";
    }

    /**
     * 返回带时间戳的音频文件名，例如 "a_20120101_120000.wav"
     */
    public static String getAudioFileName() {
        return "a_" + getTimestamp() + ".wav";
    }

    private static String getTimestamp() {
        return dateFormat.format(new Date());
    }

    /**
     * 将三个值打包为一个整数：第一个值换算后左移 12 位，第二个值左移 8 位，第三个值在低位
     */
    public static int pack(int screenW, int screenH, int reserved) {
        // Zero for even widths; odd width 5 gives 1*(2+1)=3.
        int scaler = (screenW & 0x01) * ((screenW >> 1) + 1);
        // Fields are added, not masked, so they overlap unless the second is below 16 and the
        // third below 256; pack(5,2,7) = 12288+512+7 = 12807.
        return (scaler << 12) + (screenH << 8) + (reserved);
    }

}
