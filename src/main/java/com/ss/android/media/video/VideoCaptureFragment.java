/*
 * Runs a segmented video-recording screen: it obtains camera and microphone access, builds a
 * CameraPreview recorder on the surface, records clips one after another, and joins them so
 * VideoEditActivity can edit them. A handler message every 100 ms feeds updateRecordState, which
 * reads progressView's total duration to enable the finish button or to finish on its own at the
 * limit. The recorder exists only after camera access is granted, so nearly every method first
 * checks it for null. On stop, the clip durations and the chosen music are stored as JSON in
 * draftStore, and a later onViewCreated can offer to restore them. Results from the chooser, the
 * editor, the music picker and the settings screen all come back through onActivityResult.
 */
package com.ss.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.service.PreferenceStore;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.article.ugc.upload.service.UgcUploadNavigator;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.framework.permission.PermissionUtils;
import com.ss.android.media.R;
import com.ss.android.media.MediaConfig;
import com.ss.android.media.camera.OrientationHelper;
import com.ss.android.media.base.common.Attachment;
import com.ss.android.media.base.common.LifecycleFragment;
import com.ss.android.media.bgm.BackgroundMusicActivity;
import com.ss.android.media.file.CameraPreview;
import com.ss.android.media.file2.IntervalGate;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.media.file2.MediaUtils;
import com.ss.android.media.file.AppStorage;
import com.ss.android.media.image.MediaChooserConfig;
import com.ss.android.media.image.VideoChooserActivity;
import com.ss.android.media.model.MediaAttachmentList;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.topic.TopicInfo;
import com.ss.android.media.video.widget.LoadingDialog;
import com.ss.android.media.video.widget.RecorderButton;
import com.ss.android.media.video.widget.VideoRecodeProgressView;
import com.ss.android.mediamaker.video.VideoEditActivity;
import com.ss.android.mediamaker.video.widget.ManualFocusView;
import com.ss.android.mediamaker.video.widget.PermissionCoverView;
import com.ss.android.uilib.base.CircularImageView;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 录制视频界面
 */
public class VideoCaptureFragment extends LifecycleFragment implements View.OnClickListener, MessageHandler2.MessageCallback, VideoEditor, PermissionCoverView.PermissionListener {

    private static final String TAG = "d";

    /**
     * Listener owned by this screen: deleteSegment starts it once no clips remain, and
     * doStartRecord and onDestroy stop it.
     */
    private OrientationHelper audioHelper;

    private ImageView backButton;
    private ImageView cameraOrientationButton;
    private ImageView beautyButton;
    private ImageView countDownButton;
    private ImageView musicCircleView;
    private TextView countDownText;
    private TextView musicTitleView;
    private View pageSwitchLayout;
    private View chooserButton;
    private SurfaceView surfaceView;
    private ManualFocusView manualFocusView;
    private CircularImageView rightBottomButton;
    private RecorderButton recorderButton;
    private ImageView finishButton;
    private VideoRecodeProgressView progressView;
    private View toolsLayout;

    /**
     * Created on the first countdown and reused by later ones; onStop cancels it and sets it back
     * to null, so the next countdown builds a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from startCountDown until the tick that starts recording, or until onStop cancels the
     * countdown; the tick does nothing once this is false.
     */
    private boolean isCountingDown;

    private View rootView;

    /**
     * May be null when UgcManager has no upload config, so every read of it is guarded; several of
     * its flags are also written here and read back later as screen state.
     */
    private UgcUploadConfig ugcConfig;
    private PreferenceStore draftStore;
    /**
     * Computed once in onViewCreated; when no music has been chosen, it decides whether the
     * bottom-right button shows the music icon.
     */
    private boolean ugcEnabled;

    /**
     * Null until initRecorder runs, which happens only after camera access is granted; onDestroy
     * releases it and sets it back to null.
     */
    private CameraPreview recorder;

    /**
     * Inflated from its stub only when a permission request is denied, so it stays null on the
     * normal path.
     */
    private PermissionCoverView permissionCover;

    private CameraPreview.Host recorderListener = new CameraPreview.Host() {
    };
    /**
     * Index 0 means no filter; an index n of 1 or more selects AppStorage.filterPaths.get(n - 1),
     * so the valid range is 0 to filterPaths.size().
     */
    private int filterIndex = 0;

    private static final int MESSAGE_PROGRESS_REFRESH = 1;
    /**
     * Set while the recorded clips are being joined, not while a clip is recording; it blocks a
     * second finish and disables manual focus until onRecordResult or a join failure clears it.
     */
    private boolean isRecording = false;
    /**
     * Re-armed by updateRecordState on every tick below the duration limit, so reaching the limit
     * triggers exactly one automatic finish rather than a pause.
     */
    private boolean autoRecordPending = false;
    /**
     * Either "manual" from the finish button or "auto" from the duration limit; it is sent with
     * the done-record and local-upload events.
     */
    private String triggerType = "manual";

    /**
     * True only while recoverDraft runs; updateBgmTitle and readBgmFromIntent read it to keep the
     * restore from showing the music title.
     */
    private boolean isRestoring;

    private String bgmName;
    private String bgmCover;
    /**
     * Set to true the first time a chooser result brings a new music name, and never reset in this
     * class; from then on updateMusicState shows the cover instead of the plain music icon.
     */
    private boolean bgmChanged;
    private String bgmFilePath;

    /**
     * Request codes 1 to 5 tell onActivityResult which screen returned; code 1 is the one used
     * when the local video chooser is launched.
     */
    private static final int REQUEST_CODE_VIDEO_COVER_EDITOR = 1;
    private static final int REQUEST_CODE_VIDEO_EDITOR = 2;
    private static final int REQUEST_CODE_PERMISSION_MANAGER = 3;
    private static final int REQUEST_CODE_MEDIA_CHOOSER = 4;
    private static final int REQUEST_CODE_BGM_CHOOSER = 5;

    /**
     * Created lazily and reused; it is shown while the clips are joined and dismissed in
     * onRecordResult or when the join throws.
     */
    private LoadingDialog progressDialog;
    /**
     * Set when a finish interrupts a clip that is still recording, and blocks further finishes
     * until onResume or a failed onRecordResult clears it.
     */
    private boolean recordPending;

    /**
     * Passes messages back to handleMsg through the MessageCallback interface; only
     * MESSAGE_PROGRESS_REFRESH is posted to it.
     */
    private MessageHandler2 handler = new MessageHandler2(this);
    /**
     * Turns TopicInfo drafts into JSON in onStop and back into objects in recoverDraft.
     */
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_capture_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Must be created before bindViews, because deleteSegment and doStartRecord later start
        // and stop it.
        audioHelper = new OrientationHelper(this.getContext());

        ugcConfig = UgcManager.getInstance().getUploadConfig();
        draftStore = UgcManager.getInstance().getPreferenceStore();
        // A null config counts as disabled.
        ugcEnabled = ugcConfig != null && ugcConfig.isCompressEnabled();
        // Views must be bound before the permission check, because requestCapturePermissions hides
        // surfaceView and may build the recorder on it.
        bindViews(rootView);

        requestCapturePermissions();

        // The restore dialog is offered only when draftStore.commit(true) returns true; if the
        // recorder was not built yet because camera access is missing, a confirmed restore does
        // nothing, since recoverDraft requires a recorder.
        if (draftStore != null && draftStore.commit(true)) {
            showRecoverDialog();
        }
    }

    private void requestCapturePermissions() {
        // 3: camera, 6: microphone
        boolean cameraPermission = PermissionHelper.hasPermissions(3);
        // Each lookup takes only the first manifest name for its group, and the cast below
        // requires the fragment's context to be an Activity.
        boolean audioPermission = PermissionHelper.hasPermissions(6);

        boolean runtimePermission = ugcConfig != null && ugcConfig.isDebugEnabled();
        boolean androidPermission = ugcConfig != null && ugcConfig.isSilentMode();

        String missingPermission = null;
        String cameraPermissionName = PermissionHelper.toManifestPermissions(3)[0];
        String audioPermissionName = PermissionHelper.toManifestPermissions(6)[0];
        boolean cameraDeclared = PermissionUtils.isGranted((Activity) getContext(), cameraPermissionName);
        boolean audioDeclared = PermissionUtils.isGranted((Activity) getContext(), audioPermissionName);
        boolean audioAllow;
        boolean cameraAllow;
        // Four cases. With both granted, the recorder is built at once. With only the camera, the
        // preview starts now and the microphone is requested. With only the microphone, or
        // neither, the surface is hidden until the camera is granted. missingPermission stays null
        // unless its allow condition holds, and a null label makes reportPermissionClick send
        // nothing: for example, camera granted, audio not granted at the system level and silent
        // mode on give cameraAllow false and no click events.
        if (cameraPermission && audioPermission) {
            handlePermissionGranted(4, null);
            reportRecordPageEnter("ugc_entrance");
        } else if (cameraPermission && !audioPermission) {
            // initRecorder runs before setAutoRetry(true) below, so this recorder's setRecordAudio
            // call sees the autoRetry value from before this request.
            initRecorder();
            cameraAllow = audioDeclared || !androidPermission;
            missingPermission = cameraAllow ? "microphone" : missingPermission;
            // The request is made through PermissionHelper, and its result comes back through
            // createPermissionListener; onRequestPermissionsResult also forwards raw results to
            // PermissionManager.
            PermissionHelper.requestPermissions(getActivity(), createPermissionListener(false, missingPermission), false, new int[]{6});
            if (ugcConfig != null) {
                // setBeautyEnabled reads this flag later to choose beauty level 3 instead of 4,
                // and initRecorder reads it to turn off audio recording.
                ugcConfig.setAutoRetry(true);
            }
        } else if (!cameraPermission && audioPermission) {
            ViewUtils.setVisibility(surfaceView, View.GONE);
            audioAllow = cameraDeclared || !runtimePermission;
            missingPermission = audioAllow ? "camera" : missingPermission;
            PermissionHelper.requestPermissions(getActivity(), createPermissionListener(false, missingPermission), false, new int[]{3});
            if (ugcConfig != null) {
                ugcConfig.setCompressEnabled(true);
            }
        } else {
            ViewUtils.setVisibility(surfaceView, View.GONE);
            boolean cameraAllow2 = audioDeclared || cameraDeclared;
            audioAllow = cameraAllow2 || !runtimePermission && !androidPermission;

            missingPermission = audioAllow ? "camera_microphone" : missingPermission;
            // Only this branch passes true, so a denial that still leaves the camera granted can
            // show the preview.
            PermissionHelper.requestPermissions(getActivity(), createPermissionListener(true, missingPermission), false, new int[]{3, 6});
            if (ugcConfig != null) {
                ugcConfig.setAutoRetry(true);
                ugcConfig.setCompressEnabled(true);
            }
        }
    }

    /**
     * Builds the callback shared by the three request branches; missingPermission is only the
     * label for the analytics events and may be null, which suppresses them.
     */
    private PermissionCallback createPermissionListener(final boolean shouldShowPreview, final String missingPermission) {
        return new PermissionCallback() {

            @Override
            public void onGranted() {
                // Either permission alone is enough to go to state 4, which hides the cover and
                // builds or reuses the recorder.
                if (PermissionHelper.hasPermissions(3) || PermissionHelper.hasPermissions(6)) {
                    VideoCaptureFragment.this.handlePermissionGranted(4, null);
                    reportRecordPageEnter("permission_guide_page");
                    reportPermissionClick("allow_access", missingPermission);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // The cover appears on every denial; when the camera was granted and preview was
                // requested, the preview is then brought up underneath it.
                showPermissionCover();

                if (shouldShowPreview && PermissionHelper.hasPermissions(3)) {
                    ViewUtils.setVisibility(VideoCaptureFragment.this.surfaceView, View.VISIBLE);
                    initRecorder();
                }
                reportPermissionClick("deny", missingPermission);
            }
        };
    }

    private void showPermissionCover() {
        // The cover is inflated from its stub here and the back button is hidden, so the cover's
        // own close action is then the way out.
        permissionCover = (PermissionCoverView) ((ViewStub) rootView.findViewById(R.id.permission_cover_stub)).inflate();
        permissionCover.setCallback(this);
        permissionCover.refreshPermissionStates();
        ViewUtils.setVisibility(permissionCover, View.VISIBLE);
        ViewUtils.setVisibility(backButton, View.GONE);
    }

    /**
     * Offers to restore the draft saved in onStop; cancel and dismissing the dialog both clear the
     * draft flag and report "no", while confirm restores the draft first and reports "yes".
     */
    private void showRecoverDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(this.getResources().getString(R.string.unfinished_video_to_recover_title));
        builder.setMessage(this.getResources().getString(R.string.unfinished_video_to_recover));
        builder.setLeftButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (draftStore != null) {
                    draftStore.setFlag(false);
                }
                reportRecover("no");
            }
        });
        builder.setRightButton(this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recoverDraft();
                dialog.dismiss();
                reportRecover("yes");
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
        // The cancel listener is attached after show(); it covers back presses and outside taps,
        // which do not pass through either button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (draftStore != null) {
                    draftStore.setFlag(false);
                }
                reportRecover("no");
            }
        });

    }

    /**
     * Reads the TopicInfo JSON written in onStop, where topicIds holds the clip durations in ms,
     * title holds the music file path, description the cover and coverUrl the name. For example,
     * topicIds [1200, 2500] calls restoreSegments(2); a result of 0 rebuilds two progress segments
     * totalling 3700 ms, and updateRecordState then activates the finish button because 3700 is at
     * least 3000. Any non-zero result shows a parse error and clears the draft flag.
     */
    private void recoverDraft() {
        if (draftStore == null) {
            return;
        }
        String value = draftStore.getValue();
        TopicInfo topicInfo = gson.fromJson(value, TopicInfo.class);
        if (topicInfo != null && topicInfo.topicIds != null && topicInfo.topicIds.size() > 0 && recorder != null) {
            // Set around the whole restore and cleared at the end on both the success and the
            // failure path.
            isRestoring = true;
            int ret = recorder.restoreSegments(topicInfo.topicIds.size());
            if (ret == 0) {
                progressView.setSegmentDurations(topicInfo.topicIds);
                updateRecordState();
                VideoEditorHelper editorHelper = VideoEditorHelper.getInstance();
                if (MediaFileUtils.isFilePresent(topicInfo.title) && !TextUtils.isEmpty(topicInfo.coverUrl)) {
                    editorHelper.setTopicInfo(topicInfo.coverUrl, topicInfo.description, topicInfo.title);
                    // The music is handed to VideoEditorHelper only if its file still exists;
                    // onPermissionGranted is then re-run with the helper's video path as its from
                    // label, which is reported as a grant click when it is non-empty.
                    onPermissionGranted(editorHelper.getVideoPath());
                }
                VideoTopicSelection.getInstance().setSelectedTopics(topicInfo.topics, topicInfo.enabled);
            } else {
                ToastUtils.showText(getResources().getString(R.string.parse_error), Toast.LENGTH_SHORT);
                draftStore.setFlag(false);
            }
            isRestoring = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is recomputed before the preview returns, so the buttons match the clips kept
        // across the pause.
        updateRecordState();
        if (recorder != null) {
            recorder.showPreview();
            // Returning to this screen clears a finish that was left pending, which lets the
            // finish button be used again.
            recordPending = false;
            if (progressView.getSegmentSize() == 0) {
                // With no clips, the bottom-right button goes back to its music-picker look.
                updateMusicState(ugcEnabled, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any clip still recording, so it becomes a stored segment before onStop saves the
        // durations.
        pauseRecord();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Order matters: the preview is hidden, the countdown is cancelled, and its UI is restored
        // before the draft is saved from progressView.
        if (recorder != null) {
            recorder.hidePreview();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A countdown cut short by leaving the screen would otherwise keep the controls hidden,
        // because only the countdown tick restores them.
        if (isCountingDown) {
            isCountingDown = false;
            ViewUtils.setVisibility(countDownText, View.GONE);
            ViewUtils.setVisibility(finishButton, View.VISIBLE);
            ViewUtils.setVisibility(backButton, View.VISIBLE);
            ViewUtils.setVisibility(toolsLayout, View.VISIBLE);
            updateMusicState(true, true);
        }

        if (draftStore != null) {
            final ArrayList<Integer> segmentDurations = progressView.getSegmentDurations();
            // With no clips, only the flag is set to true and no JSON is written; otherwise the
            // durations, the topic selection and, when its file exists and it has a name, the
            // music are saved.
            if (segmentDurations == null || segmentDurations.size() <= 0) {
                draftStore.setFlag(true);
            } else {
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.topicIds = segmentDurations;
                if (MediaFileUtils.isFilePresent(bgmFilePath) && !TextUtils.isEmpty(bgmName)) {
                    topicInfo.title = bgmFilePath;
                    topicInfo.description = bgmCover;
                    topicInfo.coverUrl = bgmName;
                }
                topicInfo.topics = VideoTopicSelection.getInstance().selectedTopics;
                topicInfo.enabled = VideoTopicSelection.getInstance().topicEnabled;
                draftStore.setValue(gson.toJson(topicInfo));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (recorder != null) {
            // The recorder is released before super.onDestroy, and the null keeps later callbacks
            // from using it.
            recorder.release();
            recorder = null;
        }
        if (audioHelper != null) {
            audioHelper.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards raw permission results to PermissionManager; the PermissionHelper requests in
        // this class report back through their own callbacks.
        PermissionManager.getInstance().handleResult(this.getActivity(), permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            confirmExit();
        } else if (v == cameraOrientationButton) {
            switchCamera();
        } else if (v == chooserButton) {
            openChooser();
        } else if (v == beautyButton) {
            toggleBeauty();
        } else if (v == countDownButton) {
            startCountDown();
        } else if (v == rightBottomButton) {
            if (getSegmentCount() == 0) {
                openBgmChooser();
            } else {
                confirmDeleteSegment();
            }
        } else if (v == finishButton) {
            // The finish button does not record; startRecording joins the clips recorded so far.
            startRecording("manual");
        }
    }

    private void toggleBeauty() {
        // The new state is the inverse of the button's selected state; it is stored through
        // ugcConfig.setWifiOnly, which bindViews reads back to restore the button on the next
        // visit.
        boolean beautyEnabled = !beautyButton.isSelected();
        ToastUtils.showResText(beautyEnabled ? R.string.beauty_on : R.string.beauty_off, Toast.LENGTH_SHORT);
        beautyButton.setSelected(beautyEnabled);
        setBeautyEnabled(beautyEnabled);
        if (ugcConfig != null) {
            ugcConfig.setWifiOnly(beautyEnabled);
        }
    }

    /**
     * Runs a 5 s countdown at 1 s steps, then starts a clip by faking a tap on the record button;
     * all the recording controls are hidden until then.
     */
    private void startCountDown() {
        ViewUtils.setVisibility(countDownText, View.VISIBLE);

        if (countDownTimer == null) {
            // Built once with fixed timings; start() is called again on the same timer for every
            // later countdown.
            countDownTimer = new CountDownTimer(5000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates and one is subtracted: a tick with 3999 ms left
                    // shows 2, and a tick with 1500 ms left gives 0 and starts recording; negative
                    // values are ignored.
                    int count = (int) (millisUntilFinished / 1000);
                    count = count - 1;
                    if (count > 0) {
                        String countText = String.valueOf(count);
                        countDownText.setText(countText);
                    } else if (count == 0) {
                        if (isCountingDown) {
                            isCountingDown = false;
                            recorderButton.setOnTouchableStatus(0);
                            ViewUtils.setVisibility(countDownText, View.GONE);
                            ViewUtils.setVisibility(finishButton, View.VISIBLE);
                            // Simulate a tap on the record button once the countdown ends
                            long downTime = SystemClock.uptimeMillis();
                            // Sending DOWN and then UP through dispatchTouchEvent lets
                            // RecorderButton's own touch handling decide which listener callback
                            // runs, exactly as for a real tap.
                            MotionEvent downEvent = MotionEvent.obtain(downTime,
                                    downTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
                            recorderButton.dispatchTouchEvent(downEvent);
                            long upTime = SystemClock.uptimeMillis();
                            MotionEvent upEvent = MotionEvent.obtain(upTime,
                                    upTime, MotionEvent.ACTION_UP, 0, 0, 0);
                            recorderButton.dispatchTouchEvent(upEvent);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Only the text is hidden here; the other controls are restored by the zero
                    // tick or by onStop.
                    ViewUtils.setVisibility(countDownText, View.GONE);
                }
            };
        }
        countDownTimer.start();
        isCountingDown = true;
        // The record button's touch status is changed while the countdown runs, and the zero tick
        // sets it back to 0.
        recorderButton.setOnTouchableStatus(2);

        ViewUtils.setVisibility(musicTitleView, View.GONE);
        ViewUtils.setVisibility(backButton, View.GONE);
        ViewUtils.setVisibility(finishButton, View.INVISIBLE);
        ViewUtils.setVisibility(toolsLayout, View.GONE);
        updateMusicState(false, false);
        ViewUtils.setVisibility(pageSwitchLayout, View.GONE);
    }

    /**
     * Looks up and wires every control once; a null root returns early and leaves all view fields
     * null.
     */
    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.video_capture_surface_view);
        manualFocusView = (ManualFocusView) rootView.findViewById(R.id.video_capture_manual_focus_view);
        rightBottomButton = (CircularImageView) rootView.findViewById(R.id.video_capture_right_bottom_btn);
        recorderButton = (RecorderButton) rootView.findViewById(R.id.video_capture_control_btn);
        finishButton = (ImageView) rootView.findViewById(R.id.video_capture_finish_btn);
        progressView = (VideoRecodeProgressView) rootView.findViewById(R.id.video_capture_progress_view);
        rightBottomButton.setOnClickListener(this);
        chooserButton = rootView.findViewById(R.id.video_switch_chooser);
        ViewUtils.applyFeedback(chooserButton);
        pageSwitchLayout = rootView.findViewById(R.id.page_switch_layout);
        chooserButton.setOnClickListener(this);
        toolsLayout = rootView.findViewById(R.id.tools_layout);
        cameraOrientationButton = (ImageView) rootView.findViewById(R.id.camera_orientation_btn);
        cameraOrientationButton.setOnClickListener(this);
        beautyButton = (ImageView) rootView.findViewById(R.id.video_capture_beauty_icon);
        // The beauty state saved by toggleBeauty is read back here, and a null config means off.
        beautyButton.setSelected(ugcConfig != null && ugcConfig.isWifiOnly());
        beautyButton.setOnClickListener(this);
        countDownButton = (ImageView) rootView.findViewById(R.id.video_capture_count_down_icon);
        countDownButton.setOnClickListener(this);
        countDownText = (TextView) rootView.findViewById(R.id.video_capture_count_down);
        manualFocusView.setListener(new ManualFocusView.FocusListener() {

            @Override
            public boolean isFocusAllowed() {
                // Focus taps are refused while the clips are being joined.
                return !isRecording;
            }

            @Override
            public void onFocusStart(float x, float y) {
                if (recorder != null) {
                    recorder.focusAt(x, y);
                }
            }

            @Override
            public void onFocusBlocked(float x, float y) {
                // A refused focus tap shows the page-switch row again.
                ViewUtils.setVisibility(pageSwitchLayout, View.VISIBLE);
            }
        });
        musicTitleView = (TextView) rootView.findViewById(R.id.video_music_title);
        musicCircleView = (ImageView) rootView.findViewById(R.id.video_music_circle);
        // The finish button starts inactive; updateRecordState activates it once 3000 ms have been
        // recorded.
        finishButton.setActivated(false);
        finishButton.setOnClickListener(this);

        updateMusicState(ugcEnabled, false);
        // The progress bar limit comes from MediaConfig.getUploadTimeout(), while
        // updateRecordState clamps against MediaConfig.uploadTimeoutMs.
        progressView.setMaxDuration(MediaConfig.getUploadTimeout());
    }

    /**
     * Creates the recorder on the surface and installs the filter-swipe gesture; resource
     * preparation starts first on a background thread, so it may still be running when the
     * recorder is built.
     */
    private void initRecorder() {
        prepareResources();
        recorder = new CameraPreview(this, recorderListener, surfaceView);
        recorder.useMusic = false;
        // Audio is recorded only when a config exists and its autoRetry flag is false; the
        // missing-microphone branches of requestCapturePermissions set that flag to true.
        recorder.setRecordAudio((ugcConfig != null) && !ugcConfig.isAutoRetry());
        // Music chosen before the recorder existed is applied here, because setBgmFile skips the
        // call while recorder is null.
        setBgmFile(bgmFilePath);
        // Horizontal swipes blend between neighbouring filters and pick one on release
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state shared across events: the start point, the two neighbouring filter
            // indices and paths, and the blend fraction sent to setDualFilter.
            float initX, initY;
            String bgLastFilterPath, bgNextFilterPath;
            int lastFilterIdx, nextFilterIdx;
            float progress;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    initX = event.getX();
                    initY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only mostly horizontal moves change filters. A left swipe blends the current
                    // filter into the next one with (filterIndex + 1) % (size + 1), which wraps
                    // from the last index back to 0. With a 1000 px wide surface, 3 filters and
                    // index 0, a 300 px left swipe gives last 0 with path "", next 1 and progress
                    // 1 - 0.3 = 0.7.
                    if (Math.abs(initX - event.getX()) > Math.abs(initY - event.getY())) {
                        if (initX - event.getX() > 0) {
                            lastFilterIdx = filterIndex;
                            bgLastFilterPath = filterIndex == 0 ? "" : AppStorage.filterPaths.get(lastFilterIdx - 1);
                            nextFilterIdx = (filterIndex + 1) % (AppStorage.filterPaths.size() + 1);
                            bgNextFilterPath = nextFilterIdx == 0 ? "" : AppStorage.filterPaths.get(nextFilterIdx - 1);
                            progress = 1 - (initX - event.getX()) / surfaceView.getWidth();
                        } else {
                            nextFilterIdx = filterIndex;
                            bgNextFilterPath = nextFilterIdx == 0 ? "" : AppStorage.filterPaths.get(nextFilterIdx - 1);

                            // A right swipe blends from the previous filter into the current one;
                            // index 0 wraps to filterPaths.size(), index 1 goes back to 0 with the
                            // empty path, and progress is the swipe distance divided by the width.
                            if (filterIndex == 0) {
                                lastFilterIdx = AppStorage.filterPaths.size();
                                bgLastFilterPath = AppStorage.filterPaths.get(lastFilterIdx - 1);
                            } else if (filterIndex == 1) {
                                lastFilterIdx = 0;
                                bgLastFilterPath = "";
                            } else {
                                lastFilterIdx = filterIndex - 1;
                                bgLastFilterPath = AppStorage.filterPaths.get(lastFilterIdx - 1);
                            }

                            progress = Math.abs(initX - event.getX()) / surfaceView.getWidth();
                        }

                        recorder.setDualFilter(bgLastFilterPath, bgNextFilterPath, progress);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, a progress of at least 0.5 keeps the last filter; in the 300 px
                    // example 0.7 keeps index 0, while a 600 px swipe gives 0.4 and selects index
                    // 1.
                    if (progress >= 0.5) {
                        recorder.setFilter(bgLastFilterPath);
                        filterIndex = lastFilterIdx;
                    } else {
                        recorder.setFilter(bgNextFilterPath);
                        filterIndex = nextFilterIdx;
                    }
                }
                // Returning true consumes the whole gesture, so the surface receives every MOVE
                // and the final UP.
                return true;
            }
        });

        // Have the background of manual focus view displayed for a period of time
        if (manualFocusView != null) {
            // The background is cleared after 500 ms, and only if the activity still exists and is
            // not finishing.
            manualFocusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (manualFocusView != null) {
                            manualFocusView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                }
            }, 500);
        }
    }

    private void setBgmFile(String bgmFilePath) {
        // Does nothing until both the file exists and the recorder is built; initRecorder applies
        // the path again later.
        if (MediaFileUtils.isFilePresent(bgmFilePath) && recorder != null) {
            recorder.setMusicPath(bgmFilePath);
        }
    }

    private void prepareResources() {
        // Preparation runs only when the config's progress interval is below 4; the directories,
        // the two zip extractions and the lookup.png copy happen on a new thread that stops if the
        // fragment has no context.
        if ((ugcConfig != null) && ugcConfig.getProgressInterval() < 4) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }

                        Context appContext = context.getApplicationContext();
                        AppStorage.ensureDir(MediaConfig.ssVideoCacheDir);
                        AppStorage.ensureDir(AppStorage.stickerDir);

                        AppStorage.ensureDir(AppStorage.beautyResDir);
                        AppStorage.ensureDir(AppStorage.beautyExtractDir);
                        AppStorage.ensureDir(AppStorage.beautifyFilterDir);
                        AppStorage.ensureDir(MediaConfig.bgmDir);
                        AppStorage.ensureDir(AppStorage.reshapeDir);
                        AppStorage.extractZip(appContext, "Beauty_12.zip", AppStorage.beautyExtractDir);
                        AppStorage.extractZip(appContext, "beautify_filter.zip", AppStorage.beautifyFilterDir);


                        if (new File(AppStorage.lookupSourceDir).exists()) {
                            AppStorage.ensureDir(AppStorage.lookupDir);
                            AppStorage.copyFileTo(AppStorage.lookupSourceDir,
                                    AppStorage.lookupDir, "lookup.png");
                        }
                        // Reached only when every step above succeeds; any exception skips it and
                        // is logged and reported as init_res_failed.
                        ugcConfig.setMaxConcurrentUploads(4);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        CameraPreview.reportError("init_res_failed");
                    }
                }
            }).start();

        }
    }

    /**
     * Confirming this dialog finishes the whole activity, because it is shown only when recording
     * cannot go on.
     */
    private void showErrorDialog(int messageResId) {
        AlertDialog.Builder dialogBuilder = ViewUtils.createDialogBuilder(getActivity());
        dialogBuilder.setMessage(messageResId);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity();
            }
        });
        dialogBuilder.show();
    }

    public void confirmExit() {
        // A clip still recording is stopped first, so it is counted in the segment check below.
        if (recorder != null && recorder.isRecording()) {
            pauseRecord();
        }

        // Leaving with at least one clip asks first; confirming sets result 4104, finishes the
        // activity and sets the draft flag to true.
        if (recorder != null && progressView.getSegmentSize() > 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.check_delete_video));

            builder.setLeftButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VideoCaptureFragment.this.getActivity().setResult(4104);
                    VideoCaptureFragment.this.getActivity().finish();
                    if (draftStore != null) {
                        draftStore.setFlag(true);
                    }
                }
            });

            builder.setRightButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            CustomDialog dialog = builder.create();
            dialog.show();
        } else {
            // Without clips, result 4104 is set at once; exitCapture and the flag update happen
            // only when the host is a VideoCaptureActivity.
            VideoCaptureFragment.this.getActivity().setResult(4104);
            if (VideoCaptureFragment.this.getActivity() instanceof VideoCaptureActivity) {
                ((VideoCaptureActivity) VideoCaptureFragment.this.getActivity()).exitCapture();
                if (draftStore != null) {
                    draftStore.setFlag(true);
                }
            }
        }
    }

    private void switchCamera() {
        if (recorder == null) {
            return;
        }
        // Repeated taps are ignored until IntervalGate reports that its interval has passed.
        if (!IntervalGate.isIntervalElapsed()) {
            return;
        }
        recorder.switchCamera();
    }

    private void openChooser() {
        if (!IntervalGate.isIntervalElapsed()) {
            return;
        }

        // 5: storage
        boolean runtimePermission = PermissionHelper.hasPermissions(5);
        if (!runtimePermission) {
            Context context = getContext();
            String storagePermissionName = PermissionHelper.toManifestPermissions(5)[0];
            // When the storage permission was not granted at the system level and the config is
            // loaded, the callbacks below pass a null label and no click event is sent.
            boolean declared = PermissionUtils.isGranted((Activity) context, storagePermissionName);
            boolean androidPermission = (ugcConfig != null && ugcConfig.isConfigLoaded());
            PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {

                @Override
                public void onGranted() {
                    openVideoChooser();
                    reportPermissionClick("allow_access", declared || !androidPermission ? "storage" : null);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    reportPermissionClick("deny", declared || !androidPermission ? "storage" : null);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This dialog button opens the app settings with REQUEST_CODE_MEDIA_CHOOSER,
                    // so onActivityResult checks storage again and opens the chooser if it is now
                    // granted.
                    onPermissionUnavailable(REQUEST_CODE_MEDIA_CHOOSER, "storage");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new int[]{5});
            if (ugcConfig != null) {
                // requestCapturePermissions reads this flag on later calls as runtimePermission,
                // which affects its camera labels.
                ugcConfig.setDebugEnabled(true);
            }
        } else {
            openVideoChooser();
        }

    }

    private void openVideoChooser() {
        FragmentActivity activity = this.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A single-video picker in mode 2 with no header; the size cap works out to 250 * 1024 *
        // 1024 = 262,144,000 bytes, and the minimum of 3000 matches the 3000 ms finish threshold
        // in updateRecordState.
        MediaChooserConfig config = MediaChooserConfig.Builder.create().mediaChooserMode(2)
                .showHeader(false).maxVideoSelectCount(1).multiSelect(false).videoMaxDuration(600000).videoMinDuration(3000)
                .videoMaxLength(250 * 1024 * 1024).build();
        Intent intent = new Intent(activity, VideoChooserActivity.class);
        intent.putExtra("media_chooser_config", config);
        intent.putExtra("bgm_name", bgmName);
        intent.putExtra("bgm_cover", bgmCover);
        intent.putExtra("bgm_file_path", bgmFilePath);
        intent.putExtra("override_topics", false);
        intent.putExtra("arg_click_by", "internal");
        // The chosen video returns under REQUEST_CODE_VIDEO_COVER_EDITOR, and the current music is
        // passed along in the extras.
        startActivityForResult(intent, REQUEST_CODE_VIDEO_COVER_EDITOR);
    }

    private void openBgmChooser() {
        Intent intent = new Intent(getActivity(), BackgroundMusicActivity.class);
        reportMusicChooseEnter();
        startActivityForResult(intent, REQUEST_CODE_BGM_CHOOSER);
    }

    private void confirmDeleteSegment() {
        if (recorder == null) {
            return;
        }

        // size is 1 when the chunk size is 0 or negative, or when there is no config. A
        // confirmation is shown when exactly one clip exists or size is 1; for example, chunk size
        // 5 with 3 clips deletes at once, while chunk size 0 always asks.
        final int max = (ugcConfig == null) ? 0 : ugcConfig.getChunkSize();
        final int size = max <= 0 ? 1 : 0;
        boolean beyond = progressView.getSegmentSize() == 1 || size == 1;
        if (!beyond) {
            deleteSegment();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            // The title warns about deleting the whole video when only one clip remains, and about
            // deleting the last clip otherwise.
            builder.setTitle(getString(progressView.getSegmentSize() == 1 ? R.string.check_delete_video : R.string.check_delete_last_clip));

            builder.setLeftButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSegment();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            builder.setRightButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            CustomDialog dialog = builder.create();
            dialog.show();
            // Applied once the dialog is shown, and only on the path where size is 1.
            if (size == 1 && ugcConfig != null) {
                ugcConfig.setTimeout(1);
            }
        }
    }

    private void deleteSegment() {
        // The recorder's last segment is dropped before progressView's, keeping both lists the
        // same length, and updateRecordState then recomputes the thresholds from the shorter
        // total.
        recorder.deleteLastSegment();
        reportEvent("ugc_delete_record", null);
        progressView.removeLastSegment();
        updateRecordState();
        rightBottomButton.setSelected(false);

        // When the last clip is gone, the start-of-session UI returns: the music button, an
        // inactive finish button, the tools, the page switch, the music title when music was
        // chosen, and orientation listening.
        if (progressView.getSegmentSize() <= 0) {
            updateMusicState(ugcEnabled, false);
            finishButton.setActivated(false);
            ViewUtils.setVisibility(toolsLayout, View.VISIBLE);
            ViewUtils.setVisibility(pageSwitchLayout, View.VISIBLE);
            if (bgmChanged) {
                updateBgmTitle();
            }
            if (audioHelper != null) {
                audioHelper.startListening();
            }
        }
        if (draftStore != null) {
            draftStore.setFlag(false);
        }
    }

    /**
     * canRecord false hides both the button and the music circle. recording true turns the button
     * into the delete control. Otherwise, once music has been chosen, the cover is loaded
     * asynchronously, with the plain music icon when the cover is empty or fails to load. With no
     * chosen music and ugcEnabled false, the image is left unchanged.
     */
    private void updateMusicState(boolean canRecord, boolean recording) {
        if (canRecord) {
            ViewUtils.setVisibility(rightBottomButton, View.VISIBLE);
            if (recording) {
                ViewUtils.setVisibility(musicCircleView, View.GONE);
                rightBottomButton.setImageResource(R.drawable.delete_segment);
            } else {
                if (bgmChanged) {
                    ViewUtils.setVisibility(musicCircleView, View.VISIBLE);
                    if (TextUtils.isEmpty(bgmCover)) {
                        rightBottomButton.setImageResource(R.drawable.ic_music);
                        ViewUtils.setVisibility(musicCircleView, View.GONE);
                    } else {
                        // The cover loads on the main thread scheduler, so the bitmap may arrive
                        // after later state changes.
                        GlideImageLoader.load(getContext(), bgmCover, false)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {

                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        VideoCaptureFragment.this.rightBottomButton.setImageResource(R.drawable.ic_music);
                                        ViewUtils.setVisibility(VideoCaptureFragment.this.musicCircleView, View.GONE);
                                    }

                                    @Override
                                    public void onNext(Object t) {
                                        setBitmap((Bitmap) t);
                                    }

                                    public void setBitmap(Bitmap bitmap) {
                                        VideoCaptureFragment.this.rightBottomButton.setImageBitmap(bitmap);
                                    }

                                });
                    }
                } else if (ugcEnabled) {
                    ViewUtils.setVisibility(musicCircleView, View.GONE);
                    rightBottomButton.setImageResource(R.drawable.ic_music);
                }
            }
        } else {
            ViewUtils.setVisibility(musicCircleView, View.GONE);
            ViewUtils.setVisibility(rightBottomButton, View.GONE);
        }
    }

    /**
     * Checks run in a fixed order: storage mounted, enough space, camera, then audio through
     * PermissionManager, each failure shown as a toast or as an error dialog that finishes the
     * activity. Only then are camera and microphone requested again through PermissionHelper; a
     * grant starts the clip and a denial does nothing.
     */
    private void startRecordIfPermitted() {
        if (MediaFileUtils.isStorageMounted()) {
            if (MediaUtils.hasEnoughStorage()) {
                if (!PermissionManager.getInstance().checkPermission(this.getActivity(), "android.permission.CAMERA")) {
                    showErrorDialog(R.string.video_camera_permission_deny);
                } else if (!PermissionManager.getInstance().checkPermission(this.getActivity(), "android.permission.RECORD_AUDIO")) {
                    showErrorDialog(R.string.video_audio_permission_deny);
                } else if (!recorder.isRecording()) {

                    PermissionHelper.requestPermissions(this.getActivity(), new PermissionCallback() {

                        @Override
                        public void onGranted() {
                            doStartRecord();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }
                    }, new int[]{3, 6});
                }
            } else {
                ToastUtils.showResText(R.string.sdcard_no_enough_space, Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.showResText(R.string.unavailable_sdcard, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called from the permission grant; it returns when there is no recorder or a clip is already
     * running.
     */
    private void doStartRecord() {
        if (recorder == null || recorder.isRecording()) {
            return;
        }

        notifyStartRecord();
        try {
            final Integer startResult = recorder.startRecording(1.0);
            // A null result sends no event and changes nothing; a non-zero result is reported with
            // its error_code; zero starts a progress segment and the 100 ms tick, and hides the
            // controls for the duration of the clip.
            if (startResult == null) {

            } else {
                Map<String, Object> params = new HashMap<>();
                if (startResult != 0) {
                    params.put("result", "fail");
                    params.put("error_code", startResult);
                    reportEvent("ugc_record_result", params);
                } else {
                    params.put("result", "success");
                    reportEvent("ugc_record_result", params);
                    progressView.startSegment();
                    updateRecordState();
                    handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_PROGRESS_REFRESH), 100);
                    updateMusicState(false, false);
                    ViewUtils.setVisibility(musicTitleView, View.GONE);
                    ViewUtils.setVisibility(toolsLayout, View.GONE);
                    ViewUtils.setVisibility(backButton, View.GONE);
                    ViewUtils.setVisibility(pageSwitchLayout, View.GONE);
                    if (audioHelper != null) {
                        audioHelper.stopListening();
                    }
                }
            }
        } catch (Throwable error) {
            // Debug builds fail loudly by rethrowing; release builds log the error and report
            // start_record_failed.
            if (Logger.isDebug()) {
                throw new IllegalStateException(error);
            } else {
                Crashlytics.logException(error);
                CameraPreview.reportError("start_record_failed");
            }
        }
    }

    private void pauseRecord() {
        if (recorder == null) {
            return;
        }
        // The pending tick is removed first, so no progress update runs after the clip stops, even
        // when nothing was recording.
        handler.removeMessages(MESSAGE_PROGRESS_REFRESH);
        if (recorder.isRecording()) {
            // progressView is stopped before the recorder, so its segment closes with the duration
            // shown on screen.
            progressView.stopRecording();
            ViewUtils.setVisibility(backButton, View.VISIBLE);
            ViewUtils.setVisibility(toolsLayout, View.VISIBLE);
            updateMusicState(true, true);
            reportEvent("ugc_pause_record", null);
            try {
                recorder.stopRecording();
                updateRecordState();
            } catch (Throwable error) {
                if (Logger.isDebug()) {
                    throw new IllegalStateException(error);
                } else {
                    Crashlytics.logException(error);
                    CameraPreview.reportError("stop_record_failed");
                }
            }
        }
    }

    /**
     * Joins the clips into the final video. The finish button must be active, meaning at least
     * 3000 ms were recorded; the trigger is stored before the guards; isRecording and
     * recordPending block a second call. The result arrives later through onRecordResult.
     */
    private void startRecording(String triggerType) {
        if (!finishButton.isActivated()) {
            ToastUtils.showResText(R.string.record_reminder_min_duration, Toast.LENGTH_SHORT);
            return;
        }
        this.triggerType = triggerType;
        if (recorder == null || isRecording) {
            return;
        }

        if (recordPending) {
            return;
        }

        isRecording = true;
        // A clip still recording is stopped and closed before joining, and recordPending stays set
        // until onResume or a failed result.
        if (recorder.isRecording()) {
            recordPending = true;
            pauseRecord();
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        progressDialog.setCancelable(false);
        progressDialog.showDialog(getActivity());

        recorderButton.setRecorderStatus(2);
        notifyDoneRecord();
        try {
            recorder.concatSegments();
        } catch (Throwable error) {
            // A join that throws resets both flags and dismisses the dialog, so the user can try
            // to finish again.
            isRecording = false;
            recordPending = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (Logger.isDebug()) {
                ToastUtils.showText("concat error", Toast.LENGTH_SHORT);
                throw new IllegalStateException(error);
            } else {
                Crashlytics.logException(error);
                CameraPreview.reportError("concat_failed");
            }
        }
    }

    /**
     * Recomputes the buttons from the total recorded time, clamped to MediaConfig.uploadTimeoutMs
     * (L). Below 3000 ms the finish button is inactive; from 3000 ms up to L it is active; at L
     * the first arrival finishes automatically. For example, 2500 ms keeps finish inactive, and
     * 4000 ms activates it when L is larger.
     */
    private void updateRecordState() {
        if (recorder == null) {
            return;
        }

        int totalDuration = progressView.getTotalRecordingTime();
        if (totalDuration > MediaConfig.uploadTimeoutMs) {
            totalDuration = MediaConfig.uploadTimeoutMs;
        }

        if (totalDuration < 3000) {
            finishButton.setActivated(false);
            autoRecordPending = true;
            recorderButton.setOnTouchableStatus(0);
            // Between clips, with some time recorded, the bottom-right button becomes the delete
            // control.
            if (totalDuration > 0 && !recorder.isRecording()) {
                updateMusicState(true, true);
                recorderButton.setRecorderStatus(2);
            }
        } else if (totalDuration < MediaConfig.uploadTimeoutMs) {
            finishButton.setActivated(true);
            ViewUtils.setVisibility(finishButton, View.VISIBLE);
            autoRecordPending = true;
            recorderButton.setOnTouchableStatus(0);
            if (totalDuration > 0 && !recorder.isRecording()) {
                updateMusicState(true, true);
                recorderButton.setRecorderStatus(2);
            }
        } else {
            finishButton.setActivated(true);
            recorderButton.setOnTouchableStatus(1);
            ViewUtils.setVisibility(finishButton, View.VISIBLE);
            updateMusicState(true, true);

            // autoRecordPending is re-armed on every tick below L, so the first tick at L finishes
            // with trigger "auto" and a later one only pauses.
            if (autoRecordPending) {
                autoRecordPending = false;
                startRecording("auto");
            } else {
                pauseRecord();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // A detached fragment stops the tick, because no new message is scheduled.
        if (getActivity() == null || getContext() == null) {
            return;
        }

        if (msg.what == MESSAGE_PROGRESS_REFRESH) {
            // The next tick is queued before the update, so the 100 ms loop continues until
            // pauseRecord removes it.
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_PROGRESS_REFRESH), 100);
            updateRecordState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VIDEO_COVER_EDITOR) {
            // A published result closes this screen; otherwise the first video attachment goes to
            // the editor as a local file. A cancel re-runs the permission state with the helper's
            // video path as the label.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean publish = data.getBooleanExtra("has_video_published", false);
                if (publish) {
                    notifyPublished(data);
                } else {
                    MediaAttachmentList mediaAttachmentList = (MediaAttachmentList) data.getSerializableExtra("media_attachment_list");
                    VideoAttachment videoEntity = findVideoAttachment(mediaAttachmentList);
                    if (videoEntity != null) {
                        videoEntity.setCreateType("localfile");
                        openVideoEditor(videoEntity, "Upload");
                    }
                }
            } else {
                onPermissionGranted(VideoEditorHelper.getInstance().getVideoPath());
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_EDITOR) {
            if (resultCode == Activity.RESULT_OK) {
                notifyPublished(data);
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_MANAGER) {
            // Back from the settings screen: either permission restores the screen, and the
            // cover's checkmarks are refreshed either way.
            boolean videoPermission = PermissionHelper.hasPermissions(3);
            boolean audioPermission = PermissionHelper.hasPermissions(6);
            if (videoPermission || audioPermission) {
                onPermissionGranted(null);
                reportRecordPageEnter("system_settings_page");
            }
            if (permissionCover != null) {
                permissionCover.refreshPermissionStates();
            }
        } else if (requestCode == REQUEST_CODE_MEDIA_CHOOSER) {
            boolean videoPermission = PermissionHelper.hasPermissions(5);
            if (videoPermission) {
                openVideoChooser();
            }
        } else if (requestCode == REQUEST_CODE_BGM_CHOOSER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                readBgmFromIntent(data);
            }
        }
    }

    private void readBgmFromIntent(Intent data) {
        if (data == null) {
            return;
        }
        // Each field is compared on its own with TextUtils.equals, which treats two nulls as
        // equal, so only what changed is applied.
        String bgmName = data.getStringExtra("bgm_name");
        String bgmCover = data.getStringExtra("bgm_cover");
        String bgmFilePath = data.getStringExtra("bgm_file_path");
        // A new name marks the music as chosen and shows its title.
        if (!TextUtils.equals(bgmName, this.bgmName)) {
            bgmChanged = true;
            this.bgmName = bgmName;
            updateBgmTitle();
        }

        if (!TextUtils.equals(bgmFilePath, this.bgmFilePath)) {
            this.bgmFilePath = bgmFilePath;
            setBgmFile(bgmFilePath);
        }

        if (!TextUtils.equals(bgmCover, this.bgmCover)) {
            this.bgmCover = bgmCover;
            // While a restore is running, the cover is shown in the delete-button state instead of
            // the music look.
            updateMusicState(true, isRestoring);
        }
    }

    private void updateBgmTitle() {
        // The text is always updated, but the title is only made visible outside a restore.
        if (!isRestoring) {
            ViewUtils.setVisibility(musicTitleView, View.VISIBLE);
        }
        musicTitleView.setText(bgmName);
        ViewUtils.refresh(musicTitleView);
    }

    /**
     * Opens the upload screen through the navigator when one is registered, then finishes the host
     * activity in either case.
     */
    private void notifyPublished(Intent data) {
        UgcUploadNavigator uploadNavigator = UgcManager.getInstance().getUploadNavigator();
        if (uploadNavigator != null) {
            uploadNavigator.openUploadFragment(UgcType.VIDEO_CAMERA, VideoCaptureFragment.this);
        }
        getActivity().finish();
    }

    /**
     * Returns the first VideoAttachment in the list, or null when the list is null, empty or holds
     * no video.
     */
    private VideoAttachment findVideoAttachment(MediaAttachmentList mediaAttachmentList) {
        if (mediaAttachmentList != null && mediaAttachmentList.size() > 0) {
            for (Attachment attachment : mediaAttachmentList.getMediaAttachments()) {
                if (attachment instanceof VideoAttachment) {
                    return (VideoAttachment) attachment;
                }
            }
        }
        return null;
    }

    /**
     * Sends the first recorded segment as the video; the music file goes as its audio when it
     * exists, and the second segment otherwise. Any exception while building or starting the
     * intent is rethrown in debug builds and ignored in release builds.
     */
    private void openVideoEditor(VideoAttachment attachment, String source) {
        if (attachment == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("auto_done", triggerType);
        reportEvent("ugc_end_local_upload", params);

        try {
            Intent intent = new Intent(getActivity(), VideoEditActivity.class);
            intent.putExtra("video_edit_from", source);
            intent.putExtra("video_file_path", recorder.getFirstSegmentPath());
            if (MediaFileUtils.isFilePresent(bgmFilePath)) {
                intent.putExtra("bgm_file_path", bgmFilePath);
            } else {
                intent.putExtra("audio_file_path", recorder.getSecondSegmentPath());
            }
            intent.putExtra("video_attachment", (Parcelable) attachment);
            intent.putExtra("bgm_cover", bgmCover);
            intent.putExtra("bgm_name", bgmName);
            startActivityForResult(intent, REQUEST_CODE_VIDEO_EDITOR);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                throw new IllegalStateException("需要传入录制完成后跳转的Activity的全类名");
            }
        }
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public void onRecorderReady() {
        // Posted to the handler so the listener setup runs as a handler message; the beauty click
        // is wired again here, once the recorder is ready.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (beautyButton != null) {
                    beautyButton.setOnClickListener(VideoCaptureFragment.this);
                }

                if (recorderButton == null) {
                    return;
                }

                recorderButton.setListener(new RecorderButton.RecordListener() {

                    @Override
                    public void onRecordTap() {
                        // Tap and press both start a clip through the permission checks, and only
                        // while nothing is recording.
                        if (recorder != null && !recorder.isRecording()) {
                            VideoCaptureFragment.this.startRecordIfPermitted();
                        }
                    }

                    @Override
                    public void onRecordStart() {
                        if (recorder != null && !recorder.isRecording()) {
                            startRecordIfPermitted();
                        }
                    }

                    @Override
                    public void onRecordStop(boolean unavailable) {
                        // Releasing the button stops only a clip that is actually running.
                        if (recorder != null && recorder.isRecording()) {
                            pauseRecord();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setBeautyEnabled(boolean beautyEnabled) {
        if (recorder == null) {
            return;
        }

        if (beautyEnabled) {
            // With autoRetry set, level 3 is applied, otherwise level 4; turning beauty off
            // applies level 0.
            if (ugcConfig != null && ugcConfig.isAutoRetry()) {
                recorder.applyBeauty(3);
            } else {
                recorder.applyBeauty(4);
            }

        } else {
            recorder.applyBeauty(0);
        }
    }

    /**
     * Called once the join ends. A positive offset builds the attachment from the first segment
     * path, the total duration and the surface size, then opens the editor. Offsets -100 and -3003
     * show the missing-permission toast, and every other value shows a parse error; both failure
     * cases clear recordPending.
     */
    @Override
    public void onRecordResult(int offset) {
        isRecording = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (offset > 0) {
            VideoAttachment videoEntity;
            videoEntity = new VideoAttachment();
            videoEntity.setVideoPath(recorder.getFirstSegmentPath());
            videoEntity.setDuration(progressView.getTotalRecordingTime());
            videoEntity.setCreateType("shooting");
            videoEntity.setWidth(surfaceView.getWidth());
            videoEntity.setHeight(surfaceView.getHeight());
            openVideoEditor(videoEntity, "Record");
        } else if (offset == -100 || offset == -3003) {
            ToastUtils.showResText(R.string.video_camera_audio_permission_missing, Toast.LENGTH_LONG);
            recordPending = false;
        } else {
            ToastUtils.showResText(R.string.parse_error, Toast.LENGTH_LONG);
            recordPending = false;
        }
    }

    @Override
    public int getSegmentCount() {
        // Returns 0 before the views are bound.
        return progressView != null ? progressView.getSegmentSize() : 0;
    }

    private void notifyStartRecord() {
        // Each event helper does nothing when UgcManager has no event callback.
        UgcEventCallback eventCallback = UgcManager.getInstance().getEventCallback();
        if (eventCallback != null) {
            eventCallback.onActivityEvent(getActivity(), "ugc_start_record");
        }
    }

    private void notifyDoneRecord() {
        UgcEventCallback eventCallback = UgcManager.getInstance().getEventCallback();
        if (eventCallback != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("done_by", triggerType);
            eventCallback.onEventWithParams("ugc_done_record", params, null);
        }
    }

    private void reportEvent(String event, Map<String, Object> parameters) {
        UgcEventCallback eventCallback = UgcManager.getInstance().getEventCallback();
        if (eventCallback != null) {
            eventCallback.onEventWithParams(event, parameters, null);
        }
    }

    private void reportPermissionClick(String buttonType, String permission) {
        // A null or empty permission label sends no event, which is how the permission flows keep
        // their unlabelled cases silent.
        if (!TextUtils.isEmpty(permission)) {
            Map<String, Object> params = new HashMap<>();
            params.put("button_type", buttonType);
            params.put("permission", permission);
            reportEvent("ugc_permission_click", params);
        }
    }

    private void reportRecordPageEnter(String clickBy) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_by", clickBy);
        reportEvent("ugc_record_page_enter", params);
    }

    private void reportRecover(String result) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        // VideoTopicSelection fills the same map before it is sent.
        VideoTopicSelection.getInstance().fillEventParams(params);
        reportEvent("ugc_recover_record", params);
    }

    private void reportMusicChooseEnter() {
        Map<String, Object> params = new HashMap<>();
        params.put("click_by", "ugc_record_page");
        reportEvent("ugc_music_choose_page_enter", params);
    }

    @Override
    public void onPermissionGranted(String permissionFrom) {
        // Maps the granted set to state 4 for both, 2 for camera only, 1 for microphone only; with
        // neither granted nothing happens.
        boolean videoPermission = PermissionHelper.hasPermissions(3);
        boolean audioPermission = PermissionHelper.hasPermissions(6);
        if (videoPermission && audioPermission) {
            handlePermissionGranted(4, permissionFrom);
        } else if (videoPermission) {
            handlePermissionGranted(2, permissionFrom);
        } else if (audioPermission) {
            handlePermissionGranted(1, permissionFrom);
        }
    }

    @Override
    public void onPermissionDenied(String permission) {
        reportPermissionClick("deny", permission);
    }

    // state: 4 = camera and microphone granted, 2 = camera only, 1 = microphone only
    private void handlePermissionGranted(int permission, String from) {
        // State 1 changes nothing on screen. State 2 builds a recorder only when none exists, while
        // state 4 reuses one when present.
        switch (permission) {
            // Camera only: the surface is shown, but the permission cover stays up.
            case 2:
                ViewUtils.setVisibility(surfaceView, View.VISIBLE);
                if (recorder == null) {
                    initRecorder();
                }
                break;
            // The cover is hidden and the back button returns; an existing recorder gets
            // initController again instead of being replaced.
            case 4:
                ViewUtils.setVisibility(permissionCover, View.GONE);
                ViewUtils.setVisibility(backButton, View.VISIBLE);
                ViewUtils.setVisibility(surfaceView, View.VISIBLE);
                if (recorder == null) {
                    initRecorder();
                } else {
                    recorder.initController();
                }
                break;
        }
        // The from label is reported as a grant click only when it is non-empty.
        if (!StringUtils.isEmpty(from)) {
            reportPermissionClick("allow_access", from);
        }
    }

    @Override
    public void onCoverClosed(String traceFrom) {
        // Closing the cover leaves the recording screen entirely.
        reportPermissionClick("dismiss", traceFrom);
        finishActivity();
    }

    @Override
    public void onPermissionUnavailable(int request, String from) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        reportPermissionClick("open_settings", from);
        // Opens this app's system settings page; the request code is passed through, so
        // onActivityResult knows whether to check camera and microphone or storage when the user
        // returns.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startActivityForResult(intent, request);
    }
}
