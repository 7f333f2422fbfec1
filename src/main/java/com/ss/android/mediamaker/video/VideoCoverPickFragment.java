/*
 * Lets the user pick a cover frame from a video attachment that arrives as the "video_attachment"
 * argument. A muted TextureVideoView shows the frame at coverTimestamp. A SeekFrameLayout, filled
 * with thumbnails by VideoSeekHelper, maps the drag position to a timestamp. Done cuts the cover
 * on a ThreadPool worker and posts 1 for success or 2 for failure to a MessageHandler2. Its
 * callback returns the cover path, video size and timestamp as the activity result, and each
 * outcome is reported as a "ugc_cover_edit_result" event with result cancel, success or fail.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.frameworks.core.thread.ThreadPool;
import com.bytedance.frameworks.core.thread.ThreadTask;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.media.R;
import com.ss.android.media.base.common.LifecycleFragment;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.video.widget.LoadingDialog;
import com.ss.android.media.video.widget.TextureVideoView;
import com.ss.android.mediamaker.video.helper.VideoCoverCacheHelper;
import com.ss.android.mediamaker.video.helper.VideoSeekHelper;
import com.ss.android.mediamaker.video.widget.SeekFrameLayout;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoCoverPickFragment extends LifecycleFragment implements
        MediaPlayer.OnPreparedListener, MessageHandler2.MessageCallback, VideoSeekHelper.LoadImageListener,
        SeekFrameLayout.SeekChangeListener {

    private static final String TAG = "a";

    private ImageView cancelButton;
    private TextView doneButton;
    private boolean previewReady = false;
    private TextureVideoView previewView;
    private ViewGroup previewLayout;
    /**
     * Chosen frame position. It is set from the seek bar, then replaced by the player's reported
     * position once a seek finishes, and it is the value cutCover and the result intent use.
     */
    private int coverTimestamp = 0;
    private boolean seekComplete = true;
    private JSONObject unusedJson = null;

    private SeekFrameLayout seekLayout;
    private VideoAttachment attachment;
    private VideoSeekHelper seekHelper;
    private LoadingDialog loadingDialog;
    /**
     * Receives the messages the worker thread in cutCover sends, handled in handleMsg.
     */
    private MessageHandler2 handler = new MessageHandler2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.video_cover_pick_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();  // 必需优先读取arguments
        bindButtons(view);
        bindPreview(view);
        setupPreview();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        attachment = arguments.getParcelable("video_attachment");
    }

    private void bindButtons(View root) {
        if (root == null) {
            return;
        }
        cancelButton = (ImageView) root.findViewById(R.id.cancel_btn);
        doneButton = (TextView) root.findViewById(R.id.btn_done);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutCover();
            }
        });
    }

    private void bindPreview(View root) {
        if (root == null) {
            return;
        }
        previewLayout = (ViewGroup) root.findViewById(R.id.video_cover_preview_layout);
        previewView = (TextureVideoView) root.findViewById(R.id.video_cover_preview_surface);
        // Stores the position the player actually reached, which is what the saved cover will use.
        previewView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                seekComplete = true;
                coverTimestamp = mp.getCurrentPosition();
            }
        });
        seekLayout = (SeekFrameLayout) root.findViewById(R.id.video_cover_seek_framelayout);
        adjustPreviewSize();
    }

    private void setupPreview() {
        if (previewView == null || attachment == null) {
            return;
        }
        // A local file is played by path; anything else is parsed as a URI.
        if (MediaFileUtils.isFilePresent(attachment.getVideoPath())) {
            previewView.setVideoPath(attachment.getVideoPath());
        } else {
            previewView.setVideoURI(Uri.parse(attachment.getVideoPath()));
        }
        previewView.requestFocus();
        // onPrepared mutes the preview and moves it to the start.
        previewView.setOnPreparedListener(this);


        seekHelper = new VideoSeekHelper(getActivity(), seekLayout);
        seekHelper.setLoadImageListener(this);
        seekHelper.setVideoAttachment(attachment);
        seekLayout.setOnSeekChangeListener(this);
    }


    /**
     * Reports "cancel" and finishes the host activity without setting a result.
     */
    public void cancel() {
        reportResult("cancel");
        getActivity().finish();
    }

    private void cutCover() {
        loadingDialog = new LoadingDialog();
        loadingDialog.showDialog(getContext());
        // The cover is cut off the main thread while the loading dialog shows; only the message
        // code comes back.
        ThreadPool.getInstance().execute(new ThreadTask() {
            @Override
            public void run() {
                boolean result = new VideoCoverCacheHelper(getContext())
                        .cutCover(getContext(), attachment, coverTimestamp);
                // 1 means success and 2 failure; handleMsg dismisses the dialog in both cases.
                handler.sendEmptyMessage(result ? 1 : 2);
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        // Intent result
        if (msg.what == 1) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The cover path is read from the attachment once the cut has run.
            String coverPath = attachment.getCoverPath();
            Logger.debug(TAG, "video cover cached path : " + coverPath);
            Intent data = new Intent();
            data.putExtra("cover_pick_path", coverPath);
            data.putExtra("cover_pick_video_height", attachment.getHeight());
            data.putExtra("cover_pick_video_width", attachment.getWidth());
            data.putExtra("cover_timestamp", coverTimestamp);
            // Without an attached activity, no result is set and no success event is sent.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                reportResult("success");
                getActivity().finish();
            }
        }
        if (msg.what == 2) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            reportResult("fail");
            // On failure the screen stays open and only a toast is shown.
            ToastUtils.showResText(R.string.cover_pick_error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The preview is kept silent; it only shows frames.
        previewView.setVolume(0.0F, 0.0F);
        previewReady = true;
        this.seekTo(0);
    }

    @Override
    public void onSeekChanged(MotionEvent event, float simpleLength) {
        event.getAction();
        // Maps the drag fraction to a time, then clamps it. A duration of 10000 and a fraction of
        // 0.35 give 3500, while a drag past the end at 1.2 gives 12000, clamped to 10000.
        coverTimestamp = (int) (attachment.getDuration() * simpleLength);

        if (coverTimestamp < 0) {
            coverTimestamp = 0;
        }

        if (coverTimestamp > attachment.getDuration()) {
            coverTimestamp = (int) attachment.getDuration();
        }

        this.seekTo(coverTimestamp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seekHelper != null) {
            // Frees the thumbnail bitmaps the seek helper loaded.
            seekHelper.recycleBitmaps();
        }
    }

    /**
     * Starts the player and pauses it at once so that it sits paused, then moves it to the
     * timestamp; nothing happens before the view is bound.
     */
    public void seekTo(int timestamp) {

        if (previewView == null) {
            return;
        }

        previewView.start();
        previewView.setKeepScreenOn(true);
        previewView.pause();
        previewView.seekTo(timestamp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen shows the last chosen frame again.
        this.seekTo(coverTimestamp);
    }

    private void adjustPreviewSize() {
        if (getContext() == null) {
            return;
        }
        // A ratio of 1 makes the preview a square as wide as the screen, e.g. 1080 by 1080 pixels.
        float ratio = 1;
        float width = ViewUtils.getScreenWidth(getContext());
        float height = width * ratio;
        ViewUtils.setViewSize(previewLayout, (int) width, (int) height);
    }

    @Override
    public void onImageLoaded(int columns) {
        if (getContext() == null) {
            return;
        }
        // Centers the thumbnail strip, where each column is 60dp wide. On a 1080-pixel screen at
        // 3x density, 5 columns take 900 pixels, leaving 90 on each side; the -3 top and bottom
        // margins pull the strip slightly outward.
        int startMargin = (int) ((ViewUtils.getScreenWidth(getContext()) - columns * ViewUtils.dpToPx(getContext(), 60)) / 2.0F);
        ViewUtils.setMargins(seekLayout, startMargin, -3, startMargin, -3);
    }

    /**
     * Sends nothing when UgcManager has no event callback registered.
     */
    private void reportResult(String result) {
        UgcEventCallback callback = UgcManager.getInstance().getEventCallback();
        if (callback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("result", result);
            callback.onEventWithParams("ugc_cover_edit_result", params, null);
        }
    }
}
