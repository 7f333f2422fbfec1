/*
 * Plays decoded 16-bit stereo PCM at 44100 Hz through one streaming AudioTrack fed by
 * FFMpegManager. initAudioPlayerFS must succeed first, since both play methods refuse to start
 * until inited is true. Each play call starts a worker thread that primes the track with one
 * buffer, calls play, then keeps writing buffers until isFinished is set; the single-source path
 * also reports the byte total to FaceBeautyManager. stopAudioImmediately raises the flag that ends
 * the loops, stopAudio waits for the threads, and uninitAudioPlayerFS releases the track.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import androidx.annotation.Keep;

import com.ss.android.medialib.FFMpegManager;
import com.ss.android.medialib.FaceBeautyManager;
import com.ss.android.medialib.common.LogUtil;

@Keep
public class AudioPlayerFS {
    /**
     * Static, so one log sink serves every instance; logger drops messages while it is null.
     */
    private static LogCallback sFabricLog;
    private AudioTrack mMusicAudioTrack = null;
    private long mMinBufSize = 0;
    private Thread mPlayMusicThread = null;
    private Thread mPlayAudioMusicThread = null;
    /**
     * Volatile because the caller's thread writes it while workers read it in their loops; both
     * workers share it, so one stop ends both.
     */
    private volatile boolean isFinished = false;
    /**
     * Workers check this before every write and before play, so uninitAudioPlayerFS stops further
     * writes even while a thread runs.
     */
    private boolean inited = false;

    private FFMpegManager ffmpegManager = FFMpegManager.getInstance();

    private FaceBeautyManager mFaceBeautyManager = FaceBeautyManager.getInstance();

    public AudioPlayerFS() {
        inited = false;
    }

    public static void setFabricLog(LogCallback log) {
        sFabricLog = log;
    }

    private void logger(final String msg) {
        if (sFabricLog != null) {
            sFabricLog.onLog(msg);
        }
    }

    public boolean initAudioPlayerFS() {
        logger("initAudioPlayerFS == enter");
        // Doubles the platform minimum; as getMinBufferSize reports errors as negative codes, a
        // zero or negative result aborts init before any track is built.
        mMinBufSize = 2 * AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (mMinBufSize <= 0) {
            return false;
        }
        initMusicAudioTrack();
        // A track the platform could not set up reports STATE_UNINITIALIZED, which leaves inited
        // false.
        if (mMusicAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            inited = false;
        } else {
            inited = true;
        }
        logger("initAudioPlayerFS == exit");
        return inited;
    }

    public void uninitAudioPlayerFS() {
        logger("uninitAudioPlayerFS == enter");
        inited = false;
        releaseMusicAudioTrack();
        logger("uninitAudioPlayerFS == exit");
    }

    public boolean playAudio(String audioFile, double speed, long inpoint, long musicStart) {
        logger("playAudio == enter");
        logger("audioFile: " + audioFile + "  speed: " + speed + "  inpoint: " + inpoint + "  musicStrart" + musicStart);
        // Speed 0.25, for example, returns false without starting a thread; playAudioMusic checks
        // none of its arguments.
        if (!inited || speed < 0.3 || speed > 3.1 || inpoint < 0) {
            return false;
        }
        runPlayMusicThread(audioFile, speed, inpoint, musicStart);
        logger("playAudio == exit");
        return true;
    }

    public boolean playAudioMusic(String audioFile, long audio_inpoint, double audio_speed, String musicFile,
            long music_inpoint, double music_speed) {
        logger("playAudioMusic == enter");
        if (!inited) {
            return false;
        }
        runPlayAudioMusicThread(audioFile, audio_inpoint, audio_speed, musicFile, music_inpoint, music_speed);
        logger("playAudioMusic == exit");
        return true;
    }

    /**
     * Only raises the flag; the worker ends its loop after the current pass and uninitialises the
     * decoder itself.
     */
    public void stopAudioImmediately() {
        isFinished = true;

    }

    /**
     * join has no timeout and the loops exit only once isFinished is true, so stopAudioImmediately
     * must come first or this blocks. Exceptions from join are ignored and the references are
     * cleared anyway.
     */
    public void stopAudio() {
        logger("stopAudio == enter");
        if (mPlayMusicThread != null) {
            try {
                mPlayMusicThread.join();
            } catch (Exception e) {
            }
        }
        mPlayMusicThread = null;
        if (mPlayAudioMusicThread != null) {
            try {
                mPlayAudioMusicThread.join();
            } catch (Exception e) {
            }
        }
        mPlayAudioMusicThread = null;
        logger("stopAudio == exit");
    }

    public void setAudioMusicVolume(double audio_volume, double music_volume) {
        ffmpegManager.setAudioMusicVolume(audio_volume, music_volume);
    }

    private void initMusicAudioTrack() {
        logger("initMusicAudioTrack == enter");
        // Releasing first keeps a second init from leaving the earlier track open.
        releaseMusicAudioTrack();
        mMusicAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, (int) mMinBufSize, AudioTrack.MODE_STREAM);
        logger("initMusicAudioTrack == exit");
    }

    private void releaseMusicAudioTrack() {
        logger("releaseMusicAudioTrack == enter");
        if (mMusicAudioTrack != null) {
            // flush discards queued data that has not played before release frees the track.
            mMusicAudioTrack.flush();
            mMusicAudioTrack.release();
            mMusicAudioTrack = null;
        }
        logger("releaseMusicAudioTrack == exit");
    }

    private void runPlayMusicThread(final String audioFile, final double speed, final long inpoint, final long musicStart) {
        logger("runPlayMusicThread == enter");
        logger("audioFile = " + audioFile);
        logger("speed = " + speed);
        logger("inpoint = " + inpoint);
        logger("musicStart = " + musicStart);
        logger("mMinBufSize = " + mMinBufSize);

        // Cleared before the thread starts so a stop left from a previous run does not end this
        // one at once.
        isFinished = false;
        mPlayMusicThread = new Thread(new Runnable() {

            @Override
            public void run() {

                long lFFmpegRetSize = 0;

                LogUtil.i("LiveStreamPlayer", "inpoint = " + inpoint);
                LogUtil.i("LiveStreamPlayer", "musicStart = " + musicStart);
                LogUtil.i("LiveStreamPlayer", "mMinBufSize = " + mMinBufSize);

                String phoneName = Build.MODEL;
                // The decoder is set up on the worker thread, so setup, sampling and
                // uninitPlayAudio all run on one thread.
                ffmpegManager.initPlayAudio(audioFile, speed, (int) mMinBufSize, inpoint);
                long offsetTime = 0;
                // Large buffers and the listed devices get a start time offset
                if (mMinBufSize > 30000 || phoneName.contains("Nexus 5") || phoneName.contains("TAG-AL00")
                        || phoneName.contains("EVA-AL10") || phoneName.contains("TAG-vivo X6")
                        || phoneName.contains("GN9010") || phoneName.contains("VIE-AL10")
                        || phoneName.contains("vivo Y35") || phoneName.contains("m1 metal")
                        || phoneName.contains("vivo Y33L") || phoneName.contains("R7Plus") || phoneName.contains("Mi Note 2")
                        || phoneName.contains("KNT-AL10") || phoneName.contains("EVA-AL00") || phoneName.contains("SM-A9000")
                        || phoneName.contains("vivo Xplay5A") || phoneName.contains("Letv X501") || phoneName.contains("OPPO R9m")
                        || phoneName.contains("CRR-UL00") || phoneName.contains("R8205")
                        || phoneName.contains("vivo X6A") || phoneName.contains("vivo Y51") || phoneName.contains("vivo V3")
                        || phoneName.contains("m2 note") || phoneName.contains("OPPO R7sm") || phoneName.contains("vivo Y37A")
                        || phoneName.contains("CAZ-AL10") || phoneName.contains("vivo X9") || phoneName.contains("FRD-AL10")
                        || phoneName.contains("OPPO R9 Plusm") || phoneName.contains("OPPO R7sPlus") || phoneName.contains("vivo X9i")
                        || phoneName.contains("vivo X6Plus A") || phoneName.contains("SM-G9280") || phoneName.contains("MI 5s") ||  phoneName.contains("SM-A9000")
                        || phoneName.contains("MI 4LTE") || phoneName.contains("SM-C9000") || phoneName.contains("vivo Y51A")
                        || phoneName.contains("CHM-TL00H") || phoneName.contains("Redmi Note 3") ) {
                    offsetTime = -300000;
                    LogUtil.i("LiveStreamPlayer", "offsetTime = -300000;");
                }
                try {
                    // Runs before any sample is written; inpoint 5000 with musicStart 2000 passes
                    // 3000 along with the offset.
                    mFaceBeautyManager.resetStartTime(inpoint - musicStart, offsetTime);
                    byte[] buffer = ffmpegManager.playAudioSamples();

                    // The total grows even when nothing is written to the track, so it counts
                    // decoded bytes, not played ones.
                    if(buffer != null)
                        lFFmpegRetSize += buffer.length;

                    if (buffer != null && buffer.length > 0) {
                        if (mMusicAudioTrack != null && inited) {
                            mMusicAudioTrack.write(buffer, 0, buffer.length);
                        }
                    }

                    mFaceBeautyManager.setPlayLength(lFFmpegRetSize);
                    if (mMusicAudioTrack != null && inited) {
                        // Playback starts only after one buffer is queued, so the track begins
                        // with data.
                        mMusicAudioTrack.play();
                    }
                    // A null or empty buffer just retries at once; only isFinished ends the loop.
                    while (!isFinished) {
                        buffer = ffmpegManager.playAudioSamples();
                        if (buffer != null && buffer.length > 0) {
                            if (mMusicAudioTrack != null && inited) {
                                mMusicAudioTrack.write(buffer, 0, buffer.length);
                            }

                            lFFmpegRetSize += buffer.length;
                            mFaceBeautyManager.setPlayLength(lFFmpegRetSize);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a stop or a caught exception, so the decoder is torn down on the
                // thread that set it up.
                ffmpegManager.uninitPlayAudio();
            }
        });
        mPlayMusicThread.start();
        logger("runPlayMusicThread == exit");
    }

    private void runPlayAudioMusicThread(final String audioFile, final long audio_inpoint, final double audio_speed,
            final String musicFile, final long music_inpoint, final double music_speed) {
        logger("runPlayAudioMusicThread == enter");
        logger("audioFile = " + audioFile);
        logger("audio_inpoint = " + audio_inpoint);
        logger("music_inpoint = " + music_inpoint);

        // Shared with the other thread, so starting this also clears a pending stop for it.
        isFinished = false;
        mPlayAudioMusicThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ffmpegManager.initPlayAudioMusic(audioFile, audio_inpoint, audio_speed, musicFile, music_inpoint,
                        music_speed);
                try {
                    // Same prime-then-play pattern as the single-source thread, but with mixed
                    // samples and no play-length reporting.
                    byte[] buffer = ffmpegManager.playAudioMusicSamples();
                    if (buffer != null && buffer.length > 0) {
                        if (mMusicAudioTrack != null && inited) {
                            mMusicAudioTrack.write(buffer, 0, buffer.length);
                        }
                    }
                    if (mMusicAudioTrack != null && inited) {
                        mMusicAudioTrack.play();
                    }
                    while (!isFinished) {
                        buffer = ffmpegManager.playAudioMusicSamples();
                        if (buffer != null && buffer.length > 0) {
                            if (mMusicAudioTrack != null && inited) {
                                mMusicAudioTrack.write(buffer, 0, buffer.length);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ffmpegManager.uninitPlayAudioMusic();
            }
        });
        mPlayAudioMusicThread.start();
        logger("runPlayAudioMusicThread == exit");
    }
}
