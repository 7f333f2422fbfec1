/*
 * Mixes audio through FFMpegManager using the working directory mDir. Each mixing path first
 * converts a source file to a sibling .wav file (its path plus ".wav") and then mixes it. mix
 * blends a source with background music into mDir/mix.wav. mixAudio turns the rows of
 * mDir/skeleton.result into timed sound effects and hands them to mix_sounds, which mixes them
 * over the converted source or, when there are none, moves the converted file to the destination.
 * Results are XR_* codes, returned and/or passed to the optional completion callback.
 */
package com.ss.android.medialib;

import com.ss.android.medialib.common.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicProcess {

    private static final int SKELETON_COMBATE_INDEX = 3;
    private static final int SKELETON_HIT_RESULT_INDEX = 2;
    private static final int SKELETON_SCORE_INDEX = 1;
    private static final int SKELETON_TIME_STAMP_INDEX = 0;
    public static final String TAG = "MusicProcess";
    public static final int XR_FAIL = -1;
    public static final int XR_INVALID_FILE = -2;
    public static final int XR_SUCCESS = 0;
    private MusicProcessInterface mMusicProcessCallback;
    /**
     * Working directory: it holds skeleton.result, receives mix.wav and is passed to every
     * FFMpegManager mix call.
     */
    private String mDir;

    public static interface MusicProcessInterface {
        void mixDone(int ret);
    }

    public MusicProcess(String dir) {
        this.mDir = dir;
    }

    public void setCompletionCallback(MusicProcessInterface cb) {
        this.mMusicProcessCallback = cb;
    }

    public MusicProcess(MusicProcessInterface logic, String dir) {
        this.mMusicProcessCallback = logic;
        this.mDir = dir;
    }

    /**
     * Reports only through the callback and returns nothing. Percent rates become ratios, with 0
     * meaning 50: bgmRate 80 gives 0.8 and totalRate 0 gives 0.5. The source ratio comes from
     * totalRate.
     */
    public void mix(String srcFilePath, int musicDuration, String bgmFilePath, int bgmRate, int totalRate) {
        int srcRate, bgmRate1 = 50;

        if (totalRate != 0) {
            srcRate = totalRate;
        } else {
            srcRate = 50;
        }

        if (bgmRate != 0) {
            bgmRate1 = bgmRate;
        }

        double bgm_ratio = bgmRate1 * 1.0 / 100;
        double src_ratio = srcRate * 1.0 / 100;

        // 将原文件转为.wav格式文件
        int ret;
        // Without a source file, only the background track is mixed, with an empty second input
        // and a -1.0 ratio in its place.
        if (srcFilePath != null) {
            // Writes srcFilePath + ".wav" beside the source. If this conversion fails, the mix is
            // skipped and the conversion's code decides the callback result.
            ret = FFMpegManager.getInstance().resampleAudioToWav(srcFilePath,
                    srcFilePath + ".wav",
                    musicDuration,
                    15000L);
            // 将原文件和背景音乐混合
            if (ret == XR_SUCCESS) {
                ret = FFMpegManager.getInstance().mixAudioFile(this.mDir,
                        srcFilePath + ".wav",
                        src_ratio,
                        bgmFilePath,
                        bgm_ratio,
                        this.mDir + "/mix.wav",
                        15000L);
            }
        } else {
            ret = FFMpegManager.getInstance().mixAudioFile(this.mDir,
                    bgmFilePath,
                    bgm_ratio,
                    "",
                    -1.0,
                    this.mDir + "/mix.wav",
                    15000L);
        }


        // The callback is optional and receives XR_SUCCESS or XR_FAIL.
        if (mMusicProcessCallback != null) {
            mMusicProcessCallback.mixDone(ret == XR_SUCCESS ? XR_SUCCESS : XR_FAIL);
        }
    }

    /**
     * Returns XR_INVALID_FILE when skeleton.result is missing or unreadable, otherwise whatever
     * mix_sounds returns. Each kept row gives one effect: its timestamp divided by 1000 (integer
     * division) and a sound id used as a key into soundFilePath. duration goes into mix_sounds'
     * last position, where a negative value selects the rate-less conversion.
     */
    public int mixAudio(String srcFilePath, int bgmRate, HashMap<Integer, String> soundFilePath,
                        int totalRate, String dstFilePath, int duration) {
        ArrayList<Integer> stamps = new ArrayList<Integer>();
        ArrayList<Integer> scores = new ArrayList<Integer>();
        BufferedReader reader = null;
        File f = new File(this.mDir + "/skeleton.result");
        LogUtil.d(TAG, "File: " + this.mDir + "/skeleton.result");
        if (f.exists()) {
            try {
                reader = new BufferedReader(new FileReader(f));
                String s;
                while ((s = reader.readLine()) != null) {
                    LogUtil.d(TAG, s);
                    s = s.trim();

                    String[] tmp = s.split(",");
                    // A row is kept only if it has at least two comma-separated fields and its
                    // first field is not "0"; blank lines split to one field and are skipped.
                    // Example: "4500,80,1,3" gives stamp 4500/1000 = 4, and combo 3 gives id 4.
                    if (tmp.length > 1 && !tmp[SKELETON_TIME_STAMP_INDEX].equals("0")) {
                        stamps.add(Integer.valueOf(tmp[SKELETON_TIME_STAMP_INDEX]) / 1000);
                        int hitResult = Integer.valueOf(tmp[SKELETON_HIT_RESULT_INDEX]);
                        int combatescore = Integer.valueOf(tmp[SKELETON_COMBATE_INDEX]);
                        // a combo above 1 selects sound 3, 4 or 5; otherwise the hit result is used
                        final int id = (combatescore > 1) ?
                                ((combatescore <= 2) ? 3 : ((combatescore <= 4) ? 4 : 5)) :
                                hitResult;
                        scores.add(id);
                    } else {
                        continue;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return XR_INVALID_FILE;
            } finally {
                // If closing fails, this also returns XR_INVALID_FILE, and because the return sits
                // in finally it overrides a successful read.
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return XR_INVALID_FILE;
                    }
            }
        } else {
            LogUtil.e(TAG, "data file is not found!");
            return XR_INVALID_FILE;
        }

        // construct the sound file array
        int len = scores.size();
        // The two arrays stay index-aligned, so entry i is the sound for scores[i] at stamps[i]. A
        // sound id missing from the map leaves a null entry. An empty list sends mix_sounds down
        // its rename path.
        String[] soundFiles = new String[len];
        int[] soundTimestamps = new int[len];
        for (int i = 0; i < len; i++) {
            soundFiles[i] = soundFilePath.get(scores.get(i));
            soundTimestamps[i] = stamps.get(i);
        }

        return mix_sounds(srcFilePath, bgmRate, soundFiles, soundTimestamps,
                totalRate, dstFilePath, duration);
    }


    /**
     * Returns XR_SUCCESS or XR_FAIL. A conversion failure returns XR_FAIL without calling the
     * callback, so callers must check the result; the later paths notify the callback as well.
     * Rates are handled as in mix.
     */
    public int mix_sounds(String viedoPath, int bgmRate, String[] soundFiles,
                          int[] timestamps, int totalRate, String dstFilePath, int sampleRate) {
        int totalRateInner, bgmRateInner = 50;
        if (totalRate != 0) {
            totalRateInner = totalRate;
        } else {
            totalRateInner = 50;
        }

        if (bgmRate != 0) {
            bgmRateInner = bgmRate;
        }

        double bgm_ratio = bgmRateInner * 1.0 / 100;
        double total_ratio = totalRateInner * 1.0 / 100;

        // 将原文件转为.wav格式文件
        int ret = -1;
        // A negative sampleRate picks resampleAudioToWav2, which takes no rate; otherwise
        // sampleRate is passed on to resampleAudioToWav.
        if(sampleRate < 0) {
            ret = FFMpegManager.getInstance().resampleAudioToWav2(viedoPath,
                    viedoPath + ".wav",
                    0L);
        } else {
            ret = FFMpegManager.getInstance().resampleAudioToWav(viedoPath,
                    viedoPath + ".wav",
                    0L,
                    sampleRate);
        }
        if (ret != XR_SUCCESS) {
            LogUtil.e(TAG, "resampleAudioToWav " + viedoPath + " failed, ret = " + ret);
            return XR_FAIL;
        }

        // 将原文件和音效混合
        if (soundFiles.length > 0 && timestamps.length > 0) {
            FFMpegManager.getInstance().mixAudioFiles(this.mDir,
                    viedoPath + ".wav",
                    bgm_ratio,
                    soundFiles,
                    timestamps,
                    total_ratio,
                    dstFilePath,
                    3000L);

            if (mMusicProcessCallback != null) {
                mMusicProcessCallback.mixDone(XR_SUCCESS);
            }
        }
        else {
            // With no effects, the converted .wav itself becomes the output by rename. The file
            // must exist and File.renameTo must succeed; it can return false, for example across
            // file systems.
            File _srcFile = new File(viedoPath + ".wav");
            if (!_srcFile.exists()) {
                LogUtil.e(TAG, "No src wav file " + viedoPath + ".wav");
                if (mMusicProcessCallback != null) {
                    mMusicProcessCallback.mixDone(XR_FAIL);
                }
                return XR_FAIL;
            }
            File _dstFile = new File(dstFilePath);
            if (!_srcFile.renameTo(_dstFile)) {
                LogUtil.e(TAG, "rename " + viedoPath + ".wav to " + dstFilePath + " failed");
                if (mMusicProcessCallback != null) {
                    mMusicProcessCallback.mixDone(XR_FAIL);
                }
                return XR_FAIL;
            }
            if (mMusicProcessCallback != null) {
                mMusicProcessCallback.mixDone(XR_SUCCESS);
            }
        }

        return XR_SUCCESS;
    }

}
