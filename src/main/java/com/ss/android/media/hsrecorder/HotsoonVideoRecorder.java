/*
 * Drives a camera recording screen: it opens a camera onto the SurfaceView's holder, runs each
 * frame through a MediaProcessPresenter for beauty filtering and on-screen playback, records video
 * segments at mSpeed along with buffered audio, and joins the segments into one output file.
 * surfaceCreated opens the camera, initializes the native face-beauty pipeline, waits for the
 * presenter's OpenGL callback to build a SurfaceTexture and starts playback; surfaceDestroyed
 * tears the same pieces down. Frames reach presenter.onDrawFrame either from onPreviewFrame or
 * from SurfaceTexture frame-available events. PCM audio comes back from BufferedAudioRecorder
 * through the AudioRecorderInterface methods and goes on to the presenter's WAV writer, while
 * native init results arrive through a static listener on FaceBeautyInvoker.
 */
package com.ss.android.media.hsrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bytedance.common.utility.io.a_2;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.media.R;
import com.ss.android.media.file.AppStorage;
import com.ss.android.media.file.MediaPaths;
import com.ss.android.media.base.BaseRecorder;
import com.ss.android.media.hsrecorder.manager.HsToolsManager;
import com.ss.android.media.hsrecorder.medialib.CameraManager;
import com.ss.android.media.hsrecorder.medialib.presenter.MediaProcessPresenter;
import com.ss.android.media.hsrecorder.medialib.presenter.BeautyListener;
import com.ss.android.media.hsrecorder.medialib.presenter.RecordListener;
import com.ss.android.media.hsrecorder.medialib.presenter.PreviewListener;
import com.ss.android.medialib.FaceBeautyInvoker;
import com.ss.android.medialib.common.Common;
import com.ss.android.medialib.common.LogUtil;
import com.ss.android.medialib.listener.NativeInitListener;
import com.ss.android.uilib.dialog.DialogHelper;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.AudioRecorderInterface;
import org.libsdl.app.BufferedAudioRecorder;

/**
 * 视频录制器：摄像头预览、美颜、分段录制与合成
 */
public class HotsoonVideoRecorder extends BaseRecorder implements Camera.PreviewCallback, PreviewListener, BeautyListener, RecordListener, AudioRecorderInterface {

    private static final String TAG = HotsoonVideoRecorder.class.getSimpleName();

    /**
     * Result of initFaceBeautyPlay in initMediaProcess; any non-zero value closes the activity
     * there.
     */
    private int mInitFaceCode;
    public static final double SPEED_NORMAL = 1;

    private static final int ERROR_CODE_INITFACE_FAIL = -100;
    private static final int ERROR_CODE_STARTPLAY_FAIL = -200;
    private static final int ERROR_CODE_INIT_FAIL = -300;
    private static final int ERROR_CODE_TMP_NOT_EXISTS = -400;
    private static final int ERROR_CODE_LICENSE_NOT_EXISTS = -500;
    private static final int ERROR_CODE_OTHER_REASON = -600;
    private static final int ERROR_CODE_LICENSE_BE_HURTED = -700;

    /**
     * Passed as the effectType argument of startPlay when the surface is created.
     */
    private static final int BEAUTY_FACE_TYPE_TT = 4096;
    private static final int DEFAULT_BEUATY_LEVEL = 3;

    /**
     * Target size handed to the face-beauty init as destWidth/destHeight, independent of the
     * camera preview size.
     */
    public static final int DEST_WIDTH = 960;
    public static final int DEST_HEIGHT = 540;

    private Camera mCamera = null;
    /**
     * Starts at 1 and is flipped between 0 and 1 by switchCamera; it picks which CameraManager
     * open method initCamera uses and feeds the rotation and flag values given to the presenter.
     */
    private int mCameraId = 1;
    /**
     * Requested preview size passed to setupCamera; previewSize overwrites it with the size the
     * camera reports.
     */
    private int mWidth = 1280;
    private int mHeight = 720;
    /**
     * 4x4 transform matrix that the SurfaceTexture fills on each frame before it is handed to
     * onDrawFrame.
     */
    private float[] mMPV = new float[16];
    private SurfaceTexture mSurfaceTexture;
    private int mStartPlayCode;
    private int mCameraRotation;
    /**
     * True only while switchCamera is running, so onPreviewFrame can drop frames from the camera
     * being replaced.
     */
    private boolean mIsChangingCamera;

    private int mBeautyLevel = 2;
    private int mReshapeLevel = 0;
    private String mOutFilePath;
    private MediaProcessPresenter mMediaProcessPresenter;
    private CameraManager mCameraManager;
    private double mSpeed;
    private BufferedAudioRecorder mBufferedAudioRecorder;
    /**是否是硬编*/
    private boolean isHardwareEncoding;

    /**
     * The initializer block below has already set mSurfaceHolder by the time init() runs here,
     * because instance initializers run after super() and before the rest of the constructor body.
     */
    public HotsoonVideoRecorder(Context context, SurfaceView surfaceView) {
        super(context, surfaceView);
        init();
        // A hardware-encode setting of 1 turns this on; startRecord passes its negation to the
        // presenter.
        isHardwareEncoding = UgcManager.getInstance().getSettings().getHardwareEncodeMode() == 1;
    }

    /**
     * Registered as the static FaceBeautyInvoker listener in init and removed in onDestroy only if
     * it is still the one registered.
     */
    private NativeInitListener mNativeInitListener = new NativeInitListener() {

        @Override
        public void onSTCallBack(int errorCode) {
        }

        @Override
        public void onNativeInitCallBack(int errorCode) {
            JSONObject init = new JSONObject();
            try {
                init.put("errorCode", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Success applies the beauty level stored by initBeautyLevel or setBeautify, since the
            // native side can only take it once initialized, then reports onInitFinished(false).
            if (errorCode == 0) {
                Logger.e(TAG, "初始化成功");
                Logger.e(TAG, "INIT SET BEAUTY..");
                HsToolsManager.inst().switchBeautyLevel(mBeautyLevel);
                if (mSegmentConcatListener != null) {
                    mSegmentConcatListener.onInitFinished(false);
                }
            }
            if (errorCode < 0) {
                Logger.e(TAG, "初始化失败原因 " + errorCode);
                // -2003..-2001：授权失效；-2007：人脸检测初始化失败
                if (errorCode >= -2003 && errorCode <= -2001) {
                    MediaProcessPresenter.setSenseValid(false);
                } else if (errorCode == -2007) {
                    mIsFaceDetectFail = true;
                    if (mSegmentConcatListener != null) {
                        mSegmentConcatListener.onInitFinished(true);
                    }
                    return;
                }
                JSONObject init2 = new JSONObject();
                try {
                    init2.put("status_code", errorCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finishActivity();
            }
        }

        @Override
        public void onNativeInitHardEncoderRetCallback(int ret) {
            Logger.e(TAG, "onNativeInitHardEncoderRetCallback ret = " + ret);
        }
    };

    private SurfaceHolder mSurfaceHolder;

    {
        // Needs mSurfaceView, so it relies on the base constructor having assigned it before this
        // block runs.
        mSurfaceHolder = mSurfaceView.getHolder();
    }

    /**
     * Registers this object as the holder callback, so surface creation drives camera setup; the
     * audio recorder is built only when permission 6 is held, otherwise mBufferedAudioRecorder
     * stays null.
     */
    private void init() {
        mSpeed = SPEED_NORMAL;
        mCameraManager = new CameraManager();
        mMediaProcessPresenter = new MediaProcessPresenter(this);
        mSurfaceHolder.addCallback(this);
        mCameraManager.setBeautyListener((BeautyListener) this);
        FaceBeautyInvoker.setNativeInitListener(mNativeInitListener);
        if (PermissionHelper.hasPermission(6)) {
            initAudioRecorder();
        }
    }

    @Override
    public void initAudioRecorder() {
        // When init fails, a dialog reports the audio permission problem and its confirm button
        // closes the activity.
        this.mBufferedAudioRecorder = new BufferedAudioRecorder(this);
        if (!mBufferedAudioRecorder.init()) {
            AlertDialog.Builder builder = DialogHelper.newAlertBuilder(mContext);
            builder.setMessage(R.string.video_audio_permission_deny);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishActivity();
                }
            });

            builder.show();
        }
    }

    /**
     * Id 0 (CAMERA_FACING_BACK) opens the first camera and any other id opens the second;
     * setupCamera then connects the preview to mSurfaceHolder with this object as the frame
     * callback.
     */
    private void initCamera() {
        if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCamera = this.mCameraManager.openFirstCamera();
        } else {
            mCamera = this.mCameraManager.openSecondCamera();
        }

        this.mCameraManager.setPreviewListener((PreviewListener) this);
        this.mCameraManager.setupCamera(this.mContext, this.mCamera, this.mSurfaceHolder, this.mWidth, this.mHeight, this);
    }

    @Override
    public int startRecord(String outputVideoDir) {
        // The presenter receives the opposite of isHardwareEncoding, and mRecording is set only on
        // a zero return code.
        int code = this.mMediaProcessPresenter.startRecord(outputVideoDir, mSpeed, !isHardwareEncoding);
        mBufferedAudioRecorder.startRecording(mSpeed);
        if (code == 0) {
            mRecording = true;
        }
        return code;
    }

    @Override
    public void stopRecord() {
        // mRecording is cleared first, then music, audio capture and video recording are stopped
        // in that order.
        this.mRecording = false;
        mMediaProcessPresenter.stopMusicImmediately();
        mMediaProcessPresenter.stopMusic();
        mBufferedAudioRecorder.stopRecording();
        mMediaProcessPresenter.stopRecord();
    }

    @Override
    public void setFocus(float x, float y) {
        try {
            // getParameters can throw when the camera is released or busy, so a failure here
            // simply skips focusing.
            if (mCamera == null || mCamera.getParameters() == null || mCamera.getParameters().getPreviewSize() == null) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        // Builds the tap area from the view size and the current camera rotation; the earlier
        // autofocus is cancelled before the new area is applied.
        Rect focusRect = mCameraManager.calculateFocusArea(mContext, mSurfaceView, x, y, 1, mCameraRotation);
        Logger.e(TAG, focusRect.toString());
        mCamera.cancelAutoFocus();
        Camera.Parameters params;
        try {
            params = mCamera.getParameters();
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        // Devices that report no focus areas only get a log line, and their focus mode stays as it
        // was.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // Weight 1000 is the top of the Camera.Area weight range; the same area drives both
            // focus and metering.
            focusAreas.add(new Camera.Area(focusRect, 1000));
            params.setFocusAreas(focusAreas);
            params.setMeteringAreas(focusAreas);
            try {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                mCamera.setParameters(params);
                // After the one-shot macro focus completes, the camera goes back to
                // continuous-video focus where it is supported, so later frames keep refocusing.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        try {
                            Logger.e(TAG, "自动对焦设置成功");
                            Camera.Parameters params = camera.getParameters();
                            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }

                            camera.setParameters(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "focus areas not supported");
        }
    }

    /**
     * 初始化美颜和大眼等级
     */
    @Override
    public void initBeautyLevel(int beautifyLevel, int reshapeLevel) {
        // Only stores the levels; the beauty level is applied when the native init callback
        // reports success.
        mBeautyLevel = beautifyLevel;
        mReshapeLevel = reshapeLevel;
    }

    @Override
    public void setBeautify(int beautifyLevel) {
        mBeautyLevel = beautifyLevel;
        HsToolsManager.inst().switchBeautyLevel(beautifyLevel);
    }

    @Override
    public void setReshape(int reshapeLevel) {
        mReshapeLevel = reshapeLevel;
        HsToolsManager.inst().switchEnlargeEyesLevel(reshapeLevel);
    }

    /**
     * Always returns 0, whatever the presenter does.
     */
    @Override
    public int deleteLastFrag() {
        this.mMediaProcessPresenter.deleteLastFrag();
        return 0;
    }

    @Override
    public int finishRecord(String[] videos) {
        concat(videos);
        return 0;
    }

    /**
     * mOutFilePath is kept so that onConcatFinished can report the joined file's path, for example
     * mOutputVideoDir plus the generated video file name.
     */
    public void concat(String[] videos) {
        this.mOutFilePath = mOutputVideoDir + MediaPaths.getVideoFileName();
        this.mMediaProcessPresenter.concatFragments(this.mOutFilePath, videos, "");
    }

    @Override
    public void switchCamera() {
        this.mIsChangingCamera = true;
        try {
            // The current id is passed in and flipped only after the switch succeeds; on an
            // exception the id and camera stay as they were, and the changing flag is cleared.
            mCamera = this.mCameraManager.switchCamera(this.mContext, mCamera, mSurfaceTexture, this.mSurfaceHolder, this.mCameraId, this);
        } catch (Exception e) {
            e.printStackTrace();
            this.mIsChangingCamera = false;
            return;
        }
        // 1 - id toggles between 0 and 1.
        mCameraId = 1 - mCameraId;
        // The rotation gains 180 for id 0 and nothing for id 1, e.g. rotation 90 on id 0 gives
        // 270, and the flag is 1 - id, matching what startPlay sends.
        this.mMediaProcessPresenter.setCameraInfo(this.mCameraRotation + 180 * (1 - mCameraId), 1 - this.mCameraId);
        saveCameraId();
        this.mIsChangingCamera = false;
    }

    private void startPlay(int effectType) {
        // Plays on the holder's surface with the same rotation and flag formula that switchCamera
        // uses; the return code is only logged.
        this.mStartPlayCode = this.mMediaProcessPresenter.startPlay(mSurfaceHolder.getSurface(), this.mCameraRotation + 180 * (1 - this.mCameraId), 1 - this.mCameraId, effectType, "", "", 0.0F, 2, "", 0);
        Logger.e(TAG, "mStartPlayCode=" + this.mStartPlayCode);
    }

    @Override
    public void releaseCamera() {
        if (this.mCamera != null) {
            this.mCameraManager.releaseCamera(this.mCamera);
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.e(TAG, "surfaceCreated");
        // The camera must be opened first, because initMediaProcess reads the preview size from
        // mCameraManager.
        initCamera();
        // A null camera is reported to the listener, but setup continues.
        if (mCamera == null) {
            if (mSegmentConcatListener != null) {
                mSegmentConcatListener.onCameraUnavailable();
            }
        }
        initMediaProcess();
        // Registered before startPlay below; the callback creates the OES texture and
        // SurfaceTexture on the GL side.
        mMediaProcessPresenter.setOnOpenGLCreateCallback(new Common.IOnOpenGLCreate() {
            @Override
            public void onOpenGLCreate() {
                LogUtil.e(TAG, "onOpenGLCreate...");
                final int textureID = Common.genSurfaceTextureID();
                Common.checkGLError("CreateTexture");
                mSurfaceTexture = new SurfaceTexture(textureID);
                mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        LogUtil.d(TAG, "onFrameAvailable...");
                        // Copies the texture's transform into mMPV so each draw uses the matrix
                        // for that exact frame.
                        surfaceTexture.getTransformMatrix(mMPV);
                        mMediaProcessPresenter.onDrawFrame(textureID, mMPV);
                    }
                });
                // Attaching the texture to the presenter and the camera is posted to the view's
                // thread rather than done in the GL callback.
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMediaProcessPresenter.setSurfaceTexture(mSurfaceTexture);
                        mCameraManager.setPreviewTexture(mCamera, mSurfaceTexture);
                    }
                });
            }
        });
        // Setting the view's own layout params again and requesting layout forces a fresh layout
        // pass.
        this.mSurfaceView.setLayoutParams(mSurfaceView.getLayoutParams());
        this.mSurfaceView.requestLayout();

        Logger.d(TAG, "start play set beauty...");
        startPlay(BEAUTY_FACE_TYPE_TT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Hiding the SurfaceView in onStop destroys its surface and lands here, and showing it again
     * in onResume recreates it through surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.e(TAG, "surfaceDestroyed");
        // The camera is released before the presenter stops playback and un-initializes face
        // beauty.
        releaseCamera();
        if (mMediaProcessPresenter != null) {
            mMediaProcessPresenter.setOnOpenGLCreateCallback(null);
            mMediaProcessPresenter.stopPlay();
            mMediaProcessPresenter.unInitFaceBeautyPlay();
        }

        // Removing the frame listener stops any further onDrawFrame calls from the old texture.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
        }
    }

    /**
     * 采集预览尺寸
     */
    @Override
    public void previewSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Every buffer is returned with addCallbackBuffer, even while switching cameras, because a
        // camera that runs out of callback buffers stops delivering frames.
        if (this.mIsChangingCamera) {
            camera.addCallbackBuffer(data);
        } else {
            this.mMediaProcessPresenter.onDrawFrame(data);
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Stored for focus-area calculation and for the rotation passed to startPlay and
     * setCameraInfo.
     */
    @Override
    public void onCameraRotationChanged(int rotate) {
        this.mCameraRotation = rotate;
        Logger.d(TAG, "onCameraRotationChanged: " + rotate);
    }

    private void initMediaProcess() {
        // The environment is cleared on each surface creation before the temp and cache
        // directories are prepared.
        mMediaProcessPresenter.clearEnv();
        mMediaProcessPresenter.setHardwareEncoding(false);
        if (!a_2.a(MediaPaths.tmpDir)) {
            a_2.b(MediaPaths.tmpDir);
        }

        if (!a_2.a(MediaPaths.cacheDir)) {
            a_2.b(MediaPaths.cacheDir);
        }

        String resDir = "";
        // The licence file is read from the app storage root, while the face-track model name is
        // given without a directory and resources are loaded through the app's AssetManager.
        String licenseDir = AppStorage.rootDir + "SenseME.lic";

        FaceBeautyInvoker.initFaceBeautyParams initFaceParams = new FaceBeautyInvoker.initFaceBeautyParams();
        initFaceParams.context = mContext.getApplicationContext();
        // Uses the preview size chosen during setupCamera, not mWidth and mHeight.
        initFaceParams.width = this.mCameraManager.getPreviewWidth();
        initFaceParams.height = this.mCameraManager.getPreviewHeight();
        initFaceParams.path = MediaPaths.tmpDir;
        initFaceParams.destWidth = DEST_WIDTH;
        initFaceParams.destHeight = DEST_HEIGHT;

        initFaceParams.filterFile = "";
        initFaceParams.licenseFile = licenseDir;
        initFaceParams.st_modelPath = "face_track.model";
        initFaceParams.st_initStickerZipPath = "";

        initFaceParams.deviceName = Build.DEVICE;
        initFaceParams.resDir = resDir;
        initFaceParams.useEffectSDK = false;
        initFaceParams.mgr = mContext.getApplicationContext().getAssets();

        mInitFaceCode = mMediaProcessPresenter.initFaceBeautyPlay(initFaceParams);
        Logger.e(TAG, "mInitFaceCode: " + mInitFaceCode);
        // Any non-zero init code closes the activity; later native failures are reported to
        // mNativeInitListener instead.
        if (mInitFaceCode != 0) {
            finishActivity();
        }
    }

    /**
     * Audio callbacks are forwarded to the presenter; the WAV file is opened with mSpeed rather
     * than the timeScale argument.
     */
    @Override
    public int initWavFile(int sampleRate, int channel, double timeScale) {
        return this.mMediaProcessPresenter.initWavFile(sampleRate, channel, mSpeed);
    }

    @Override
    public int addPCMData(byte[] data, int len) {
        return this.mMediaProcessPresenter.addPCMData(data, len);
    }

    @Override
    public int closeWavFile() {
        return this.mMediaProcessPresenter.closeWavFile();
    }

    @Override
    public boolean isFrontCamera() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public void onResume() {
        // Making the view visible again recreates its surface, which reopens the camera through
        // surfaceCreated.
        if (mSurfaceView != null && mSurfaceView.getVisibility() != View.VISIBLE) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        // Hiding the view releases its surface, which runs surfaceDestroyed and frees the camera.
        if (mSurfaceView != null && mSurfaceView.getVisibility() == View.VISIBLE) {
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are detached before the presenter finishes, so CameraManager no longer calls
        // back into this object.
        this.mCameraManager.setBeautyListener((BeautyListener) null);
        this.mCameraManager.setPreviewListener((PreviewListener) null);
        if (mMediaProcessPresenter != null) {
            mMediaProcessPresenter.finish();
        }
        if (mBufferedAudioRecorder != null) {
            mBufferedAudioRecorder.unInit();
            mBufferedAudioRecorder = null;
        }

        // The shared static listener is cleared only if it is still this recorder's, so one
        // registered by another instance is left alone.
        if (FaceBeautyInvoker.getNativeInitListener() == this.mNativeInitListener) {
            FaceBeautyInvoker.setNativeInitListener((NativeInitListener)null);
        }
    }

    @Override
    public void lackPermission() {

    }

    @Override
    public void onConcatFinished(int code) {
        // Pairs the presenter's result code with the path set in concat.
        if (mSegmentConcatListener != null) {
            mSegmentConcatListener.onConcatFinished(code, mOutFilePath);
        }
    }
}
