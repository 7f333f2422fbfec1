/*
 * A thin presenter that passes recording, preview playback, WAV audio capture, fragment
 * concatenation and face-effect settings to the FaceBeautyManager singleton, returning its int
 * status codes unchanged. Background music goes through its own AudioPlayerFS, which the
 * constructor creates and initialises and finish() releases. The two concat methods run on a new
 * thread and report their result to the IMediaConcatView, so that callback arrives off the main
 * thread. The sense-valid flag is static, so every instance shares it.
 */
package com.ss.android.media.hsrecorder.medialib.presenter;

import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Surface;

import com.bytedance.common.utility.handler.MessageHandler;
import com.ss.android.medialib.FaceBeautyInvoker;
import com.ss.android.medialib.FaceBeautyManager;
import com.ss.android.medialib.common.Common;
import com.ss.android.medialib.common.LogUtil;
import com.ss.android.medialib.presenter.IMediaConcatView;

import org.libsdl.app.AudioPlayerFS;

public class MediaProcessPresenter implements MessageHandler.Callback {

    private static final String TAG = MediaProcessPresenter.class.getSimpleName();

    private IMediaConcatView mIMediaConcatView;
    private AudioPlayerFS mAudioPlayerFS;
    private MessageHandler mHandler;

    /**
     * Static, so one value covers all presenters in the process; it is read and written only
     * through the two static accessors, with no locking.
     */
    private static boolean mIsSenseValid = true;

    public MediaProcessPresenter(IMediaConcatView concatview) {
        mIMediaConcatView = concatview;
        mAudioPlayerFS = new AudioPlayerFS();
        // A failed init is only printed; construction still completes, and the music methods use
        // the same player object.
        try {
            mAudioPlayerFS.initAudioPlayerFS();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The handler calls back into handleMsg, which is empty, so any message sent to it is
        // dropped.
        mHandler = new MessageHandler(this);
    }

    /**
     * Logs and returns the native init status as is; callers decide which values count as success.
     */
    public int initFaceBeautyPlay(final FaceBeautyInvoker.initFaceBeautyParams params) {
        int init = FaceBeautyManager.getInstance().initFaceBeautyPlay(params);
        LogUtil.d(TAG, "init ret = " + init);
        return init;
    }

    public int tryRestore(int type, String md5) {
       return FaceBeautyManager.getInstance().tryRestore(type, md5);
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
        FaceBeautyManager.getInstance().setSurfaceTexture(surface);
    }

    /**
     * Two overloads: raw frame bytes, or a GL texture id with its transform matrix. Both return
     * the manager's status code directly.
     */
    public int onDrawFrame(byte[] data) {
        return FaceBeautyManager.getInstance().onDrawFrame(data);
    }

    public int onDrawFrame(int textureId, float[] texturemtx) {
        return FaceBeautyManager.getInstance().onDrawFrame(textureId, texturemtx);
    }

    public void clearEnv() {
        FaceBeautyManager.getInstance().clearFragFile();
    }

    public void unInitFaceBeautyPlay() {
        FaceBeautyManager.getInstance().uninitFaceBeautyPlay();
    }

    public long getEndFrameTime() {
        return FaceBeautyManager.getInstance().getEndFrameTime();
    }

    public void deleteLastFrag() {
        FaceBeautyManager.getInstance().deleteLastFrag();
    }

    /**
     * The two overloads differ in both parameter set and order; the second takes an output file
     * name while the first does not, so callers must match the manager's expected form.
     */
    public int startRecord(double time, int bps, boolean isUseAudio, float dutation) {
        return FaceBeautyManager.getInstance().startRecord(time, bps, isUseAudio, dutation);
    }

    public int startRecord(String filename, double dutation, boolean isUseAudio) {
        return FaceBeautyManager.getInstance().startRecord(filename, dutation, isUseAudio);
    }

    public void stopRecord() {
        FaceBeautyManager.getInstance().stopRecord();
    }

    /**
     * The three WAV methods all go to the same singleton; this presenter keeps no state of its own
     * for the audio file.
     */
    public int initWavFile(int aChannel, int aSamplerate, double aTotal) {
        return FaceBeautyManager.getInstance().initWavFile(aChannel, aSamplerate, aTotal);
    }

    public int addPCMData(byte[] pcm_data, int acturalBytes) {
        return FaceBeautyManager.getInstance().addPCMData(pcm_data, acturalBytes);
    }

    public int closeWavFile() {
        return FaceBeautyManager.getInstance().closeWavFile();
    }

    public void concat(final String destFile, final String path, final String logPath,
                       final boolean saveFirstVFrame) {
        // Each call starts a new unpooled thread. The view check and onConcatFinished both run on
        // it, so a view that updates UI must post back to the main thread.
        new Thread() {
            @Override
            public void run() {
                int result = FaceBeautyManager.getInstance().concat(destFile, path, logPath,
                        saveFirstVFrame);
                if (mIMediaConcatView != null) {
                    mIMediaConcatView.onConcatFinished(result);
                }
            }
        }.start();
    }

    public void concatFragments(final String destFile, final String[] inputs,
                                final String logPath) {
        // Same threading as concat, but takes an explicit array of fragment inputs instead of one
        // path.
        new Thread() {
            @Override
            public void run() {
                int result = FaceBeautyManager.getInstance()
                        .concatFragments(destFile, inputs, logPath);
                if (mIMediaConcatView != null) {
                    mIMediaConcatView.onConcatFinished(result);
                }
            }
        }.start();
    }

    /**
     * The tag argument is unused; only the path and timing values reach the player.
     */
    public void playMusic(String tag, String musicPath, double duration, long seconds, long length) {
        mAudioPlayerFS.playAudio(musicPath, duration, seconds, length);
    }

    public void stopMusic() {
        mAudioPlayerFS.stopAudio();
    }

    public void stopMusicImmediately() {
        mAudioPlayerFS.stopAudioImmediately();
    }

    /**
     * Releases the player created in the constructor; nothing in this class creates it again.
     */
    public void finish() {
        mAudioPlayerFS.uninitAudioPlayerFS();
    }

    /**
     * All ten arguments are forwarded in the same order. The returned int is the manager's start
     * status.
     */
    public int startPlay(Surface surface, int width, int height, int orientation,
                         String musicPath, String resourceDir, float volume,
                         int beauty, String format, int style) {
        return FaceBeautyManager.getInstance().startPlay(surface, width, height, orientation,
                musicPath, resourceDir, volume, beauty,
                format, style);
    }

    public void stopPlay() {
        FaceBeautyManager.getInstance().stopPlay();
    }

    /**
     * Intentionally empty: the handler made in the constructor has nowhere to route messages.
     */
    @Override
    public void handleMsg(Message msg) {
    }

    public void setBeautyFace(int level) {
        FaceBeautyManager.getInstance().setBeautyFace(level);
    }

    public int setCameraInfo(int index, int angle) {
        return FaceBeautyManager.getInstance().setCameraInfo(index, angle);
    }

    public int setStickerPath(String path) {
        return FaceBeautyManager.getInstance().setStickerPath(path);
    }

    public int setStickerEffect(String path) {
        // 设置特效的路径
        return FaceBeautyManager.getInstance().setEffect(path);
    }

    public void setHardwareEncoding(boolean enable) {
        FaceBeautyManager.getInstance().setHardEncoderStatus(enable);
    }

    public static boolean isSenseValid() {
        return mIsSenseValid;
    }

    public static void setSenseValid(boolean senseValid) {
        mIsSenseValid = senseValid;
    }

    public void setOnOpenGLCreateCallback(Common.IOnOpenGLCreate callback) {
        FaceBeautyManager.getInstance().setOnOpenGLCreate(callback);
    }

    /**
     * The same reShapeIntensity call HsToolsManager uses for eye levels; here the caller picks the
     * mode and strength directly.
     */
    public int thinFace(int smallMode, float value) {
        return FaceBeautyManager.getInstance().reShapeIntensity(smallMode, value);
    }

    public void updateRotation(int cameraId, int rotation, int angle) {
        FaceBeautyManager.getInstance().updateRotation(cameraId, rotation, angle);
    }

    public void enableBothDetect(boolean enable) {
        FaceBeautyManager.getInstance().enableBothDetect(enable);
    }
}
