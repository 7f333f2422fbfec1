/*
 * Drives a camera preview on a SurfaceView and records video segments through
 * MediaProcessPresenter, with audio from a BufferedAudioRecorder. surfaceCreated attaches the
 * camera manager and opens the camera, and a successful open starts the presenter's preview.
 * previewSize sets up the native beauty renderer, and the native-init callback then reapplies the
 * stored filter, sticker, reshape and vibe settings, restores or clears earlier segments and tells
 * the VideoEditor that recording can begin. startRecording and stopRecording alternate through the
 * readyToRecord flag and add each kept segment's scaled length to totalDuration. concatSegments
 * merges the segments on a worker thread and reports the result through onConcatFinished.
 */
package com.ss.android.media.file;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.media.R;
import com.ss.android.media.video.VideoEditor;
import com.ss.android.medialib.FaceBeautyInvoker;
import com.ss.android.medialib.FaceBeautyManager;
import com.ss.android.medialib.camera.CameraListener;
import com.ss.android.medialib.camera.IESCameraManager;
import com.ss.android.medialib.listener.NativeInitListener;
import com.ss.android.medialib.presenter.CameraPreviewSizeInterface;
import com.ss.android.medialib.presenter.CameraRotationInterface;
import com.ss.android.medialib.presenter.IMediaConcatView;
import com.ss.android.medialib.presenter.MediaProcessPresenter;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.libsdl.app.AudioRecorderInterface;
import org.libsdl.app.BufferedAudioRecorder;

/**
 * Controller for camera preview and handling the video camera view
 */
public class CameraPreview implements Camera.PreviewCallback, SurfaceHolder.Callback,
    CameraPreviewSizeInterface, CameraRotationInterface, IMediaConcatView, AudioRecorderInterface {

    // default resolution
    private static final int DEFAULT_WIDTH = 1280;
    /**
     * previewSize passes DEFAULT_WIDTH and DEFAULT_HEIGHT as the render size, whatever size the
     * camera reports.
     */
    private static final int DEFAULT_HEIGHT = 720;

    private Handler handler = new Handler();

    private Handler uiHandler;

    //Provide external callback
    private Host callback;

    private String logTag = "CameraDisplay";

    protected int cameraId = -1;

    private int previewWidth = DEFAULT_WIDTH;
    private int previewHeight = DEFAULT_HEIGHT;

    /**
     * Updated through onCameraRotationChanged and passed to setFocusAreas so that a tap point can
     * be mapped to the sensor.
     */
    private int cameraRotation;

    private float[] rotationMatrix = new float[16];

    /**
     * Starts as front-facing, can be replaced in the constructor from the upload config, and
     * changes in switchCamera once a switch succeeds.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private boolean flipped = false;

    public boolean useMusic;
    private int selectedIndex = 0;
    /**
     * The two segment paths are set by concatSegments, musicPath by setMusicPath and vibeName by
     * setVibe.
     */
    private String firstSegmentPath, secondSegmentPath, musicPath, vibeName;

    private boolean released = false;
    private boolean audioEnabled = true;
    /**
     * Set to -1 by startRecording and stamped by addPCMData when the first audio buffer arrives;
     * stopRecording uses it as the start time when there is no music.
     */
    private long firstPcmTime;

    private boolean initialized = false;

    private boolean stickerReady = false;

    private boolean switchingCamera = false;
    private int flashMode = 0;

    /**
     * The vibe, sticker, filter and reshape values are kept so the native-init callback can apply
     * them again after the native environment is set up.
     */
    private String vibePath = "";
    private String stickerPath;

    private String filterPath = "";
    private String lastFilterPath = "";
    private int vibeType = 0;

    private boolean vibeEnabled = false;

    private RotationSensorListener rotationListener;
    private SensorManager sensorManager;
    private Sensor rotationSensor;

    private BufferedAudioRecorder audioRecorder;

    //Recording
    private boolean readyToRecord = true;
    /**
     * readyToRecord is true between recordings, while recording shows whether capture is in
     * progress; startRecording clears readyToRecord and stopRecording sets it again.
     */
    private boolean recording = false;

    private boolean recordAudio = true;
    private VideoEditor videoController;
    private IESCameraManager cameraManager;
    private MediaProcessPresenter presenter;

    private SurfaceView surfaceView;

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public boolean isRecording() {
        return recording;
    }

    private long musicOffset = 0;
    private double speedRate = 1.0;

    /**
     * Running length of the kept segments, each divided by its speed rate; it also gives the point
     * where music starts in the next segment.
     */
    private long totalDuration = 0;

    public String getFirstSegmentPath() {
        return firstSegmentPath;
    }

    public String getSecondSegmentPath() {
        return secondSegmentPath;
    }

    public interface Host {

    }

    /**
     * Without a host activity the constructor returns right after storing the view, host and
     * controller, so the presenter, audio recorder and sensor fields stay null.
     */
    public CameraPreview(VideoEditor controller, Host host, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Registering as the holder callback lets surfaceCreated and surfaceDestroyed open and
        // close the camera.
        this.surfaceView.getHolder().addCallback(this);

        this.callback = host;
        this.stickerPath = "";
        this.videoController = controller;

        uiHandler = new Handler();

        cameraManager = IESCameraManager.getInstance();
        Activity activity = videoController.getHostActivity();
        Context context;
        if (activity != null) {
            context = activity.getApplicationContext();
            cameraManager.init(context);
        } else {
            return;
        }

        presenter = new MediaProcessPresenter(this);

        // The audio recorder is created here only when the permission check passes; otherwise
        // initController must run before startRecording uses audioRecorder.
        if (PermissionHelper.hasPermissions(6)) {
            initController();
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The rotation-vector listener is registered in showPreview and removed in hidePreview or
        // release.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        rotationListener = new RotationSensorListener();

        UgcUploadConfig uploadConfig = UgcManager.getInstance().getUploadConfig();
        if (uploadConfig != null) {
            // The facing value is read from the config's getTimeout, and switchCamera writes it
            // back through setRetryCount.
            cameraFacing = uploadConfig.getTimeout();
        }
    }

    public void initController() {
        audioRecorder = new BufferedAudioRecorder(this);
        audioRecorder.init(5);
    }

    /***
     * Set the beauty effect
     * @param beautyLevel 0: no beauty and no filter,
     * 4: beauty filter without beauty level,
     * otherwise: beauty with the given level and no filter
     */
    public void applyBeauty(int beautyLevel) {
        // Every branch passes the same Beauty_12 resource; for example, level 2 clears the filter
        // and applies level 2 with intensities 0.35 and 0.3.
        if (beautyLevel == 0) {
            presenter.setFilter("");
            presenter.setBeautyFace(0, AppStorage.beautyDir + AppStorage.resolveResource(
                "Beauty_12.zip"), 0.0f, 0.0f);
        } else if (beautyLevel == 4) {
            presenter.setBeautyFace(0, AppStorage.beautyDir + AppStorage.resolveResource(
                "Beauty_12.zip"), 0.0f, 0.0f);
            presenter.setFilter(
                AppStorage.beautifyFilterDir + AppStorage.resolveResource("beautify_filter.zip"));
        } else {
            presenter.setFilter("");
            presenter.setBeautyFace(beautyLevel, AppStorage.beautyDir + AppStorage.resolveResource(
                "Beauty_12.zip"), 0.35f, 0.3f);
        }
    }

    /**
     * Set Stickers
     * @param sticker Sticker
     */
    public void setSticker(String sticker) {
        Log.d("ies-live-sticker", "switch resource " + sticker);

        // An empty name clears the sticker; with useBuiltinResources set, the name is prefixed
        // with stickerDir. The raw name is stored so that native init can apply it again.
        if (TextUtils.isEmpty(sticker)) {
            presenter.setStickerPath("");
        } else {
            presenter.setStickerPath(useBuiltinResources ? AppStorage.stickerDir + sticker : sticker);
        }
        stickerPath = sticker;
    }

    /**
     * Set the face reshape resource
     * @param reshape reshape resource, disabled if empty
     */
    public void setReshape(String reshape) {
        Log.d("ies-live-sticker", "switch resource " + reshape);
        if (TextUtils.isEmpty(reshape)) {
            presenter.setReshape("", 0);
        } else {
            // A reshape resource is applied at intensity 1.0; clearing passes an empty path at
            // intensity 0.
            presenter.setReshape(reshape, 1.0f);

        }
        reshapePath = reshape;
    }

    /**
     * Set filters
     * @param filter filter name, disabled if empty
     */
    public void setFilter(String filter) {
        Log.d("ies-live-sticker", "switch resource " + filter);
        if (TextUtils.isEmpty(filter)) {
            presenter.setFilter("");
        } else {
            // Built-in filters resolve to filterDir plus the name; otherwise the named directory
            // is searched for a png file.
            String resolved = useBuiltinResources ? resolveFilterPath(filter)
                : findPngFile(AppStorage.filterDir + filter);
            presenter.setFilter(resolved);
        }
        filterPath = filter;
    }

    private String resolveFilterPath(String filterName) {
        return AppStorage.filterDir + filterName;
    }

    /**
     * Walks the listFiles order: the first directory found ends the scan with the result of
     * searching inside it, and the first file whose name ends in "png" is returned. An empty path,
     * a path that is not a directory, or no match gives "".
     */
    private String findPngFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        File file = new File(path);
        File[] subFiles = file.listFiles();
        if (subFiles != null && subFiles.length > 0) {
            for (File f : subFiles) {
                if (f.isDirectory()) {
                    return findPngFile(f.getAbsolutePath());
                } else {
                    if (f.toString().endsWith("png")) {
                        return f.toString();
                    }
                }
            }
        }
        return "";
    }

    public void setDualFilter(String leftFilterName, String rightFilterName, float step) {
        Log.e(logTag, "silei: leftFilterName: " + leftFilterName + "  rightFilterName: "
            + rightFilterName);
        // Joins the directory and name with an explicit separator, unlike resolveFilterPath, and
        // passes both filters with a blend step to the presenter.
        String left = AppStorage.filterDir + File.separator + leftFilterName;
        String right = AppStorage.filterDir + File.separator + rightFilterName;
        presenter.setFilter(left, right, step);
    }

    /**
     * Set the vibe effect
     * @param path Vibe resource, disabled if empty
     */
    private void setVibe(int type, String path) {
        // Any running vibe preview stops first, so clearing leaves no preview and switching leaves
        // only the new one.
        presenter.stopVibePreview();

        Log.d("ies-live-sticker", "switch resource " + path);
        // An empty path resets the type to 0 and disables the vibe; a preview starts only for a
        // non-empty path.
        if (TextUtils.isEmpty(path)) {
            vibeType = 0;
            vibeName = "";
            vibeEnabled = false;
        } else {
            vibeType = type;
            vibeName = path;
            vibeEnabled = true;
            presenter.startVibePreview(vibeType, vibeName);
        }
        vibePath = path;
    }

    /**
     * Synthesize the final video
     */
    public void concatSegments() {
        // Both paths are stored so the getters can return them; concat runs on a new thread, and
        // its result arrives later in onConcatFinished.
        firstSegmentPath = AppStorage.segmentDir + MediaPaths.getVideoFileName();
        secondSegmentPath = AppStorage.segmentDir + MediaPaths.getAudioFileName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                presenter.concat(firstSegmentPath,
                    secondSegmentPath, "", "");
            }
        }).start();
    }

    /**
     * Calculate the new camera position
     */
    private int flipCameraPosition() {
        // Computes the opposite facing from the current cameraFacing without changing it; it is
        // still unchanged when onOpenSuccess runs, so calling it there gives the newly opened
        // side.
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Switch between the cameras
     */
    public void switchCamera() {
        // Set to false only in onOpenSuccess.
        switchingCamera = true;

        if (videoController.getHostActivity() != null) {
            cameraManager.changeCamera(videoController.getHostActivity(), flipCameraPosition(),
                new CameraListener() {
                    @Override
                    public void onOpenSuccess() {
                        cameraFacing = flipCameraPosition();
                        presenter.updateCameraInfo();
                        switchingCamera = false;
                        UgcUploadConfig uploadConfig =
                            UgcManager.getInstance().getUploadConfig();
                        if (uploadConfig != null) {
                            uploadConfig.setRetryCount(cameraFacing);
                        }
                        // Reports the switch only after cameraFacing, the presenter and the config
                        // are updated.
                        reportCameraSwitch(true);
                    }

                    @Override
                    public void onOpenFail() {
                        ToastUtils.showResText(R.string.no_available_camera, Toast.LENGTH_SHORT);
                        reportError("camera_open_failed");
                    }
                });
        }
    }

    /**
     * Sends ugc_camera_reverse with a success or fail result, and only when an event callback is
     * registered.
     */
    private void reportCameraSwitch(boolean success) {
        Map<String, String> data = new HashMap<>();
        data.put("result", success ? "success" : "fail");
        UgcEventCallback callback = UgcManager.getInstance().getEventCallback();
        if (callback != null) {
            callback.onEventWithParams("ugc_camera_reverse", data, null);
        }
    }

    /**
     * Static, so it can report an error stage without an instance; nothing is sent when no event
     * callback is registered.
     */
    public static void reportError(String error) {
        Map<String, String> data = new HashMap<>();
        data.put("error_stage", error);
        UgcEventCallback callback = UgcManager.getInstance().getEventCallback();
        if (callback != null) {
            callback.onEventWithParams("ugc_recording_error", data, null);
        }
    }

    /**
     * Uses sensorManager, which is set only when the constructor ran to the end; stickerReady is
     * reset each time the preview is shown.
     */
    public void showPreview() {
        if (surfaceView != null && surfaceView.getVisibility() != View.VISIBLE) {
            surfaceView.setVisibility(View.VISIBLE);
        }

        stickerReady = false;

        Log.e(logTag, "StickerManager init");

        sensorManager.registerListener(rotationListener, rotationSensor,
            SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void hidePreview() {
        if (surfaceView != null && surfaceView.getVisibility() == View.VISIBLE) {
            surfaceView.setVisibility(View.GONE);
        }
        if (sensorManager != null && rotationListener != null) {
            sensorManager.unregisterListener(rotationListener);
        }
    }

    /**
     * On success the camera is started for the host activity, then the presenter plays either with
     * the music path and the value 500 or plainly on the surface; on failure a toast is shown and
     * camera_open_failed is reported.
     */
    private void openCamera() {
        CameraListener listener = new CameraListener() {
            @Override
            public void onOpenSuccess() {
                if (videoController.getHostActivity() != null) {
                    cameraManager.start(videoController.getHostActivity());
                }
                if (useMusic) {
                    presenter.startPlayWithMusic(surfaceView.getContext(),
                        surfaceView.getHolder().getSurface()
                        , Build.DEVICE, musicPath, 500);
                } else {
                    presenter.startPlay(surfaceView.getHolder().getSurface(), Build.DEVICE);
                }
            }

            @Override
            public void onOpenFail() {
                ToastUtils.showResText(R.string.no_available_camera, Toast.LENGTH_SHORT);
                reportError("camera_open_failed");
            }
        };
        // Any facing value other than back opens the front camera.
        cameraManager.open(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
            ? Camera.CameraInfo.CAMERA_FACING_BACK
            : Camera.CameraInfo.CAMERA_FACING_FRONT, listener);
    }

    /**
     * Release the native environment and the preview surface
     */
    public void release() {
        // Clears the native environment before releasing the preview surface and dropping the view
        // reference, then stops rotation updates.
        presenter.clearEnv();
        Surface previewSurface = surfaceView.getHolder().getSurface();
        previewSurface.release();
        this.surfaceView = null;

        if (sensorManager != null && rotationListener != null) {
            sensorManager.unregisterListener(rotationListener);
        }
        this.rotationListener = null;
    }

    /**
     * Runs once native set-up finishes. Beauty is enabled from the config's isWifiOnly value, or
     * false with no config, and the stored effects are reapplied before segments are restored or
     * the environment is cleared. onRecorderReady is called last.
     */
    private NativeInitListener nativeInitListener = new NativeInitListener() {
        @Override
        public void onNativeInitCallBack(int ret) {
            Logger.debug(logTag, "onNativeInitCallBack ret: " + ret);
            UgcUploadConfig uploadConfig = UgcManager.getInstance().getUploadConfig();
            boolean wifiOnly = uploadConfig == null ? false : uploadConfig.isWifiOnly();
            videoController.setBeautyEnabled(wifiOnly);

            setFilter(filterPath);
            setSticker(stickerPath);
            setReshape(reshapePath);

            // Restarts the vibe preview when a vibe name is stored, and resets the vibe state when
            // it is empty.
            setVibe(vibeType, vibeName);
            int segmentCount = videoController.getSegmentCount();
            if (segmentCount <= 0) {
                presenter.clearEnv();
            } else {
                restoreSegments(segmentCount);
            }
            videoController.onRecorderReady();
        }

        @Override
        public void onNativeInitHardEncoderRetCallback(int ret) {

        }

        @Override
        public void onSTCallBack(int ret) {

        }
    };

    /**
     * Start recording
     * @return the result of starting the recording, or null if a recording is in progress
     */
    public Integer startRecording(double speed) {
        // Returns null without side effects while a recording is in progress; otherwise it returns
        // the presenter's startRecord result.
        int ret = 0;
        if (!readyToRecord) {
            return null;
        }

        recording = true;

        speedRate = speed;
        Logger.e(logTag, "mCameraPosition = " + (1 - cameraFacing));

        Logger.e(logTag, "speed = " + speedRate);

        // The reset lets addPCMData stamp the time of this segment's first audio buffer.
        firstPcmTime = -1;

        boolean withMusic = !TextUtils.isEmpty(musicPath);
        // The vibe preview stops before recording begins; with music, startVibe then runs in its
        // place.
        presenter.stopVibePreview();
        ret = presenter.startRecord(speedRate, recordAudio, 1.0f, vibeEnabled);
        audioRecorder.startRecording(speedRate);

        if (withMusic) {
            // The music start point is totalDuration plus musicOffset; for example, 4000 already
            // recorded with offset 0 gives 4000. The playback rate 1.0/speed gives 0.5 at speed
            // 2.0.
            long vibeStart = totalDuration + musicOffset;
            presenter.startVibe(vibeType, vibeName);

            if (!useMusic) {
                presenter.playMusic(musicPath, 1.0 / speed, vibeStart, musicOffset,
                    new float[0], false);
            }
        }

        readyToRecord = false;

        return ret;
    }

    /**
     * Stop recording
     */
    public void stopRecording() {
        // Does nothing unless a recording was started.
        if (readyToRecord) {
            return;
        }
        recording = false;

        // With no audio buffer received since startRecording, the method returns here and
        // readyToRecord stays false.
        if (firstPcmTime == -1) {
            return;
        }

        long duration;

        long endTime = System.currentTimeMillis();

        // Without music, the duration is the wall-clock time in ms since the first PCM buffer;
        // with music it is the presenter's end frame time divided by 1000.
        if (musicPath == null) {
            duration = (endTime - firstPcmTime);
        } else {
            duration = presenter.getEndFrameTime() / 1000L;
        }

        // Music is stopped at once, then audio capture, then the presenter's recording.
        presenter.stopMusicImmediately();
        audioRecorder.stopRecording();
        presenter.stopRecord();

        if (!TextUtils.isEmpty(musicPath)) {
            presenter.stopMusic();
            presenter.stopVibe();
        }

        presenter.stopMusic();

        // Segments that are too short are discarded
        if (duration <= 10 && duration > 0) {
            deleteLastSegment();
        } else {
            totalDuration += duration / speedRate;
        }

        readyToRecord = true;
    }

    public void deleteLastSegment() {
        presenter.deleteLastFrag();
    }

    /**
     * Set background music
     * @param path Music path
     */
    public void setMusicPath(String path) {
        // A new track always starts from offset 0.
        musicPath = path;
        musicOffset = 0;
    }

    /**
     * Set the focus area at the given point
     */
    public void focusAt(float x, float y) {
        // An exception from setFocusAreas is logged to Crashlytics and treated like a failed
        // focus, so set_focus_failed is reported.
        boolean focused = false;
        try {
            focused = cameraManager.setFocusAreas(surfaceView, new float[] {x, y}, cameraRotation);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (!focused) {
            reportError("set_focus_failed");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(logTag, "surfaceCreated");

        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The native-init listener is registered before the camera is attached and opened, so the
        // later init callback reaches this instance.
        FaceBeautyInvoker.setNativeInitListener(nativeInitListener);

        cameraManager.attach(holder, presenter);
        cameraManager.setCameraRotationInterface(this);
        cameraManager.setCameraPreviewSizeInterface(this);

        openCamera();

        // Setting the same layout params again, followed by requestLayout, makes the view lay
        // itself out again after the camera opens.
        surfaceView.setLayoutParams(surfaceView.getLayoutParams());
        surfaceView.requestLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Teardown runs roughly in reverse: detach and stop the presenter first, then unregister
        // each listener and interface, and close the camera last.
        cameraManager.detach();

        FaceBeautyManager.getInstance().set3DStickerCaller(null);

        presenter.stopPlay();

        presenter.finish();
        FaceBeautyInvoker.setNativeInitListener(null);
        cameraManager.setCameraRotationInterface(null);
        cameraManager.setCameraPreviewSizeInterface(null);
        cameraManager.close();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    @Override
    public void onCameraRotationChanged(int rotation) {
        cameraRotation = rotation;
    }

    private class RotationSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Copies the rotation-vector components; the fourth stays 0 when the sensor supplies
            // only three values.
            float[] quaternion = new float[4];
            quaternion[0] = event.values[0];
            quaternion[1] = event.values[1];
            quaternion[2] = event.values[2];
            if (event.values.length > 3) {
                quaternion[3] = event.values[3];
            }

            Log.d("FYF", "quaternion " + quaternion[0] + " " + quaternion[1] + " "
                + quaternion[2] + " " + quaternion[3]);

            if (presenter != null) {
                presenter.setDeviceRotation(quaternion);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    @Override
    public void onConcatFinished(int ret) {
        videoController.onRecordResult(ret);
    }

    @Override
    public void previewSize(int width, int height) {
        Log.d(logTag, "previewSize");

        // The music flag is 1 for a non-empty musicPath and 0 otherwise. The width and height
        // arguments are not used. The sticker directory is null with built-in resources, because
        // setSticker then passes full paths.
        int withMusic = !TextUtils.isEmpty(musicPath) ? 1 : 0;
        presenter.setRenderType(1, 0);
        presenter.initFaceBeautyPlay(DEFAULT_WIDTH, DEFAULT_HEIGHT, AppStorage.workDir, 960, 540
            , useBuiltinResources ? null : AppStorage.stickerDir, AppStorage.modelDir, withMusic);
    }

    @Override
    public int initWavFile(int sampleRate, int channels, double duration) {
        Logger.e(logTag, "initWavFile");
        // The audio recorder's WAV callbacks are forwarded to the presenter, which writes the
        // audio.
        return presenter.initWavFile(sampleRate, channels, duration);
    }

    @Override
    public int addPCMData(byte[] buffer, int lenBuffer) {
        // Only the first buffer after each startRecording reset stamps firstPcmTime.
        int wavLen = presenter.addPCMData(buffer, lenBuffer);
        if (firstPcmTime == -1) {
            Logger.e(logTag, "第一次收到音频PCM数据");

            firstPcmTime = System.currentTimeMillis();
        }
        return wavLen;
    }

    @Override
    public void lackPermission() {

    }

    @Override
    public int closeWavFile() {
        return presenter.closeWavFile();
    }

    /**
     * Stored by setReshape and reapplied by the native-init callback.
     */
    private String reshapePath = "";

    /**
     * Called from native init with the editor's segment count; asks the presenter to restore that
     * many segments from segmentDir and returns its result.
     */
    public int restoreSegments(int mSegmentCount) {
        int tryRestore = presenter.tryRestore(mSegmentCount, AppStorage.segmentDir);
        Logger
            .debug(logTag, "tryRestore: " + tryRestore + " mSegmentCount: " + mSegmentCount);
        return tryRestore;
    }

    /**
     * Package-private and true by default; it selects how setSticker and setFilter resolve paths,
     * and what sticker directory previewSize passes.
     */
    boolean useBuiltinResources = true;
}
